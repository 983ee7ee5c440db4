/*
 * Builds MoPub banners. Only the standard size yields a view, a MopubCustomView tagged in the same
 * size-and-network form the Amazon factory uses.
 */
package com.am.wrapper;

import android.app.Activity;

import com.am.wrapper.views.CustomView;
import com.am.wrapper.views.MopubCustomView;

/**
 * MoPub serves only the standard banner here; the other sizes are null.
 */
class MopubCustomViewFactory extends CustomViewAbstractFactory {

    @Override
    public CustomView createStandardView(Activity activity) {
        CustomView customView = new MopubCustomView(activity);
        customView.setViewTag("(320x50)mopub");
        return customView;
    }

    @Override
    public CustomView createLeaderBoardView(Activity activity) {
        // Callers of the three non-standard sizes must be ready for null from this factory.
        return null;
    }

    @Override
    public CustomView create600x90View(Activity activity) {
        return null;
    }

    @Override
    public CustomView create300x50View(Activity activity) {
        return null;
    }
}
