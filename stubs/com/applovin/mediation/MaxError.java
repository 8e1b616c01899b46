// Stand-in for the AppLovin MAX ad SDK, which is an ad service and is not rebuilt here.
package com.applovin.mediation;

/** Why an ad failed to load or to show. */
public interface MaxError {
}
