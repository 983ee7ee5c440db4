package com.am.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.am.events.Event;
import com.seldatia.DJMasterHipHop_sdk.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * Counts only entries whose tag and whole message match exactly.
     */
    private static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(msg)).count();
    }

    @Test
    public void mandatoryShowSendsImpressionAndStartsCooldown() {
        // Registered before the activity starts, so the impression below reaches this object.
        Event.addInterstitialBannerListenerGameObject("AdsListener");
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Event.showMandatoryInterstitial();
        // Checked without idling: the stub calls onInterstitialShown within show(), and only the
        // dismissal is posted.
        assertEquals(1, logged(BuildConfig.TAG, "mopub interstitial shown"));
        assertEquals(1, logged("Unity", "AdsListener.onAdEvent({\"bannerType\":\"interstitial\",\"event\":\"imp\"})"));

        // Dismissed and loaded again; the 60 s cooldown runs from the dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Event.showInterstitial();
        assertEquals(1, logged(BuildConfig.TAG, "mopub interstitial shown"));
        // Now 61 s have passed since the dismissal, so the next show is allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Event.showInterstitial();
        assertEquals(2, logged(BuildConfig.TAG, "mopub interstitial shown"));

        // Offline, no ad loads: a scene change after the cooldown finds none ready and keeps the
        // permission, so the first scene change after a load shows one.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the stub interstitial fail to load with NO_CONNECTION.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Event.newScene();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, this gives a load time to answer before the next scene change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Event.newScene();
        assertEquals(3, logged(BuildConfig.TAG, "mopub interstitial shown"));

        // The ad just shown is not loaded again yet: leaving the game does not wait for one.
        Event.showInterstitialOnExit();
        // Passes only if leaving did not wait for an ad to load.
        assertTrue(activity.isFinishing());
    }
}
