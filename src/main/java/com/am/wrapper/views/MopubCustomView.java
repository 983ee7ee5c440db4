/*
 * Wraps a MoPubView as a CustomView whose ad unit id comes from the standard unit field of the ad
 * SDK config asset; a missing field or unparsable config makes the constructor throw a
 * RuntimeException. Auto refresh is turned off, so new ads arrive only through load(). A
 * self-reposting runnable calls load() right away and then every 5 seconds while ready is false;
 * onBannerLoaded sets ready and nothing clears it, so after the first success no further loads are
 * scheduled.
 */
package com.am.wrapper.views;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.am.amutils.AssetsUtils;
import com.am.wrapper.Wrapper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoPub banner that reads its unit id from ad_sdk_config.txt and retries loading every 5 seconds
 * until the first successful load or destroy.
 */
public class MopubCustomView extends CustomView {

    public MopubCustomView(Activity activity) {
        super(new MoPubView(activity));
        this.activity = activity;
        String jsonString = AssetsUtils.getAllFileData(activity, Wrapper.AD_SDK_CONFIG_FILE);
        try{
            String unitId = new JSONObject(jsonString).getString(Wrapper.MOPUB_STANDARD_UNIT_FIELD_NAME);
            currentView.setAdUnitId(unitId);
        }catch (JSONException e){
            Log.e("AMLOG-wrapperxv", "FATAL ", e);
            throw new RuntimeException(e);
        }

        currentView.setAutorefreshEnabled(false);
        currentView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " loaded");
                ready = true;
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                // A failure only logs; the retry loop issues the next load.
                Log.w("AMLOG-wrapperxv", "view " + getViewTag() + " failed, errorCode = " + moPubErrorCode.toString());
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " clicked");
            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " expanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                Log.d("AMLOG-wrapperxv", "view " + getViewTag() + " collapsed");
            }
        });
        // Unlike the Amazon view, each tick calls load() without checking whether an earlier load
        // is still running.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!ready){
                    Log.d("AMLOG-wrapperxv", "ad will reloaded after 5 sec");
                    load();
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
        currentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        // Null clears every pending callback and message on the handler, ending the retry loop.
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
        throw new UnsupportedOperationException("not support");
    }

    @Override
    public void load() {
        currentView.loadAd();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Initialized right after super(...) returns, before the constructor body sets the unit id and
     * listener on it.
     */
    MoPubView currentView = (MoPubView) bannerView;

    private boolean ready;
    private final Activity activity;
}
