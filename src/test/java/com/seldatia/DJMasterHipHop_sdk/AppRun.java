package com.seldatia.DJMasterHipHop_sdk;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.am.analytics.lite.AnalyticsLite;
import com.am.events.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start run, not a test: does Android's and the game's part around UnityPlayerActivity
 * and prints the app's log. Run it with the stub analytics server started (see README):
 * mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Sends every log line to stdout, so the run prints the app's log.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // What the device does: permissions granted at install, a device id, a network location.
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION);
        // A fixed ANDROID_ID gives every run the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f9c2e7a1b3d5f60");
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.405);
        // Accuracy is in metres.
        location.setAccuracy(1500);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        // setup() runs create, start, postCreate, resume and visible, as a real launch does.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The first start leaves the install alarm pending (see WrapperStartTest); delivering it
        // sends the install report.
        deliverAlarm(app);

        // The game plays: banners load and rotate, and its scripts ask for an interstitial.
        Event.addInterstitialBannerListenerGameObject("AMMobBannerGameObject");
        Event.setInterstitialListener();
        // 20 s of looper time lets the banners load and rotate at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Event.newScene();
        Event.showMandatoryInterstitial();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // idleFor moves only the looper clock; this wall-clock pause gives work on other threads
        // time to finish.
        Thread.sleep(3000);

        game.pause().stop();
        // Fires whichever alarm is pending after the stop.
        deliverAlarm(app);
        game.destroy();
    }

    /**
     * Fires the pending alarm, starts the service with its intent as Android would, and runs the
     * main looper until the service stops itself.
     */
    private static void deliverAlarm(Application app) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Flags 0 and startId 1, as Android gives the first start of a service.
        AnalyticsLite service = Robolectric.buildService(AnalyticsLite.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Gives up after 3000 × 10 ms, about 30 s of wall time, if the service never stops itself.
        for (int i = 0; i < 3000 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Called directly because no controller for the service is kept.
        service.onDestroy();
    }
}
