/* Stand-in for the MoPub SDK: no network; a load answers on the main looper. */
package com.mopub.mobileads;

public enum MoPubErrorCode { MISSING_AD_UNIT_ID, NO_CONNECTION }
