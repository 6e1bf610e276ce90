// Stand-in for UMeng Share's com.umeng.socialize.ShareAction. Sharing goes through UMeng's service
// to the platform's app, neither of which is here: share() reports at once to the callback that
// sharing to the platform failed.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    // The content: not sent anywhere.
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onError(mPlatform, new Throwable(mPlatform + " sharing is not available"));
        }
    }
}
