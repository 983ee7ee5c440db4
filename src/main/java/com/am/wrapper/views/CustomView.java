package com.am.wrapper.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner of one network and size, built around its ad view. All queued views share one slot,
 * so a view stays hidden until show().
 */
public abstract class CustomView {

    protected final View bannerView;
    /**
     * Bound to the main looper, so subclasses can post view work to the UI thread from any thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String viewTag;

    public CustomView(View bannerView) {
        // The constructor dereferences bannerView at once, so a null view throws here.
        this.bannerView = bannerView;
        bannerView.setVisibility(View.INVISIBLE);
    }

    public String getViewTag() {
        return viewTag;
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    public View getView() {
        return bannerView;
    }

    public abstract boolean isReady();

    public abstract void show();

    public abstract void hide();

    public abstract void destroy();

    public abstract boolean isLoading();

    public abstract void load();

    public abstract Activity getActivity();

    /**
     * Leaves isLoading out: MoPub's throws.
     */
    @Override
    public String toString() {
        // isReady() is called here, so toString is only as safe to call as the subclass's isReady.
        return "view " + viewTag + (isReady() ? " ready" : " not ready");
    }
}
