package com.am.wrapper;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.seldatia.DJMasterHipHop_sdk.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WrapperStartTest {

    @Test
    public void startBuildsWrapperFromAssets() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION);
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        Wrapper wrapper = Wrapper.getInstance(activity);
        assertEquals("0123456789abcdef0123456789abcdef", wrapper.amazonAppId);
    }
}
