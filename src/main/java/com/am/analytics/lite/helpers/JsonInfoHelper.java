/*
 * Builds the nested JSON objects for a usage report: app name, package and version; device
 * identifiers, user agent and environment; and location fields. Each builder catches its own
 * checked exceptions and returns what it has filled so far. A failure therefore yields a partial
 * object rather than an error.
 */
package com.am.analytics.lite.helpers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.am.amutils.info.AppInfo;
import com.am.amutils.info.DeviceInfo;
import com.am.amutils.info.GeoInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonInfoHelper {

    private final static String LOG_TAG = "AMLOG-anlite";

    static JSONObject getAppInfo(Context context) {
        JSONObject result = new JSONObject();
        try {
            result.put("app_name", AppInfo.getAppName(context));
            result.put("package", AppInfo.getPackageName(context));
            result.put("version", AppInfo.getVersionName(context));
        } catch (JSONException e) {
            Log.e(LOG_TAG, "", e);
        }
        return result;
    }
    /**
     * Must run off the main thread. It posts the user-agent lookup to the main looper and blocks
     * until that runnable releases the semaphore, so on the main thread it would never return. A
     * checked exception stops filling early; for example, a Play services error on the advertising
     * id leaves out connection_type, orientation and type.
     */
    static JSONObject getDeviceInfo(final Context context) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uniq_id", DeviceInfo.getAndroidId(context));
            // the WebView user agent must be read on the main thread; wait for it here
            final Semaphore semaphore = new Semaphore(0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        jsonObject.put("user_agent", DeviceInfo.getWebViewUA(context));
                        // Each branch that completes releases one permit, which the acquire below
                        // waits for.
                        semaphore.release();
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "", e);
                        semaphore.release();
                    }
                }
            });
            try {
                semaphore.acquire();
                // If the put failed, the key is missing and getString throws. That case and an
                // empty value both fall back to the system user agent.
                String userAgent = jsonObject.getString("user_agent");
                if (userAgent == null || userAgent.equals("")) {
                    throw new Exception("error while getting webview user agent string");
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
                jsonObject.put("user_agent", DeviceInfo.getSystemUserAgent());
            }
            jsonObject.put("model", DeviceInfo.getDeviceModel());
            jsonObject.put("manufacture", DeviceInfo.getDeviceManufacture());
            jsonObject.put("os", "Android");
            jsonObject.put("os_version", DeviceInfo.getDeviceOsVersion());
            jsonObject.put("locale", DeviceInfo.getDefaultLocale());
            jsonObject.put("timezone_offset", DeviceInfo.getDeviceTimeZoneOffset());
            jsonObject.put("timezone_id", DeviceInfo.getDeviceTimeZoneId());
            // Seconds since the epoch, sent as a string.
            jsonObject.put("system_time", String.valueOf(System.currentTimeMillis() / 1000));
            jsonObject.put("carrier_name", DeviceInfo.getCarrierName(context));
            // getAdvertisingIdInfo may not be called on the main thread; its IOException and Play
            // services exceptions are caught below.
            jsonObject.put("gaid",AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
            jsonObject.put("connection_type", DeviceInfo.getConnectionType(context));
            jsonObject.put("orientation", DeviceInfo.getOrientation(context));
            jsonObject.put("type", getDeviceType(context));

        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return jsonObject;
    }
    static JSONObject getGeoInfo(Context context, Location location) {
        JSONObject geoObject = new JSONObject();
        try {
            // A zero from GeoInfo is written as an empty string and any other value as its string
            // form; for example, latitude 0.0 gives "" and 48.5 gives "48.5".
            geoObject.put("latitude", GeoInfo.getLatitude(location) != 0 ? GeoInfo.getLatitude(location) + "" : "");
            geoObject.put("longitude", GeoInfo.getLongitude(location) != 0 ? GeoInfo.getLongitude(location) + "" : "");
            geoObject.put("accuracy", GeoInfo.getAccuracy(location) != 0 ? GeoInfo.getAccuracy(location) + "" : "");
            geoObject.put("country_code", GeoInfo.getCountryCode(context, location));
            geoObject.put("country_name", GeoInfo.getCountryName(context, location));
        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return geoObject;
    }

    private static int getDeviceType(Context context) {
        // 1 for a tablet, 0 otherwise.
        return DeviceInfo.isTablet(context) ? 1 : 0;
    }
}
