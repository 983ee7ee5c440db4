/*
 * Checks two ways a start can go wrong in the game's activity. An ad config whose Amazon id has
 * the wrong length makes activity creation throw. A missing location permission only makes the
 * analytics part log an InvalidManifestException, and a banner still shows. The first test reads
 * its config through an activity subclass whose asset manager is backed by a temporary apk. The
 * second test uses the app's own assets, and NAME_ASCENDING puts the "badId" test before the
 * "start" one.
 */
package com.am.wrapper;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.am.analytics.lite.exceptions.InvalidManifestException;
import com.seldatia.DJMasterHipHop_sdk.UnityPlayerActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Wrapper is built once per process, so the refused build (which leaves none) runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartRefusalTest {

    /**
     * The game's activity with an ad config whose Amazon id is 31 characters long.
     */
    public static class BadConfigActivity extends UnityPlayerActivity {
        /**
         * Built on the first call and reused, so the temporary apk is written once per activity
         * instance.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            try {
                if (assets == null) {
                    File apk = File.createTempFile("bad-config", ".apk");
                    // The zip serves as an apk: an asset path exposes the entries under assets/,
                    // so this one is read as ad_sdk_config.txt.
                    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                        zip.putNextEntry(new ZipEntry("assets/ad_sdk_config.txt"));
                        // The Amazon id has 31 hex characters and each MoPub id has 32, and only
                        // the Amazon id appears in the message the test expects.
                        zip.write(("{\"amazon_app_id\":\"0123456789abcdef0123456789abcde\","
                                + "\"mopub_standard_ad_unit_id\":\"fedcba9876543210fedcba9876543210\","
                                + "\"mopub_medium_ad_unit_id\":\"00112233445566778899aabbccddeeff\"}").getBytes(StandardCharsets.UTF_8));
                    }
                    assets = new AssetManager();
                    assets.addAssetPath(apk.getPath());
                }
                return assets;
            } catch (Exception e) {
                // Wraps the checked IOException from writing the file, so the override keeps
                // getAssets' unchecked signature.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void badIdIsRefusedAtStart() {
        // Only create is driven, so the refusal has to come out of onCreate.
        RuntimeException e = assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(BadConfigActivity.class).create());
        assertEquals("invalid format of id in ad_sdk_config.txt, id = 0123456789abcdef0123456789abcde", e.getMessage());
    }

    @Test
    public void startWithoutLocationPermissionRefusesAnalyticsOnly() {
        // ACCESS_COARSE_LOCATION is not granted, which is the condition under test, while the
        // network permissions are.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        boolean refused = false;
        // Messages are not compared: any entry under this tag that carries an
        // InvalidManifestException counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AMLOG-wrapperxv")) {
            refused |= item.throwable instanceof InvalidManifestException;
        }
        assertTrue(refused);

        // The substrate is the second child of the content frame, and it is taken before idling,
        // while no ad load has answered yet.
        ViewGroup substrate = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the stub loads answer, and a visible first banner shows the ad side kept
        // running after the analytics refusal.
        assertEquals(View.VISIBLE, substrate.getChildAt(0).getVisibility());
    }
}
