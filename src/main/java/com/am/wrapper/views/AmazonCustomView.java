/*
 * Wraps an Amazon AdLayout as a CustomView that starts loading as soon as it is built and keeps
 * retrying every 5 seconds until the ad listener reports a load. onAdLoaded is the only place
 * ready becomes true and nothing resets it, so the retry loop stops for good after the first
 * success; failures are only logged and left to the next retry. show and hide change visibility
 * alone, while destroy cancels pending retries and frees the layout.
 */
package com.am.wrapper.views;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

/**
 * Amazon banner that keeps retrying its load every 5 seconds on the handler until the first
 * successful load or destroy.
 */
public class AmazonCustomView extends CustomView {

    public AmazonCustomView(Activity activity, AdSize adSize) {
        super(new AdLayout(activity, adSize));
        this.activity = activity;
        currentView.setListener(adListener);
        // The first attempt is posted at once; while a load is already in flight it is skipped,
        // but the next check is still scheduled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!ready){
                    if(!currentView.isLoading()) {
                        Log.d("AMLOG-wrapperxv", "reloading view " + viewTag + "...");
                        load();
                    }else{
                        Log.d("AMLOG-wrapperxv", "view " + viewTag + " already loading");
                    }
                    Log.d("AMLOG-wrapperxv", "ad will reloaded after 5 sec");
                    // The runnable posts itself again, so it keeps running while ready stays
                    // false, until destroy removes it.
                    handler.postDelayed(this, 5000);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " showing...");
        currentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " destroyed...");
        // Passing null removes every pending callback and message on the handler, which ends the
        // retry loop.
        handler.removeCallbacksAndMessages(null);
        currentView.setVisibility(View.INVISIBLE);
        currentView.destroy();
    }

    @Override
    public void hide() {
        currentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isLoading() {
        return currentView.isLoading();
    }

    @Override
    public void load() {
        currentView.loadAd(new AdTargetingOptions().enableGeoLocation(true));
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    private boolean ready;
    /**
     * Field initializers run right after super(...) returns, so currentView and adListener are
     * already set when the constructor body attaches the listener and posts the first load.
     */
    private AdLayout currentView = (AdLayout) bannerView;
    private final Activity activity;

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            Log.i("AMLOG-wrapperxv", "view " + getViewTag() + " loaded");
            ready = true;
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError adError) {
            Log.w("AMLOG-wrapperxv", "view " + getViewTag() + " failed, error = " + adError.getMessage() + ", errorCode = " + adError.getCode());
        }

        @Override
        public void onAdExpanded(Ad ad) {
            Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " expanded");
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " collapsed");
        }

        @Override
        public void onAdDismissed(Ad ad) {
            Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " dismissed");
        }
    };
}
