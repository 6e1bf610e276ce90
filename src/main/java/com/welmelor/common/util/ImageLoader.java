/*
 * Loads images into ImageViews with Glide. The loadWelmeLorImage variants first pass the url
 * through Utils.getImageUrl, and all paths end in loadImage.
 */
package com.welmelor.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    public static void loadWelmeLorImage(String url, ImageView imageView) {
        loadImage(Utils.getImageUrl(url), null, imageView);
    }

    public static void loadWelmeLorImage(String url, RequestOptions requestOptions, ImageView imageView) {
        loadImage(Utils.getImageUrl(url), requestOptions, imageView);
    }

    /**
     * The request is tied to the view's context. Passing null options keeps Glide's defaults.
     */
    public static void loadImage(String url, RequestOptions requestOptions, ImageView imageView) {
        final Context context = imageView.getContext();
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(url);
        if (requestOptions != null) {
            drawableRequestBuilder.apply(requestOptions);
        }
        drawableRequestBuilder.into(imageView);
    }
}
