/*
 * Sends one usage report for a finished session. request asks GeoInfo for a location, then
 * combines the app id, the seconds in front and the three JsonInfoHelper objects into one body and
 * posts it. A location failure still sends the report with a null location. The service stops
 * after a success or once the retries are exhausted.
 */
package com.am.analytics.lite.helpers;

import android.app.Service;
import android.location.Location;
import android.util.Log;

import com.am.amutils.HttpRequest;
import com.am.amutils.info.GeoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageSender extends HttpRequest {

    public static final String APP_ID = "app_id";
    public static final String TIME_ON = "time_on";
    public static final String DEVICE_INFO = "device_info";
    public static final String GEO_INFO = "geo_info";
    public static final String APP_INFO = "app_info";

    private Service service;
    private String appId;
    private int usageTime;

    public UsageSender(Service service, int usageTime, String usageUrl, String appId) throws Exception {
        super(service, usageUrl);
        this.appId = appId;
        this.service = service;
        this.usageTime = usageTime;
        // url is a field of the base class, assigned here as well as passed to its constructor.
        this.url = usageUrl;
    }

    @Override
    public void request() {

        Log.d("AMLOG-anlite", "Starting usage request...");

        try {
            // makeJsonAndSend runs from these callbacks and calls getDeviceInfo, so GeoInfo must
            // not invoke them on the main thread.
            GeoInfo.updateLocationData(service, new GeoInfo.Callback() {
                @Override
                public void onLocationDataUpdated(Location location) {
                    makeJsonAndSend(service, location);
                }

                @Override
                public void onErrorOccurred(Exception e) {
                    Log.e("AMLOG-anlite", "Error occurred while updating data location: " + e);
                    Log.e("AMLOG-anlite", "Sending data without GeoInfo!");
                    makeJsonAndSend(service, null);
                }
            });
        } catch (Exception e) {
            Log.e("AMLOG-anlite", "Error occurred while execute GeoInfo.updateLocationData(..): ");
            // Only a throw while starting the location request retries; an error reported through
            // the callback sends without geo data instead.
            retry();
        }
    }

    private void makeJsonAndSend(Service service, Location location) {
        try {
            JSONObject postJsonObject = new JSONObject();
            postJsonObject.put(APP_ID, appId);
            // time_on is the session length in whole seconds from onUnfocused, not a timestamp.
            postJsonObject.put(TIME_ON, usageTime);
            postJsonObject.put(DEVICE_INFO, JsonInfoHelper.getDeviceInfo(service));
            postJsonObject.put(GEO_INFO, JsonInfoHelper.getGeoInfo(service, location));
            postJsonObject.put(APP_INFO, JsonInfoHelper.getAppInfo(service));

            String sendData = postJsonObject.toString();

            Log.d("AMLOG-anlite", "Send usages. URL: " + url + ", DATA: " + sendData);
            sendPost(sendData);
        } catch (JSONException e) {
            // A JSON failure is logged and nothing is posted.
            Log.e("AMLOG-anlite", "Exception in JSON: " + e.getMessage());
        }
    }

    @Override
    protected void onSuccess(String response) {
        Log.d("AMLOG-anlite", " *** SUCCESSFULLY SEND USAGE STATISTICS *** ");
        try {
            service.stopSelf();
        } catch (Exception e) {
            Log.e("AMLOG-anlite", e.getMessage());
        }
    }

    @Override
    protected void onError(Error error, Exception e) {
        Log.e("AMLOG-anlite", "Couldn't send UsageSender statistics. " +
                "Error: " + error + ", " +
                "Message: " + e.getMessage(), e);
        // Each failure goes to the base class's retry().
        retry();
    }

    @Override
    protected void onRetryAttemptsFinished() {
        Log.w("AMLOG-anlite", "Max attempts to send Usage are finished.");
        try {
            service.stopSelf();
        } catch (Exception e) {
            Log.e("AMLOG-anlite", e.getMessage());
        }
    }
}
