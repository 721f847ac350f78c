/*
 * Base for video ad wrappers: Initialise keeps the activity and the result callback for
 * subclasses, and both methods here only log.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

public class BaseWrapperAd {
    protected Activity mActivity = null;
    protected Callback.VideoAdCallback mCallback;

    public void Initialise(Activity a, Callback.VideoAdCallback listener) {
        mActivity = a;
        mCallback = listener;
        Logger.LOGD(getClass().getSimpleName() + "[Initialise]");
    }

    public void ShowVideoAd() {
        Logger.LOGD(getClass().getSimpleName() + "[ShowVideoAd]");
    }
}
