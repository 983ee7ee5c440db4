package com.am.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.am.events.Event;
import com.am.events.InterstitialListener;
import com.seldatia.DJMasterHipHop_sdk.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test runs in a fresh Robolectric sandbox, but Event's listeners are static, so anything
 * added here stays for the rest of this test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListenerTest {

    @Test
    public void gameObjectHearsLoadedOnceAndJavaListenersHearEach() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Added before the activity starts, so the listener hears the first load as well.
        Event.addInterstitialListener(new InterstitialListener() {
            @Override public void onInterstitialLoaded() {
                heard.add("loaded");
            }
            @Override public void onInterstitialFailed() {
                heard.add("failed");
            }
        });
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // The stub SDKs answer loads through posts to the main looper, so nothing is heard until
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), heard);

        // The ad is ready, so the game object hears at once; the load after the next show is not
        // sent to it again.
        Event.setInterstitialListener("GameMenu");
        Event.showMandatoryInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "loaded", "loaded"), heard);
        // The stub UnityPlayer logs each message to the game under tag "Unity" as
        // object.method(message), so this counts what GameMenu was sent.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").stream().filter(item -> item.msg.equals("GameMenu.onInterstitialLoaded()")).count());

        // An interstitial without an ad unit id fails to load.
        Wrapper wrapper = Wrapper.getInstance(activity);
        Field adUnitId = Wrapper.class.getField("mopubInterstitialAdUnitId");
        adUnitId.setAccessible(true);
        // With an empty id, the stub interstitial answers every load with MISSING_AD_UNIT_ID.
        adUnitId.set(wrapper, "");
        InterstitialWrapper failing = new InterstitialWrapper(wrapper, activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 3 follows the three loads heard above.
        assertEquals("failed", heard.get(3));

        // Destroying the activity ends the retries of the failing ad; the next create starts them.
        failing.onDestroy(activity);
        // Thirty seconds of looper time leave room for retries; the size must stay at 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(4, heard.size());
        failing.onCreate(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        // One more failure after create shows the retries have started again.
        assertEquals(5, heard.size());
    }
}
