/*
 * Stand-in for the ad service's SDK, which is not rebuilt: it shows no ad, and every load
 * answers onNoAD.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();
}
