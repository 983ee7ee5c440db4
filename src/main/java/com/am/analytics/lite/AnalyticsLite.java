/*
 * Measures how long the host app stays in front and reports it, plus a one-time install report,
 * through this started service. The app calls registration once, then onStart and onStop from each
 * activity. The static activity list and timeOn are shared by those calls and the screen receiver.
 * When the last activity stops or the screen turns off, onUnfocused sets an alarm that restarts
 * the service with the elapsed seconds. onStartCommand then runs UsageSender or InstallSender on a
 * new thread.
 */
package com.am.analytics.lite;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;
import android.webkit.URLUtil;

import com.am.amutils.info.DeviceInfo;
import com.am.analytics.lite.exceptions.InvalidManifestException;
import com.am.analytics.lite.exceptions.InvalidParamsException;
import com.am.analytics.lite.helpers.InstallSender;
import com.am.analytics.lite.helpers.UsageSender;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;

public class AnalyticsLite extends Service {

    /**
     * Intent extra keys read in onStartCommand; an intent without USAGE_TIME reads as 0, which
     * routes it to the install branch.
     */
    public static final String USAGE_TIME = "analytics_lite_usageTime";
    public static final String USAGE_URL = "analytics_lite_usageUrl";
    public static final String APP_ID = "analytics_lite_appId";
    public static final String INSTALL_URL = "analytics_lite_installUrl";

    /**
     * Preferences file and key for the first-launch flag, which reads as true until InstallSender
     * gets a successful response.
     */
    public static final String PREF_INSTALL = "analytics_lite_inst";
    public static final String KEY_FIRST_LAUNCH = "analytics_lite_first_launch";

    private static final String LOG_TAG = "AMLOG-anlite";

    /**
     * Wall-clock millis when the current foreground session began; written by onFocused, read by
     * onUnfocused.
     */
    private static long timeOn;
    /**
     * Activities between their onStart and onStop; the app counts as in front while the list is
     * non-empty.
     */
    private static List<Activity> activityList = new ArrayList<>();
    protected static String usageUrl;
    protected static String installUrl;
    protected static String innerId;
    /**
     * Set true only at the end of a fully validated registration; onStart logs an error when it is
     * false but keeps tracking.
     */
    protected static boolean registrationSuccessful = false;

    /**
     * Checks in order that the service is declared, the three permissions are granted, both URLs
     * are valid and innerId is non-empty, and throws at the first failure. The URLs are stored
     * before the id check, so an empty id still leaves them set while registrationSuccessful stays
     * false.
     */
    public static void registration(Context context, String usageUrl, String installUrl, String innerId) throws InvalidParamsException, InvalidManifestException {
        Log.i(LOG_TAG, "=================AM-ANALYTICS-LITE====================");
        Log.i(LOG_TAG, "Flavor = " + BuildConfig.FLAVOR);
        Log.i(LOG_TAG, "ApplicationId = " + BuildConfig.APPLICATION_ID);
        Log.i(LOG_TAG, "Version code =  " + BuildConfig.VERSION_CODE);
        Log.i(LOG_TAG, "Version name =  " + BuildConfig.VERSION_NAME);
        Log.i(LOG_TAG, "Build type = " + BuildConfig.BUILD_TYPE);
        Log.i(LOG_TAG, "======================================================");
//        validate service
        PackageManager pkgManager = context.getPackageManager();
        Intent intent = new Intent(context, AnalyticsLite.class);
        // An empty result means no service entry in the manifest resolves this explicit intent.
        List<ResolveInfo> list = pkgManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty()) {
            throw new InvalidManifestException("Service with name .AnalyticsLite must be declared in manifest file");
        }
//        validate permissions
        String[] requiredPermissions = new String[]{
                ACCESS_COARSE_LOCATION,
                INTERNET,
                ACCESS_NETWORK_STATE
        };
        for (String permission : requiredPermissions) {
            // ACCESS_COARSE_LOCATION is a runtime permission on Android 6 and later, so this fails
            // there until the user has granted it.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw new InvalidManifestException("Permission " + permission + " is not available");
            }
        }
//        validate Urls
        if (!URLUtil.isValidUrl(usageUrl) || !URLUtil.isValidUrl(installUrl)) {
            registrationSuccessful = false;
            throw new InvalidParamsException("Cannot register Analytics-lite: URLs are empty.");
        }
//        set Urls
        AnalyticsLite.usageUrl = usageUrl;
        AnalyticsLite.installUrl = installUrl;
//        validate localID
        if (innerId == null || "".equals(innerId)) {
            registrationSuccessful = false;
            throw new InvalidParamsException("Cannot register Analytics-lite: InnerID is empty.");
        }

        AnalyticsLite.innerId = innerId;
        registrationSuccessful = true;

        Log.d(LOG_TAG, "Successful registration. \n" +
                "Usage url: " + AnalyticsLite.usageUrl + "\n" +
                "Install url: " + AnalyticsLite.installUrl + "\n" +
                "Inner id: " + AnalyticsLite.innerId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(LOG_TAG, "On Start command");
        try {
            if (intent != null) {
                Log.d(LOG_TAG, "Intent = " + intent.toString());
                final int usageTime = intent.getIntExtra(USAGE_TIME, 0);
                final String usageUrl = intent.getStringExtra(USAGE_URL);
                final String appId = intent.getStringExtra(APP_ID);
                final String installUrl = intent.getStringExtra(INSTALL_URL);

                Log.d(LOG_TAG, "install url = " + installUrl);
                Log.d(LOG_TAG, "usage url = " + usageUrl);
                Log.d(LOG_TAG, "app_id = " + appId);
                Log.d(LOG_TAG, "device_id = " + DeviceInfo.getAndroidId(this));

                if (usageTime > 0) {
                    Log.d(LOG_TAG, "Usage time: " + usageTime);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new UsageSender(AnalyticsLite.this, usageTime, usageUrl, appId).request();
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "Exception in UsageSender. Check config files.");
                                // Stops the service as the catch around this method does; an
                                // exception left uncaught on this thread would kill the process.
                                stopSelf();
                            }
                        }
                    }).start();

                } else if (usageTime == 0 && installUrl != null) {
                    // The install alarm's intent has no USAGE_TIME, so it lands here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new InstallSender(AnalyticsLite.this, installUrl, appId).request();
                        }
                    }).start();
                }

            } else {
                this.stopSelf();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            this.stopSelf();
        }
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Call from each activity's onStart. Adding the first activity starts the session timer, and
     * an activity already in the list is not added again. The first-launch check and the receiver
     * registration still run on every call, and exceptions are only logged.
     */
    public static void onStart(Activity activity) {
        if (!AnalyticsLite.registrationSuccessful) {
            Log.e(LOG_TAG, "Registration was failed. Analytics-lite will not work correctly.");
        }
        try {
//            manage activity-list
            if (!activityList.contains(activity)) {
                activityList.add(activity);
                Log.d(LOG_TAG, "ActivityList.size = " + activityList.size());
                if (activityList.size() == 1) {
                    onFocused(activity);
                }
            }
            // Schedules the install report on every start for as long as the stored first-launch
            // flag is true.
            InstallSender.checkFirstLaunch(activity, installUrl, innerId);
            IntentFilter screenStatusIntentFilter = new IntentFilter();
            screenStatusIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenStatusIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(screenStatusReceiver,screenStatusIntentFilter);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred while bind Usage. Error: " + e.getMessage());
        }
    }

    /**
     * Call from each activity's onStop, paired with onStart. The next activity's onStart runs
     * before the previous one's onStop, so moving between tracked activities never empties the
     * list or reports usage.
     */
    public static void onStop(Activity activity) {
        activity.unregisterReceiver(screenStatusReceiver);

        if (activityList.contains(activity)) {
            activityList.remove(activity);
            if (activityList.size() == 0) {
                onUnfocused(activity);
            }
        }
    }

    /**
     * Splits sessions on screen state: screen off ends and reports the current session, and screen
     * on starts a new one.
     */
    private static BroadcastReceiver screenStatusReceiver =  new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent){
            try {
                if(intent!=null) {
                    String action = intent.getAction();
                    if(action!=null) {
                        if (action.equals(Intent.ACTION_SCREEN_ON)) {
                            onFocused(context);
                        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                            onUnfocused(context);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG,e.getMessage());
            }
        }
    };

    /**
     * A later call overwrites timeOn, so only the most recent start is measured.
     */
    private static void onFocused(Context context) {
        Log.d(LOG_TAG, "[ Application ON ]");
        timeOn = System.currentTimeMillis();
    }

    /**
     * Ends a session and reports it through a one-second alarm that starts this service, rather
     * than sending from here.
     */
    private static void onUnfocused(Context context) {
        Log.d(LOG_TAG, "[ Application OFF ]");
        long timeOff = System.currentTimeMillis();
        // The cast applies to the millisecond difference before the division. For example, timeOn
        // 10000 and timeOff 15750 give 5750 / 1000 = 5 seconds. A session under one second gives
        // 0, which onStartCommand does not pass to UsageSender.
        int usageTime = (int) (timeOff - timeOn) / 1000;

        Intent usageIntent = new Intent(context, AnalyticsLite.class);
        usageIntent.putExtra(USAGE_TIME, usageTime);
        usageIntent.putExtra(USAGE_URL, usageUrl);
        usageIntent.putExtra(APP_ID, innerId);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 1 keeps this pending intent apart from the install alarm's (code 0); a later
        // usage alarm still replaces the extras of an earlier one still pending.
        PendingIntent usagePendingIntent = PendingIntent.getService(context, 1, usageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake a sleeping device; the alarm is delivered when it next wakes.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, usagePendingIntent);
    }
}
