package com.am.wrapper;

import android.app.Activity;

import com.am.wrapper.views.CustomView;

/**
 * Makes the banner views of one ad network, each tagged with its size and network.
 */
public abstract class CustomViewAbstractFactory {

    public abstract CustomView createStandardView(Activity activity);

    /**
     * Implementations may return null for sizes their network does not serve, as the MoPub factory
     * does.
     */
    public abstract CustomView createLeaderBoardView(Activity activity);

    public abstract CustomView create600x90View(Activity activity);

    public abstract CustomView create300x50View(Activity activity);
}
