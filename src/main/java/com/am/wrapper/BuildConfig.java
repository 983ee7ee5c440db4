package com.am.wrapper;

final public class BuildConfig {
    public static final String APPLICATION_ID = "com.am.wrapper";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wrapperxv";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    /**
     * Use this tag for debug logs
     */
    public static final String TAG = "AMLOG-" + FLAVOR;
    public static final boolean DEBUG = false;
}
