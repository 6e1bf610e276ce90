/*
 * Rounds the corners of Glide bitmaps by a radius fixed in pixels at construction. Glide's memory
 * and disk caches are keyed by that radius, so copies of one image rounded differently are kept
 * apart.
 */
package com.welmelor.app.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，圆角半径以 dp 给出
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.welmelor.app.utils.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(int dp) {
        // Converted once here, so at a density of 3 a value of 5 dp gives 15 px.
        radius = ConvertUtils.dp2px(dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius follows the class id as four big-endian bytes, so the disk key differs for
        // each radius, in step with equals and hashCode.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
