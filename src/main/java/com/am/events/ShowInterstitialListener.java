/*
 * Receives the game's three kinds of request to show an interstitial, relayed by Event.
 */
package com.am.events;

public interface ShowInterstitialListener {
    void onShowInterstitial();

    void onShowInterstitialOnExit();

    void onShowMandatoryInterstitial();
}
