/*
 * Builds one process-wide ad wrapper: on first use it reads three ad ids from the
 * ad_sdk_config.txt asset, requires each to be exactly 32 characters, passes them through Traitor,
 * registers the Amazon key and then creates the banner and interstitial wrappers. Any failure
 * while reading, parsing or checking the config ends construction with a RuntimeException, so no
 * half-built instance is stored. After that, each lifecycle callback is fanned out in a fixed
 * order: banner wrapper, interstitial wrapper, then the com.am.wrapperii.Wrapper singleton. The
 * static sendEventToUnity turns an ad event into JSON and sends it to every listener game object
 * registered for that ad type.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.am.amconfigsparser.BuildsParser;
import com.am.amconfigsparser.ProjectParser;
import com.am.amutils.AssetsUtils;
import com.am.amutils.Strings;
import com.am.events.Event;
import com.amazon.device.ads.AdRegistration;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Wrapper implements WrapperLifecycle {

    public static final String LINE =           "==========================";
    public static final String AD_SDK_CONFIG_FILE =                 "ad_sdk_config.txt";
    public static final String ANALYTICS_LITE_CONFIG_FILE =         "am_analytics_lite_config.txt";
    public static final String MOPUB_STANDARD_UNIT_FIELD_NAME =     "mopub_standard_ad_unit_id";
    public static final String MOPUB_INTERSTITIAL_UNIT_FIELD_NAME = "mopub_medium_ad_unit_id";
    public static final String AMAZON_APP_ID_FIELD_NAME =           "amazon_app_id";
    public static final String INSTALL_URL_JSON_FIELD =             "inst_url";
    public static final String USAGE_URL_JSON_FIELD =               "usage_url";

    /**
     * The lengths are exact, not maximums: an id of 31 or 33 characters is rejected just like an
     * empty one.
     */
    private static final int AMAZON_APP_ID_LENGTH = 32;
    private static final int MOPUB_AD_UNIT_ID_LENGTH = 32;
    /**
     * volatile so that the unlocked read in getInstance sees a fully constructed Wrapper, not one
     * whose fields are still being written.
     */
    private static volatile Wrapper instance;
    private final BannerWrapper bannerWrapper;
    private final InterstitialWrapper interstitialWrapper;
    public final Context context;
    public final ProjectParser projectParser;
    public final BuildsParser buildsParser;
    public final String amazonAppId, mopubInterstitialAdUnitId, mopubStandardAdUnitId;


    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each building a Wrapper. The activity is used only on the first successful call;
     * later calls return the existing instance whatever activity they pass. If the constructor
     * throws, instance stays null and the next call tries again.
     */
    public static Wrapper getInstance(Activity activity) {
        if(instance == null){
            synchronized (Wrapper.class){
                if(instance == null){
                    instance = new Wrapper(activity);
                }
            }
        }
        return instance;
    }

    private Wrapper(Activity activity) {
        Log.i("AMLOG-wrapperxv", "=================WRAPPER-XV====================");
        Log.i("AMLOG-wrapperxv", "Flavor = " + BuildConfig.FLAVOR);
        Log.i("AMLOG-wrapperxv", "ApplicationId = " + BuildConfig.APPLICATION_ID);
        Log.i("AMLOG-wrapperxv", "Version code =  " + BuildConfig.VERSION_CODE);
        Log.i("AMLOG-wrapperxv", "Version name =  " + BuildConfig.VERSION_NAME);
        Log.i("AMLOG-wrapperxv", "Build type = " + BuildConfig.BUILD_TYPE);
        Log.i("AMLOG-wrapperxv", "================================================");
        context = activity;

        try{
            // getString throws JSONException when a key is absent, so all three ids must be
            // present; a missing key and a wrongly sized value both end in the catch below.
            String jsonString = AssetsUtils.getAllFileData(activity, AD_SDK_CONFIG_FILE);
            JSONObject jsonObject = new JSONObject(jsonString);
            String localAmazonAppId             = jsonObject.getString(AMAZON_APP_ID_FIELD_NAME);
            String localMopubStandardAdUnitId   = jsonObject.getString(MOPUB_STANDARD_UNIT_FIELD_NAME);
            String localMopubInterstitialAdUnitId = jsonObject.getString(MOPUB_INTERSTITIAL_UNIT_FIELD_NAME);

            // Checked on the raw config values, before Traitor sees them.
            validateString(localAmazonAppId, AMAZON_APP_ID_LENGTH);
            validateString(localMopubStandardAdUnitId, MOPUB_AD_UNIT_ID_LENGTH);
            validateString(localMopubInterstitialAdUnitId, MOPUB_AD_UNIT_ID_LENGTH);

            amazonAppId           = Traitor.getAmazonAppId(localAmazonAppId);
            mopubInterstitialAdUnitId  = Traitor.getMopubInterstitialAdUnitId(localMopubInterstitialAdUnitId);
            mopubStandardAdUnitId = Traitor.getMopubStandardAdUnitId(localMopubStandardAdUnitId);

            Log.i("AMLOG-wrapperxv", "amazonAppId = " + amazonAppId);
            Log.i("AMLOG-wrapperxv", "mopubStandardAdUnitId = " + mopubStandardAdUnitId);
            Log.i("AMLOG-wrapperxv", "mopubInterstitialAdUnitId = " + mopubInterstitialAdUnitId);

            buildsParser            = BuildsParser.getInstance(activity);
            // An empty or null inner id aborts construction here, before ProjectParser is created.
            if(Strings.isStringEmptyOrNull(buildsParser.getInnerId())) throw new Exception("invalid innerId in am-builds.txt");
            projectParser           = ProjectParser.getInstance(activity);
        }catch (Exception e){
            Log.e("AMLOG-wrapperxv", "", e);
            throw new RuntimeException(e.getMessage());
        }

        // Runs before either ad wrapper is constructed, so the Amazon key is already registered
        // when they are built.
        AdRegistration.setAppKey(Traitor.getAmazonAppId(amazonAppId));

        bannerWrapper           = new BannerWrapper(this, activity);
        interstitialWrapper     = new InterstitialWrapper(this, activity);
    }

    /**
     * For example a 32-character id passes when requiredValueLength is 32, while a 30-character
     * one throws with the offending value in the message.
     */
    private static void validateString(String data, int requiredValueLength) throws Exception {
        if(Strings.isStringEmptyOrNull(data) || data.length() != requiredValueLength){
            RuntimeException e = new RuntimeException("invalid format of id in " + AD_SDK_CONFIG_FILE + ", id = " + data);
            Log.e("AMLOG-wrapperxv", "", e);
            throw e;
        }
    }

    /**
     * Every lifecycle method below follows this order: banner wrapper, interstitial wrapper, then
     * the com.am.wrapperii.Wrapper instance fetched through getInstance with the current activity
     * on each call.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        bannerWrapper.onCreate(activity, savedInstanceState);
        interstitialWrapper.onCreate(activity, savedInstanceState);
        com.am.wrapperii.Wrapper.getInstance(activity).onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        bannerWrapper.onStart(activity);
        interstitialWrapper.onStart(activity);
        com.am.wrapperii.Wrapper.getInstance(activity).onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        bannerWrapper.onResume(activity);
        interstitialWrapper.onResume(activity);
        com.am.wrapperii.Wrapper.getInstance(activity).onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        bannerWrapper.onPause(activity);
        interstitialWrapper.onPause(activity);
        com.am.wrapperii.Wrapper.getInstance(activity).onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        bannerWrapper.onStop(activity);
        interstitialWrapper.onStop(activity);
        com.am.wrapperii.Wrapper.getInstance(activity).onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        bannerWrapper.onDestroy(activity);
        interstitialWrapper.onDestroy(activity);
        com.am.wrapperii.Wrapper.getInstance(activity).onDestroy(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        bannerWrapper.onBackPressed(activity);
        interstitialWrapper.onBackPressed(activity);
        com.am.wrapperii.Wrapper.getInstance(activity).onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        bannerWrapper.onConfigurationChanged(activity, newConfig);
        interstitialWrapper.onConfigurationChanged(activity, newConfig);
        com.am.wrapperii.Wrapper.getInstance(activity).onConfigurationChanged(activity, newConfig);
    }

    /**
     * bannerType must not be null, since equals is called on it. Only banner and interstitial have
     * listener sets; any other type leaves gameObjects null and nothing is sent. Each listener
     * gets onAdEvent with a JSON string whose bannerType and event keys hold the two enum names,
     * such as bannerType "banner".
     */
    public static void sendEventToUnity(Event.BannerTypes bannerType, Event.Events event){
        try{
            Set<String> gameObjects = null;
            if(bannerType.equals(Event.BannerTypes.banner)) {
                gameObjects = Event.getStandardBannerListenerGameObjects();
            }else if(bannerType.equals(Event.BannerTypes.interstitial)) {
                gameObjects = Event.getInterstitialBannerListenerGameObjects();
            }
            if(gameObjects != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bannerType", bannerType.name());
                jsonObject.put("event", event.name());
                for (String gameObject : gameObjects) {
                    Event.sendToUnity(gameObject, "onAdEvent", jsonObject.toString());
                }
            }
        }catch(JSONException e){
            // Both puts run before the loop, so a JSONException means no listener was sent
            // anything; it is logged and swallowed, never reaching the caller.
            Log.e("AMLOG-wrapperxv", "", e);
        }
    }
}
