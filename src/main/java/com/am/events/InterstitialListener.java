/*
 * Callbacks for an interstitial's load result, success or failure, with no details.
 */
package com.am.events;

public interface InterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialFailed();
}
