/*
 * Rotates banner ads from a queue of five views built by the AMAZON and MOPUB factories, all
 * placed in one Substrate container at the position the project parser gives. The constructor
 * orders the queue by device class, attaches every view and starts loading them all, then posts a
 * main-thread runnable. The runnable polls every 2 s until some view is ready. It then destroys
 * the banner on screen, shows the first ready view in queue order and puts a newly built, loading
 * view of the same kind in that slot. It waits 15 s before rotating again. onStart attaches the
 * container to the activity; the other lifecycle callbacks do nothing beyond logging.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.am.amutils.Dips;
import com.am.amutils.Views;
import com.am.amutils.info.DeviceInfo;
import com.am.substrate.Substrate;
import com.am.wrapper.views.CustomView;

import java.util.ArrayList;

class BannerWrapper implements WrapperLifecycle {

    /**
     * Milliseconds a shown banner stays before the next rotation; checks that find nothing ready
     * repeat after a fixed 2000 ms instead.
     */
    private final static int VISIBLE_TIME = 15000;

    /**
     * One size shared by every view, clones included: 728x90 dp on tablets, 320x50 dp otherwise,
     * converted to pixels for this activity.
     */
    private final RelativeLayout.LayoutParams params;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static, so each new BannerWrapper replaces it, and onStart attaches whichever container is
     * current.
     */
    private static Substrate substrate;
    private final Substrate.HPosition hPosition;
    private final Substrate.VPosition vPosition;

    /**
     * Index order is priority, because rotation picks the lowest ready index. Each slot keeps its
     * view kind, since a shown view is replaced by a fresh one with the same tag.
     */
    private ArrayList<CustomView> customViewsQueue = new ArrayList<CustomView>();

    /**
     * Banner on screen; it is destroyed only by a later rotation that has found a ready
     * replacement.
     */
    private CustomView currentView;

    BannerWrapper(Wrapper wrapper, Activity activity) {
        CustomViewAbstractFactory amazonFactory = FactoryProducer.getFactory(FactoryProducer.FactoryType.AMAZON);
        CustomView amazonStandardView = amazonFactory.createStandardView(activity);
        CustomView amazonLeaderBoardView = amazonFactory.createLeaderBoardView(activity);
        CustomView amazon600x90View = amazonFactory.create600x90View(activity);
        CustomView amazon300x50View = amazonFactory.create300x50View(activity);

        CustomViewAbstractFactory mopubFactory = FactoryProducer.getFactory(FactoryProducer.FactoryType.MOPUB);
        CustomView mopubStandardView = mopubFactory.createStandardView(activity);

        // Tablets try the leaderboard and 600x90 views first, phones the 320x50 view; the MOPUB
        // view is last in both orders.
        if (DeviceInfo.isTablet(activity)) {
            params = new RelativeLayout.LayoutParams(Dips.dipsToIntPixels(728.0F, activity), Dips.dipsToIntPixels(90.0F, activity));
            customViewsQueue.add(amazonLeaderBoardView);
            customViewsQueue.add(amazon600x90View);
            customViewsQueue.add(amazonStandardView);
            customViewsQueue.add(amazon300x50View);
            customViewsQueue.add(mopubStandardView);
        } else {
            params = new RelativeLayout.LayoutParams(Dips.dipsToIntPixels(320.0F, activity), Dips.dipsToIntPixels(50.0F, activity));
            customViewsQueue.add(amazonStandardView);
            customViewsQueue.add(amazonLeaderBoardView);
            customViewsQueue.add(amazon300x50View);
            customViewsQueue.add(amazon600x90View);
            customViewsQueue.add(mopubStandardView);
        }

        substrate = new Substrate(activity);
        hPosition = Substrate.HPosition.detectPosition(wrapper.projectParser.getHorizontalBannerPosition());
        vPosition = Substrate.VPosition.detectPosition(wrapper.projectParser.getVerticalBannerPosition());

        // Every view is attached and starts loading at once, so several may already be ready at
        // the first check.
        for (CustomView customView : customViewsQueue) {
            customView.getView().setLayoutParams(this.params);
            substrate.addView(customView.getView(), hPosition, vPosition);
            customView.load();
        }

        // Posted rather than run inline, so the first check happens after the constructor returns.
        // Every branch reposts the runnable, so the loop keeps running.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(BuildConfig.TAG, "checking for queue...");
                if (customViewsQueue.size() != 0) {
                    boolean isAnyViewReady = false;
                    for (CustomView customView : customViewsQueue) {
                        Log.d(BuildConfig.TAG, customView.toString());
                    }
                    for (CustomView customView : customViewsQueue) {
                        if (customView.isReady()) {
                            isAnyViewReady = true;
                            break;
                        }
                    }
                    // With nothing ready, the current banner stays up untouched and the check
                    // repeats in 2 s.
                    if (!isAnyViewReady) {
                        Log.d(BuildConfig.TAG, "no ready banners in queue");
                        handler.postDelayed(this, 2000);
                        return;
                    }

                    Log.d(BuildConfig.TAG, "queue size = " + customViewsQueue.size());
                    // The old banner is destroyed only after a ready replacement is known to
                    // exist, so it stays visible while the queue is still loading.
                    if (currentView != null) {
                        currentView.destroy();
                        currentView = null;
                    }
                    // Show the first ready banner and put a freshly loading copy in its queue slot
                    for (int i=0; i < customViewsQueue.size(); i++) {
                        if (!customViewsQueue.get(i).isReady()) continue;

                        currentView = customViewsQueue.get(i);
                        // Example on a phone: if slot 0 (320x50) is not ready but slot 1 (728x90)
                        // is, slot 1 is shown and a new 728x90 view starts loading in slot 1,
                        // while slot 0 keeps loading.
                        CustomView clone = cloneView(currentView);
                        clone.getView().setLayoutParams(params);
                        substrate.addView(clone.getView(), hPosition, vPosition);
                        clone.load();
                        customViewsQueue.set(i, clone);

                        break;
                    }

                    // If readiness changed between the two passes, no view was picked, so
                    // currentView is still null and the check retries in 2 s.
                    if (currentView != null) {
                        currentView.show();
                        handler.postDelayed(this, VISIBLE_TIME);
                    } else {
                        handler.postDelayed(this, 2000);
                    }
                } else {
                    Log.d(BuildConfig.TAG, "no banners in queue");
                    handler.postDelayed(this, 2000);
                }
            }
        });
    }

    /**
     * Builds a new, unloaded view of the same kind by matching the tag against the five known tags
     * and calling the matching factory method with the old view's activity. The caller must still
     * set layout params, attach and load it. Any other tag is logged and thrown as a
     * RuntimeException.
     */
    public CustomView cloneView(CustomView bannerViewBeforeClone) {
        CustomViewAbstractFactory amazonFactory = FactoryProducer.getFactory(FactoryProducer.FactoryType.AMAZON);
        CustomViewAbstractFactory mopubFactory = FactoryProducer.getFactory(FactoryProducer.FactoryType.MOPUB);
        CustomView bannerViewAfterClone;
        String tag = bannerViewBeforeClone.getViewTag();
        switch (tag) {
            case "(320x50)amazon":
                bannerViewAfterClone = amazonFactory.createStandardView(bannerViewBeforeClone.getActivity());
                break;
            case "(728x90)amazon":
                bannerViewAfterClone = amazonFactory.createLeaderBoardView(bannerViewBeforeClone.getActivity());
                break;
            case "(600x90)amazon":
                bannerViewAfterClone = amazonFactory.create600x90View(bannerViewBeforeClone.getActivity());
                break;
            case "(300x50)amazon":
                bannerViewAfterClone = amazonFactory.create300x50View(bannerViewBeforeClone.getActivity());
                break;
            case "(320x50)mopub":
                bannerViewAfterClone = mopubFactory.createStandardView(bannerViewBeforeClone.getActivity());
                break;
            default:
                RuntimeException e = new RuntimeException("you must specified view tag for custom views");
                Log.e(BuildConfig.TAG, "", e);
                throw e;
        }
        return bannerViewAfterClone;
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(BuildConfig.TAG, "onStart");
        // A view can have only one parent, so the container is detached before addContentView,
        // which would fail on a view still attached elsewhere.
        Views.removeFromParent(substrate);

        activity.addContentView(substrate, substrate.generateDefaultLayoutParams());
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(BuildConfig.TAG, "Configuration changed");
    }

    @Override
    public void onDestroy(Activity activity) {
    }

}
