/*
 * Starts the game's activity on a large screen and reads the banner queue back from the wrapper's
 * log. It checks that the queue starts with Amazon's 728x90 and then its smaller sizes, with
 * MoPub's 320x50 last. It also checks that the banner shown is laid out at 728 by 90.
 */
package com.am.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.seldatia.DJMasterHipHop_sdk.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class TabletBannerTest {

    @Test
    public void tabletQueuesLeaderBoardFirstInItsSlot() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        ViewGroup substrate = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> queue = new ArrayList<>();
        // Each "view <name> ready" or "view <name> not ready" entry adds its name, and the cap of
        // five keeps only the first logged pass over the queue.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BuildConfig.TAG)) {
            // BannerWrapper logs its queue in order before each check.
            if (item.msg.matches("view \\S+ (not )?ready") && queue.size() < 5) queue.add(item.msg.split(" ")[1]);
        }
        // The tablet size 728x90 leads, so the first slot gets the leaderboard when its load
        // succeeds, as the layout checks below confirm.
        assertEquals(List.of("(728x90)amazon", "(600x90)amazon", "(320x50)amazon", "(300x50)amazon", "(320x50)mopub"), queue);
        assertEquals(728, substrate.getChildAt(0).getLayoutParams().width);
        assertEquals(90, substrate.getChildAt(0).getLayoutParams().height);
        assertEquals(View.VISIBLE, substrate.getChildAt(0).getVisibility());
    }
}
