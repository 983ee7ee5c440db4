/*
 * Static lookups of device, locale, time zone, carrier, network and screen facts. The values are
 * read from the platform at each call and nothing is cached here.
 */
package com.am.amutils.info;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are compared as numbers, so LARGE and XLARGE screens both
        // count as tablets, and NORMAL and SMALL do not.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Main thread only.
     */
    public static String getWebViewUA(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getSystemUserAgent() {
        // Returns null when the http.agent property is unset.
        return System.getProperty("http.agent");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDefaultLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Seconds east of UTC, daylight saving included.
     */
    public static int getDeviceTimeZoneOffset() {
        // getOffset returns milliseconds, so a zone two hours ahead of UTC on that date gives
        // 7200000 / 1000 = 7200.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static String getDeviceTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getCarrierName(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getConnectionType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is "none"; otherwise it is the platform's type name,
        // such as WIFI or MOBILE.
        return networkInfo == null ? "none" : networkInfo.getTypeName();
    }

    public static String getOrientation(Context context) {
        // Only landscape is singled out; square and undefined orientations are reported as
        // portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }
}
