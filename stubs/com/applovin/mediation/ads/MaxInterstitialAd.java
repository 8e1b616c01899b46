// Stand-in for the AppLovin MAX ad SDK, which is an ad service and is not rebuilt here.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A full-screen ad. The stand-in has no ad network, so loading never brings an ad and it is never
 * ready to show.
 */
public class MaxInterstitialAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdViewAdListener listener) {
    }

    public void loadAd() {
    }

    /**
     * Always false, unlike MAX once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
    }
}
