/*
 * With all three permissions granted, starting the game's activity builds the Wrapper from the
 * bundled ad config and schedules an analytics install alarm carrying values read from the assets.
 * The same start fills the banner substrate. The first test checks the shown banner's layout, and
 * checks that after 15 seconds the next view is shown and another copy is added. The second test
 * makes a standard view from each ad factory, destroys both at once, and checks that no reload is
 * logged.
 */
package com.am.wrapper;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.am.analytics.lite.AnalyticsLite;
import com.am.substrate.Substrate;
import com.am.wrapper.views.CustomView;
import com.seldatia.DJMasterHipHop_sdk.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WrapperStartTest {

    @Test
    public void startBuildsWrapperRegistersAnalyticsAndRotatesBanners() {
        // Location is granted here, unlike in the refusal test, so analytics registration gets far
        // enough to leave an alarm.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION);
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        Wrapper wrapper = Wrapper.getInstance(activity);
        assertEquals("0123456789abcdef0123456789abcdef", wrapper.amazonAppId);
        assertEquals("fedcba9876543210fedcba9876543210", wrapper.mopubStandardAdUnitId);
        assertEquals("00112233445566778899aabbccddeeff", wrapper.mopubInterstitialAdUnitId);

        // The first start's install alarm carries what registration took from the assets.
        Intent install = shadowOf(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent();
        // Port 8765 is the stub analytics server's default port.
        assertEquals("http://localhost:8765/install", install.getStringExtra(AnalyticsLite.INSTALL_URL));
        assertEquals("djmaster-hiphop-1", install.getStringExtra(AnalyticsLite.APP_ID));

        ViewGroup content = activity.findViewById(android.R.id.content);
        Substrate substrate = (Substrate) content.getChildAt(1);
        // Idling lets every queued stub load post its answer.
        shadowOf(Looper.getMainLooper()).idle();
        // Five queued views, then the copy that took the shown view's slot.
        assertEquals(6, substrate.getChildCount());
        // The banner gets RelativeLayout params: 320 by 50, pinned to the bottom and centred
        // horizontally.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) substrate.getChildAt(0).getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(50, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(View.VISIBLE, substrate.getChildAt(0).getVisibility());
        // Index 5 is the copy, added last and kept invisible until the rotation.
        assertEquals(View.INVISIBLE, substrate.getChildAt(5).getVisibility());

        // Fifteen seconds allows one rotation: view 0 hides, the copy at index 5 shows, and one
        // more copy is appended, giving 7 children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.INVISIBLE, substrate.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, substrate.getChildAt(5).getVisibility());
        assertEquals(7, substrate.getChildCount());
    }

    @Test
    public void viewsDestroyedBeforeLoadingStopRetrying() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomView amazon = FactoryProducer.getFactory(FactoryProducer.FactoryType.AMAZON).createStandardView(activity);
        CustomView mopub = FactoryProducer.getFactory(FactoryProducer.FactoryType.MOPUB).createStandardView(activity);
        // Both views are destroyed before the main looper runs, so their pending load answers are
        // dropped before they can fail.
        amazon.destroy();
        mopub.destroy();
        // Ten seconds spans two 5-second retry delays, and the log text is matched exactly as the
        // views write it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowLog.getLogsForTag("AMLOG-wrapperxv").stream().noneMatch(item -> item.msg.equals("ad will reloaded after 5 sec")));
    }
}
