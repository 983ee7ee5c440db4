/*
 * Catches a failed registration, logs it, and keeps the instance anyway, so registration is not
 * tried again in this process. The first getInstance call builds the instance, and every later
 * caller gets that same one whatever activity it passes. Only onStart and onStop do anything; the
 * other callbacks are empty.
 */
package com.am.wrapperii;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.amconfigsparser.BuildsParser;
import com.am.amutils.AssetsUtils;
import com.am.analytics.lite.AnalyticsLite;
import com.am.wrapper.WrapperLifecycle;

import org.json.JSONObject;

import static com.am.wrapper.Wrapper.ANALYTICS_LITE_CONFIG_FILE;
import static com.am.wrapper.Wrapper.INSTALL_URL_JSON_FIELD;
import static com.am.wrapper.Wrapper.USAGE_URL_JSON_FIELD;

/**
 * Registers AnalyticsLite once with the URLs from am_analytics_lite_config.txt and the builds'
 * inner id, and hands it each activity start and stop.
 */
public class Wrapper implements WrapperLifecycle {

    private static Wrapper instance;

    /**
     * synchronized keeps two threads from both building an instance and registering twice.
     */
    public static synchronized Wrapper getInstance(Activity activity) {
        if (instance == null) {
            instance = new Wrapper(activity);
        }
        return instance;
    }

    /**
     * Here the activity serves only as a Context and is not stored, so the instance holds no
     * reference to the first activity.
     */
    private Wrapper(Activity activity) {
        try {
            // getString throws JSONException for a missing field, unlike the optString calls in
            // the parsers. That, a malformed file, an unreadable asset, a bad builds file or a
            // rejected registration all end in the catch below.
            JSONObject jsonObject = new JSONObject(AssetsUtils.getAllFileData(activity, ANALYTICS_LITE_CONFIG_FILE));
            AnalyticsLite.registration(activity,
                    jsonObject.getString(USAGE_URL_JSON_FIELD),
                    jsonObject.getString(INSTALL_URL_JSON_FIELD),
                    BuildsParser.getInstance(activity).getInnerId());
        } catch (Exception e) {
            // AnalyticsLite.onStart logs the failed registration on every start.
            Log.e("AMLOG-wrapperxv", "", e);
        }
    }

    @Override
    public void onStart(Activity activity) {
        AnalyticsLite.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        AnalyticsLite.onStop(activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
