package com.am.analytics.lite;

final public class BuildConfig {
    public static final String APPLICATION_ID = "com.am.analytics.lite";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "anlite";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
