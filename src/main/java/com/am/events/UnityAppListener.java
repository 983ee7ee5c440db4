/*
 * Receives scene changes, app state changes and interstitial listener changes that the game
 * reports through Event's static methods.
 */
package com.am.events;

public interface UnityAppListener {
    void onNewScene();

    void onPauseScene();

    void onResumeScene();

    void onApplicationInactive();

    void onSetInterstitialListener();

    void onSetInterstitialListener(String gameObject);

    void onRemoveInterstitialListener();
}
