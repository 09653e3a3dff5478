/*
 * Stand-in for the ad service's SDK, which is not rebuilt: it shows no ad, and every load
 * answers onNoAD.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
