/*
 * Static pass-throughs for the Amazon app id and the two MoPub ad unit ids. Each returns its
 * argument as given, null included.
 */
package com.am.wrapper;

/**
 * Hands each configured id on unchanged.
 */
class Traitor {

    static String getAmazonAppId(String amazonAppId) {
        return amazonAppId;
    }

    static String getMopubInterstitialAdUnitId(String mopubInterstitialAdUnitId) {
        return mopubInterstitialAdUnitId;
    }

    static String getMopubStandardAdUnitId(String mopubStandardAdUnitId) {
        return mopubStandardAdUnitId;
    }
}
