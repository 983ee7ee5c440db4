/* Stand-in for the Amazon ads SDK: no network; a load answers on the main looper. */
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Draws a plain orange banner naming its size. A load is answered on the main looper: loaded
 * when the app key is set, failed otherwise.
 */
public class AdLayout extends TextView implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            loading = false;
            if (AdRegistration.appKey == null || AdRegistration.appKey.isEmpty()) {
                listener.onAdFailedToLoad(AdLayout.this, new AdError("NO_APP_KEY", "no app key registered"));
            } else {
                listener.onAdLoaded(AdLayout.this, new AdProperties());
            }
        }
    };

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        setText("Amazon ad " + adSize.name().substring(5));
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFF9900);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean loadAd(AdTargetingOptions adTargetingOptions) {
        loading = true;
        handler.post(answer);
        return true;
    }

    public void destroy() {
        handler.removeCallbacks(answer);
        loading = false;
    }
}
