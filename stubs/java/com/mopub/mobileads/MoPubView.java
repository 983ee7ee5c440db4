/* Stand-in for the MoPub SDK: no network; a load answers on the main looper. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Draws a plain blue banner. A load is answered on the main looper: loaded when the ad unit id
 * is set, failed otherwise.
 */
public class MoPubView extends TextView {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView moPubView);

        void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode);

        void onBannerClicked(MoPubView moPubView);

        void onBannerExpanded(MoPubView moPubView);

        void onBannerCollapsed(MoPubView moPubView);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private String adUnitId;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                listener.onBannerLoaded(MoPubView.this);
            }
        }
    };

    public MoPubView(Context context) {
        super(context);
        setText("MoPub ad 320x50");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1565C0);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The flag is ignored in this stub, so a banner never reloads on its own, unlike MoPub, which
     * refreshes on a timer when enabled.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(answer);
    }

    public void destroy() {
        handler.removeCallbacks(answer);
    }
}
