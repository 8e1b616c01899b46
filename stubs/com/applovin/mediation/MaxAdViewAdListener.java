// Stand-in for the AppLovin MAX ad SDK, which is an ad service and is not rebuilt here.
package com.applovin.mediation;

/** The ad events that the app listens to. */
public interface MaxAdViewAdListener {

    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
