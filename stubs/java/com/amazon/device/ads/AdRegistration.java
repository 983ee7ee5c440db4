/* Stand-in for the Amazon ads SDK: no network; a load answers on the main looper. */
package com.amazon.device.ads;

public class AdRegistration {

    static volatile String appKey;

    public static void setAppKey(String appKey) {
        AdRegistration.appKey = appKey;
    }
}
