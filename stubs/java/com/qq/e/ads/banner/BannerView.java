/*
 * Stand-in for the ad service's SDK, which is not rebuilt: it shows no ad, and every load
 * answers onNoAD.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;

public class BannerView extends View {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        // No ad to show, so it takes no room in its slot.
        setVisibility(GONE);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onNoAD(new AdError(-1, "ad service stand-in: no ad"));
    }
}
