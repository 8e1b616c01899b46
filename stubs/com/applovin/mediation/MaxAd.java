// Stand-in for the AppLovin MAX ad SDK, which is an ad service and is not rebuilt here.
package com.applovin.mediation;

/** An ad that was loaded; with no ad network behind the stand-in, none ever is. */
public interface MaxAd {
}
