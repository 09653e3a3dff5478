/*
 * Stand-in for the ad service's SDK, which is not rebuilt: it shows no ad, and every load
 * answers onNoAD.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onNoAD(new AdError(-1, "ad service stand-in: no ad"));
    }

    public void show() {
    }
}
