/*
 * Gates showing of one MoPubInterstitial and keeps it loaded. Show requests arrive through the
 * nested WrapperListener, which is registered for show and Unity app events. A request shows a
 * ready ad only if the cooldown has granted permission or the request is forced. Each dismissal
 * starts a 60 s CountDownTimer that grants permission again when it finishes. The gate state is
 * static, so all instances share it; onPause saves and clears the permission and stops the timer,
 * and onResume restores both. checkIsLoadRunnable calls load() until the ad is ready. Load and
 * failure results go to a waiting Unity game object and to the registered InterstitialListeners.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.am.events.Event;
import com.am.events.InterstitialListener;
import com.am.events.ShowInterstitialListener;
import com.am.events.UnityAppListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Shows a MoPub interstitial no more often than once per cooldown, unless a mandatory or on-exit
 * show forces it, and keeps a load retry loop running until an ad is ready or the activity is
 * destroyed.
 */
class InterstitialWrapper implements WrapperLifecycle {

    /**
     * Cooldown in ms (60 s); also the value the remaining-time field is reset to when a countdown
     * finishes.
     */
    private static final int INTERSTITIAL_COOLDOWN = 60 * 1000;

    /**
     * Only one countdown runs at a time, because starting one first cancels the current reference.
     */
    private static CountDownTimer interstitialCanShowTimer;

    /**
     * Starts false, so before the first countdown finishes only a forced request shows an ad.
     * onResume starts that first countdown.
     */
    private static boolean isInterstitialCanShow = false;
    /**
     * onPause copies the permission here and clears the live flag, so show requests arriving while
     * paused are refused; onResume copies it back.
     */
    private static boolean interstitialCanShowMemory = false;
    /**
     * Set by mandatory and on-exit requests; the next show attempt clears it whether or not an ad
     * is ready.
     */
    private static boolean isForceShow = false;
    /**
     * Set by an on-exit request; if that request ends without showing an ad, the flag is cleared
     * and the activity is finished.
     */
    private static boolean isInterstitialShownOnExit = false;

    /**
     * Remaining cooldown, updated on each one-second tick, so a countdown stopped by onPause
     * resumes in onResume from about where it was; paused with 42000 ms left, onResume starts a 42
     * s countdown.
     */
    private static volatile long interstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private WrapperListener wrapperListener;

    private final Activity activity;
    private final MoPubInterstitial interstitial;

    /**
     * Registers the listener for show and Unity app events, creates the ad for the wrapper's unit
     * id, then starts the load loop.
     */
    InterstitialWrapper(final Wrapper wrapper, Activity activity) {
        this.activity = activity;

        wrapperListener = new WrapperListener();
        Event.addShowInterstitialListener(wrapperListener);
        Event.addUnityAppListener(wrapperListener);

        interstitial = new MoPubInterstitial(activity, wrapper.mopubInterstitialAdUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                Log.d(BuildConfig.TAG, "mopub InterstitialAd loaded.");
                // A load ends the retry loop; a failure leaves it running, so the next load()
                // comes from the loop.
                wrapperListener.onInterstitialLoaded();
                handler.removeCallbacks(checkIsLoadRunnable);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                Log.w(BuildConfig.TAG, "mopub interstitial failed, errorCode " + moPubErrorCode.toString());
                wrapperListener.onInterstitialFailed();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                Log.d(BuildConfig.TAG, "mopub interstitial shown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                Log.d(BuildConfig.TAG, "mopub interstitial clicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                Log.d(BuildConfig.TAG, "mopub InterstitialAd dismissed.");
                // The loop was removed when the ad loaded, so it is posted again to load the next
                // ad, and a full cooldown begins.
                handler.post(checkIsLoadRunnable);
                stopInterstitialCanShowTimer();
                startInterstitialCanShowTimer(INTERSTITIAL_COOLDOWN);
            }
        });

        handler.post(checkIsLoadRunnable);
    }

    @Override
    public void onResume(Activity activity) {
        // Restores permission saved by onPause, or else resumes the countdown from the remaining
        // time. The show attempt that follows succeeds only with restored permission or a pending
        // force.
        isInterstitialCanShow = interstitialCanShowMemory;
        if (!isInterstitialCanShow) {
            startInterstitialCanShowTimer(interstitialCanShowTimerMillisUntilFinished);
        }
        wrapperListener.onShowInterstitial();
    }

    @Override
    public void onPause(Activity activity) {
        // The remaining time is kept while stopped, so onResume can continue the countdown instead
        // of restarting it.
        stopInterstitialCanShowTimer();

        interstitialCanShowMemory = isInterstitialCanShow;
        isInterstitialCanShow = false;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Restarts the retry loop that onDestroy ended, since this instance outlives the activity.
        handler.removeCallbacks(checkIsLoadRunnable);
        handler.post(checkIsLoadRunnable);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onDestroy(Activity activity) {
        handler.removeCallbacks(checkIsLoadRunnable);
    }

    /**
     * Replaces any running countdown with one of the given length, ticking each second. When it
     * finishes, it grants permission, resets the remaining time to the full cooldown and clears
     * the timer reference.
     */
    private void startInterstitialCanShowTimer(long delayInMilliseconds) {
        Log.d(BuildConfig.TAG, "Start for " + delayInMilliseconds / 1000 + " seconds");
        stopInterstitialCanShowTimer();
        interstitialCanShowTimer = new CountDownTimer(delayInMilliseconds, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                interstitialCanShowTimerMillisUntilFinished = millisUntilFinished;
            }
            @Override public void onFinish() {
                Log.d(BuildConfig.TAG, "InterstitialCanShow");
                isInterstitialCanShow = true;
                interstitialCanShowTimerMillisUntilFinished = INTERSTITIAL_COOLDOWN;
                interstitialCanShowTimer = null;
            }
        };
        interstitialCanShowTimer.start();
    }

    /**
     * Cancels only; permission and remaining time are left as they are.
     */
    private void stopInterstitialCanShowTimer() {
        Log.d(BuildConfig.TAG, "interstitialCanShowTimerMillisUntilFinished = " + interstitialCanShowTimerMillisUntilFinished);
        if (interstitialCanShowTimer != null) {
            interstitialCanShowTimer.cancel();
        }
    }

    /**
     * Delay between load retries: 10 s normally, 1 s within 30 s of a listener being set.
     */
    private static int watchdogInterval = 10 * 1000;

    /**
     * Restores the 10 s interval; posted 30 s after a listener is set, or at once when one is
     * removed.
     */
    private Runnable resetOneSecondRefresh = new Runnable() {
        @Override
        public void run() {
            Log.d(BuildConfig.TAG, "resetOneSecondRefresh");

            watchdogInterval = 10 * 1000;
            handler.removeCallbacks(resetOneSecondRefresh);
        }
    };

    /**
     * Keeps calling load() at watchdogInterval until the ad reports ready; the interval is read
     * on each repost, so changes take effect on the next retry.
     */
    private Runnable checkIsLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitial.isReady()) Log.d(BuildConfig.TAG, "Interstitial is ready");
            else {
                Log.d(BuildConfig.TAG, "Interstitial isn't ready, force attempt to load interstitial");
                interstitial.load();
                handler.postDelayed(this, watchdogInterval);
            }
        }
    };

    /**
     * Turns Event callbacks into show attempts and forwards load results; gameObject is the Unity
     * object awaiting a single loaded message.
     */
    private class WrapperListener implements ShowInterstitialListener, UnityAppListener, InterstitialListener {

        private final String AMMOB_INTERSTITIAL_GAMEOBJECT = "AMMobInterstitialGameObject";
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_LOADED_METHOD = "onInterstitialLoaded";
        private final String AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_FAILED_METHOD = "onInterstitialFailed";

        private volatile String gameObject;

        /**
         * Runs the gate on the UI thread, so flags are read and changed there; the flags set by
         * the mandatory and on-exit callers are already in place when it runs.
         */
        @Override public void onShowInterstitial() {
            Log.d(BuildConfig.TAG, "Interstitial will show after " + interstitialCanShowTimerMillisUntilFinished / 1000 + " seconds");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With neither permission nor force, nothing is shown; a pending on-exit still
                    // finishes the activity and ends the retry loop.
                    if (!isInterstitialCanShow && !isForceShow) {
                        if (isInterstitialShownOnExit) {
                            isInterstitialShownOnExit = false;
                            activity.finish();
                            handler.removeCallbacks(checkIsLoadRunnable);
                        }
                        return;
                    }

                    // The forced flag is cleared before checking readiness, so a forced request
                    // is used up even if no ad can be shown; the cooldown's permission is kept
                    // until an ad shows.
                    isForceShow = false;
                    // Showing uses up the cooldown permission, which returns only when the
                    // countdown started on dismissal finishes; an impression event goes to Unity
                    // after show().
                    if (interstitial.isReady()) {
                        isInterstitialCanShow = false;
                        Log.i(BuildConfig.TAG, "Show mopub Interstitial");
                        interstitial.show();
                        Wrapper.sendEventToUnity(Event.BannerTypes.interstitial, Event.Events.imp);
                    } else {
                        if (isInterstitialShownOnExit) {
                            isInterstitialShownOnExit = false;
                            activity.finish();
                            handler.removeCallbacks(checkIsLoadRunnable);
                        }
                    }
                }
            });
        }
        /**
         * On-exit adds its flag, then calls mandatory, which adds the force flag, then calls the
         * ordinary show path.
         */
        @Override public void onShowInterstitialOnExit() {
            Log.d(BuildConfig.TAG, "onShowInterstitialOnExit");
            isInterstitialShownOnExit = true;
            onShowMandatoryInterstitial();
        }
        @Override public void onShowMandatoryInterstitial() {
            Log.d(BuildConfig.TAG, "onShowMandatoryInterstitial");
            isForceShow = true;
            onShowInterstitial();
        }
        /**
         * New scene, pause scene and inactive app each request an ordinary, cooldown-gated show;
         * resume scene only logs.
         */
        @Override public void onNewScene() {
            Log.d(BuildConfig.TAG, "onNewScene");
            onShowInterstitial();
        }
        @Override public void onPauseScene() {
            Log.d(BuildConfig.TAG, "onPauseScene");
            onShowInterstitial();
        }
        @Override public void onResumeScene() {
            Log.d(BuildConfig.TAG, "onResumeScene");
        }
        @Override public void onApplicationInactive() {
            Log.d(BuildConfig.TAG, "onApplicationInactive");
            onShowInterstitial();
        }

        @Override public void onSetInterstitialListener() {
            onSetInterstitialListener(AMMOB_INTERSTITIAL_GAMEOBJECT);
        }
        @Override public void onSetInterstitialListener(String gameObject) {
            Log.d(BuildConfig.TAG, "onSetInterstitialListener");

            // Shortens retries to 1 s and schedules the reset 30 s out. Removing the pending reset
            // first means repeated calls extend the window; calls at 0 s and 20 s keep fast
            // retries until 50 s.
            watchdogInterval = 1000;
            handler.removeCallbacks(resetOneSecondRefresh);
            handler.postDelayed(resetOneSecondRefresh, 30 * 1000);

            this.gameObject = gameObject;
            // An ad that loaded before the listener was set is reported at once.
            if (interstitial.isReady()) {
                onInterstitialLoaded();
            }
        }
        @Override public void onRemoveInterstitialListener() {
            gameObject = null;

            // Removal restores the 10 s interval at once instead of waiting out the 30 s.
            handler.removeCallbacks(resetOneSecondRefresh);
            handler.post(resetOneSecondRefresh);
        }

        @Override public void onInterstitialLoaded() {
            // The object is copied and cleared before sending, so each set listener gets one
            // loaded message; another needs a new onSetInterstitialListener call.
            if (gameObject != null) {
                String listenerGameObject = gameObject;
                gameObject = null;
                Event.sendToUnity(listenerGameObject, AMMOB_INTERSTITIAL_GAMEOBJECT_ON_INTERSTITIAL_LOADED_METHOD, "");
            }

            for (InterstitialListener interstitialListener : Event.getInterstitialListeners()) {
                interstitialListener.onInterstitialLoaded();
            }
        }
        /**
         * Failures go only to the registered listeners; gameObject stays set, so a later
         * successful load still notifies it.
         */
        @Override public void onInterstitialFailed() {
            for (InterstitialListener interstitialListener : Event.getInterstitialListeners()) {
                interstitialListener.onInterstitialFailed();
            }
        }
    }
}
