/*
 * Makes the Unity player the activity's whole content view in onCreate. Each lifecycle callback,
 * the back press and configuration changes go to Wrapper.getInstance(this), with this activity
 * passed along.
 */
package com.seldatia.DJMasterHipHop_sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.am.wrapper.Wrapper;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: shows the Unity player and hands each of its callbacks to the ad wrapper.
 */
public class UnityPlayerNativeActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is built with this activity and set as content before the wrapper hears
        // onCreate.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        Wrapper.getInstance(this).onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Wrapper.getInstance(this).onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Wrapper.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Wrapper.getInstance(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Wrapper.getInstance(this).onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs the other way round: the wrapper gets onDestroy before the activity's own
        // teardown, while the startup and running callbacks reach it after super.
        Wrapper.getInstance(this).onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The wrapper sees the back press before the default handling, which finishes the
        // activity.
        Wrapper.getInstance(this).onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Wrapper.getInstance(this).onConfigurationChanged(this, newConfig);
    }
}
