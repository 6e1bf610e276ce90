// Stand-in for the banner library's com.youth.banner.listener.OnBannerListener (see Banner).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position index in the list given to Banner.update */
    void OnBannerClick(int position);
}
