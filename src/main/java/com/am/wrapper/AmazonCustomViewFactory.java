/*
 * Builds each of the four banner sizes as an AmazonCustomView of the matching AdSize, tagged with
 * its size and network. Every call makes a new view.
 */
package com.am.wrapper;

import android.app.Activity;

import com.am.wrapper.views.AmazonCustomView;
import com.am.wrapper.views.CustomView;
import com.amazon.device.ads.AdSize;

/**
 * The tags are the keys that BannerWrapper.cloneView switches on.
 */
class AmazonCustomViewFactory extends CustomViewAbstractFactory {

    @Override
    public CustomView createStandardView(Activity activity) {
        return create(activity, AdSize.SIZE_320x50, "(320x50)amazon");
    }

    @Override
    public CustomView createLeaderBoardView(Activity activity) {
        return create(activity, AdSize.SIZE_728x90, "(728x90)amazon");
    }

    @Override
    public CustomView create600x90View(Activity activity) {
        return create(activity, AdSize.SIZE_600x90, "(600x90)amazon");
    }

    @Override
    public CustomView create300x50View(Activity activity) {
        return create(activity, AdSize.SIZE_300x50, "(300x50)amazon");
    }

    /**
     * Shared by the four public methods so that view and tag are made the same way. The tag is set
     * only after the constructor returns, so the constructor itself sees viewTag as null.
     */
    private static CustomView create(Activity activity, AdSize adSize, String viewTag) {
        CustomView customView = new AmazonCustomView(activity, adSize);
        customView.setViewTag(viewTag);
        return customView;
    }
}
