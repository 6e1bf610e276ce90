// Stand-in for the banner library's com.youth.banner.loader.ImageLoader: how a Banner puts one of
// its images (a url, resource or whatever the app gave it) into a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
