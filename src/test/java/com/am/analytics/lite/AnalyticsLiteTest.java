/*
 * Robolectric tests for AnalyticsLite that point its report URLs at a local HTTP server. A
 * scheduled report runs when its pending alarm intent is taken and the service is started with it.
 * The tests then check the recorded requests and the first-launch flag. Each test gets a fresh
 * server, and each test that calls onStart ends with onStop.
 */
package com.am.analytics.lite;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.am.analytics.lite.exceptions.InvalidManifestException;
import com.am.analytics.lite.exceptions.InvalidParamsException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLiteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's handler thread writes this list and the test thread reads it, so it is a
     * thread-safe list. Each entry is the path, a space, then the body.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Every request is answered with this status. The field is volatile so that a value set by a
     * test is seen on the handler thread.
     */
    private volatile int status = 200;
    private HttpServer server;
    private String base;

    @Before
    public void grantAndServe() throws Exception {
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION);
        // Port 0 lets the system pick a free loopback port, and base is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The pending alarm's intent, taken off the alarm list as Android delivers it.
     */
    private Intent nextAlarm() {
        // getNextScheduledAlarm removes the alarm it returns, so each call yields the next one.
        // Tests call this just to discard an alarm they do not mean to run.
        return shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
    }

    /**
     * Starts the service as the alarm would, and runs the main looper until it stops itself.
     */
    private AnalyticsLite startService(Intent intent) throws InterruptedException {
        // startCommand(0, 1) passes no flags and start id 1.
        AnalyticsLite service = Robolectric.buildService(AnalyticsLite.class, intent).create().startCommand(0, 1).get();
        // The loop allows at most 1000 rounds of 10 ms, about ten seconds, before the assertion
        // below fails.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    private boolean firstLaunch() {
        // Defaults to true, so a preference that was never written counts as a first launch.
        return app.getSharedPreferences(AnalyticsLite.PREF_INSTALL, Context.MODE_MULTI_PROCESS).getBoolean(AnalyticsLite.KEY_FIRST_LAUNCH, true);
    }

    @Test
    public void registrationRefusesBadInputAndTakesGoodInput() throws Exception {
        // The first call has a malformed usage URL and the second an empty inner id; neither marks
        // registration as successful.
        assertThrows(InvalidParamsException.class, () -> AnalyticsLite.registration(app, "not a url", base + "/install", "inner"));
        assertThrows(InvalidParamsException.class, () -> AnalyticsLite.registration(app, base + "/usage", base + "/install", ""));
        assertFalse(AnalyticsLite.registrationSuccessful);

        AnalyticsLite.registration(app, base + "/usage", base + "/install", "inner");
        assertTrue(AnalyticsLite.registrationSuccessful);
        assertEquals(base + "/usage", AnalyticsLite.usageUrl);
        assertEquals(base + "/install", AnalyticsLite.installUrl);
        assertEquals("inner", AnalyticsLite.innerId);

        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION);
        // Without coarse location granted, the same inputs that just passed now fail with
        // InvalidManifestException.
        assertThrows(InvalidManifestException.class, () -> AnalyticsLite.registration(app, base + "/usage", base + "/install", "inner"));
    }

    @Test
    public void usageReportCarriesForegroundSecondsAndInfo() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        AnalyticsLite.registration(app, base + "/usage", base + "/install", "inner");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsLite.onStart(activity);
        // Two seconds between start and stop become a USAGE_TIME of 2 in the usage alarm, so the
        // time is counted in whole seconds.
        Thread.sleep(2000);
        AnalyticsLite.onStop(activity);
        nextAlarm(); // the install report of that start
        Intent intent = nextAlarm();
        assertEquals(2, intent.getIntExtra(AnalyticsLite.USAGE_TIME, 0));

        // Only the usage alarm runs, because the install alarm was discarded, so the server
        // records exactly one request.
        startService(intent);
        assertEquals(1, received.size());
        assertTrue(received.get(0).startsWith("/usage "));
        JSONObject report = new JSONObject(received.get(0).substring("/usage ".length()));
        assertEquals("inner", report.getString("app_id"));
        assertEquals(2, report.getInt("time_on"));
        assertEquals("device-1", report.getJSONObject("device_info").getString("uniq_id"));
        // Checks the latitude as a string, 48.5, which is the value set on the network provider's
        // last known location above.
        assertEquals("48.5", report.getJSONObject("geo_info").getString("latitude"));
        assertEquals("com.seldatia.DJMasterHipHop_sdk", report.getJSONObject("app_info").getString("package"));
    }

    @Test
    public void installReportIsScheduledUntilOneSucceeds() throws Exception {
        AnalyticsLite.registration(app, base + "/usage", base + "/install", "inner");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsLite.onStart(activity);

        startService(nextAlarm());
        // The install body carries only the inner id, under app_id.
        assertEquals(List.of("/install {\"app_id\":\"inner\"}"), received);
        assertFalse(firstLaunch());

        AnalyticsLite.onStop(activity);
        nextAlarm(); // the usage report of that stop
        AnalyticsLite.onStart(activity);
        // With the first-launch flag cleared, a new start schedules no install alarm. peek leaves
        // the alarm list as it is.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        AnalyticsLite.onStop(activity);
    }

    @Test
    public void failedInstallReportKeepsTheFlagAndStopsAfterRetries() throws Exception {
        status = 500;
        AnalyticsLite.registration(app, base + "/usage", base + "/install", "inner");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsLite.onStart(activity);

        startService(nextAlarm());
        // Every answer is 500, so three requests reach the server before the service stops itself,
        // and the first-launch flag stays true.
        assertEquals(3, received.size());
        assertTrue(firstLaunch());
        AnalyticsLite.onStop(activity);
    }
}
