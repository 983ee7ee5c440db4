/*
 * Sends the one-time install report. checkFirstLaunch schedules the service while the stored flag
 * is true, and onStartCommand then builds this sender and calls request, which posts the app id
 * and Android id as JSON. Only a successful response clears the flag, so after the retries run out
 * a later activity start schedules the report again.
 */
package com.am.analytics.lite.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.am.amutils.HttpRequest;
import com.am.amutils.info.DeviceInfo;
import com.am.analytics.lite.AnalyticsLite;

import org.json.JSONObject;

public class InstallSender extends HttpRequest {

    private static final String UNIQ_ID = "uniq_id";
    private static final String APP_ID = "app_id";

    private Service service;
    private String url;
    private String appId;

    public InstallSender(Service service, String url, String appId) {
        super(service, url);
        this.url = url;
        this.service = service;
        this.appId = appId;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, and AlarmManager.set
     * replaces its earlier alarm, so repeated calls before it fires leave a single pending report.
     */
    public static void checkFirstLaunch(Activity activity, String installUrl, String innerId) {
        SharedPreferences shp = activity.getSharedPreferences(AnalyticsLite.PREF_INSTALL, Context.MODE_MULTI_PROCESS);
        boolean isFirstLaunch = shp.getBoolean(AnalyticsLite.KEY_FIRST_LAUNCH, true);
        Log.d("AMLOG-anlite", "First launch key is " + isFirstLaunch);
        if (isFirstLaunch) {
            Intent installIntent = new Intent(activity, AnalyticsLite.class);
            installIntent.putExtra(AnalyticsLite.INSTALL_URL, installUrl);
            installIntent.putExtra(AnalyticsLite.APP_ID, innerId);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            PendingIntent installPendingIntent = PendingIntent.getService(activity, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, installPendingIntent);
        }
    }

    @Override
    public void request() {

        Log.d("AMLOG-anlite", "Starting install request...");

        try {
            // The body is an object with app_id and uniq_id; any exception while building or
            // posting it is only logged.
            JSONObject json = new JSONObject();

            json.put(APP_ID, appId);
            json.put(UNIQ_ID, DeviceInfo.getAndroidId(context));

            String sendData = json.toString();

            Log.d("AMLOG-anlite", "Send Install statistics. URL: " + url + ", DATA: " + sendData);
            sendPost(sendData);
        } catch (Exception e) {
            Log.e("AMLOG-anlite", "Can't sent Install statistics");
        }
    }

    @Override
    protected void onSuccess(String response) {
        Log.d("AMLOG-anlite", " *** SUCCESSFULLY SEND INSTALL STATISTIC. *** ");
        Log.d("AMLOG-anlite", "Put install flag in shared preferences");
        SharedPreferences.Editor shPrefsEdt = service.getSharedPreferences(
                AnalyticsLite.PREF_INSTALL,
                Context.MODE_MULTI_PROCESS).edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later checkFirstLaunch calls in this process read false.
        shPrefsEdt.putBoolean(AnalyticsLite.KEY_FIRST_LAUNCH, false).apply();

        try {
            service.stopSelf();
        } catch (Exception e) {
            Log.e("AMLOG-anlite", "Install.java", e);
        }
    }

    @Override
    protected void onError(Error error, Exception e) {
        Log.e("AMLOG-anlite", "Error while sending Install statistics. \n " +
                "Error : " + error + "\n " +
                "Message : " + e.getMessage(), e);
        // Each failure goes to the base class's retry(); the first-launch flag stays true.
        retry();
    }

    @Override
    protected void onRetryAttemptsFinished() {
        Log.w("AMLOG-anlite", "Attempts for Install request are finished.");
        try {
            service.stopSelf();
        } catch (Exception e) {
            Log.e("AMLOG-anlite", "Install.java", e);
        }
    }
}
