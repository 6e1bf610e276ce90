package com.welmelor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：缓存目录与头像压缩
 */
public class FileUtil {
    /** Longest side of a compressed picture, in pixels. */
    private static final int SMALL_SIZE = 800;

    /**
     * The app's external cache folder, or its internal one when there is no external storage
     * (both are shared through the FileProvider).
     */
    public static File getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Scales the picture at path down to at most 800 px on its longer side and writes it as a JPEG
     * beside the cache files ("small_" + its name). An unreadable picture gives back the original
     * file.
     */
    public static File getSmallBitmap(Context context, String path) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > SMALL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        File small = new File(getCachePath(context), "small_" + source.getName());
        try (FileOutputStream out = new FileOutputStream(small)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
        }
        return small;
    }
}
