/*
 * Wraps the WeChat open SDK and some Android bitmap helpers used for sharing. getWxApi lazily
 * builds one process-wide IWXAPI from the application context, and both isSupportWx and sendReq go
 * through it. sendReq wraps a prepared WXMediaMessage in a SendMessageToWX.Req with a scene and a
 * time-stamped transaction id. The bitmap helpers prepare images: they compress by quality to a
 * size limit, flatten translucent pixels onto white, and decode from Base64 text or raw bytes.
 */
package com.welmelor.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtils {
    private static final String TAG = "WxUtils";
    /**
     * 缩略图大小
     */
    public static final int THUMB_SIZE = 150;
    public static final int MINIPROGRAM_IMG_WIDTH = 300;
    public static final int MINIPROGRAM_IMG_HEIGHT = 240;
    /**
     * Evaluates to 122880, and MAX_KB below to 32768; callers can pass either as the maxKb
     * argument of getScaleBitmapBytes.
     */
    public static final long MAX_MINIPROGRAM_KB = 120 * 1024;
    public static final long MAX_KB = 32 * 1024;
    /**
     * These scene values are copied unchanged into req.scene by sendReq.
     */
    public static final int WX_SESSION = 0; //表示聊天界面
    public static final int WX_TIMELINE = 1; //表示朋友圈
    public static final int WX_FAVORITE = 2; //表示收藏


    /**
     * volatile so that the double-checked locking in getWxApi publishes a fully built instance to
     * other threads.
     */
    private static volatile IWXAPI sIWXAPI;

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing threads from each creating an API object.
     */
    public static IWXAPI getWxApi() {
        if (sIWXAPI == null) {
            synchronized (WxUtils.class) {
                if (sIWXAPI == null) {
                    sIWXAPI = WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WX_APP_ID");
                }
            }
        }
        return sIWXAPI;
    }

    /**
     * True only when WeChat is installed and reports API support; the second check is skipped when
     * the first fails.
     */
    public static boolean isSupportWx() {
        return getWxApi().isWXAppInstalled() && getWxApi().isWXAppSupportAPI();
    }

    /**
     * 统一分享方法
     *
     * @param message 分享内容
     */
    public static void sendReq(WXMediaMessage message, int scene, String transactionTag) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction(transactionTag);
        req.message = message;
        req.scene = scene;
        getWxApi().sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // A null tag yields the current epoch milliseconds alone; otherwise the tag is prefixed,
        // so "img" at 12345 ms gives "img12345". Two requests with one tag in the same millisecond
        // get the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] getScaleBitmapBytes(Bitmap bitmap, long maxKb) {
        // Delegates to the library's quality compression, forwarding maxKb unchanged as its size
        // limit.
        return ImageUtils.compressByQuality(bitmap, maxKb);
    }

    /**
     * 把带透明度的像素混合到白色背景上, 返回不透明的图片.
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int argb;
        // Pixels are filled row by row, so index y * width + x matches the row-major layout that
        // createBitmap expects with width as the stride.
        int[] aryPix = new int[width * height];
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 获得像素点的颜色值
                argb = bitmap.getPixel(x, y);
                aryPix[index++] = getMixtureWhite(argb);
            }
        }
        // Returns a new bitmap and leaves the input as it was; every pixel is fully opaque because
        // Color.rgb sets alpha to 255.
        return Bitmap.createBitmap(aryPix, width, height,
                Bitmap.Config.ARGB_8888);
    }

    private static int getMixtureWhite(int argb) {
        // 获得颜色值中的 a r g b
        int a = Color.alpha(argb);
        int r = Color.red(argb);
        int g = Color.green(argb);
        int b = Color.blue(argb);
        return Color.rgb(getSingleMixtureWhite(r, a), getSingleMixtureWhite(g, a),
                getSingleMixtureWhite(b, a));
    }

    private static int getSingleMixtureWhite(int colour, int alpha) {
        // Alpha-blends one channel over white, using colour * a / 255 + (255 - a) with integer
        // division. a = 0 gives 255 (white), and a = 255 gives the colour itself. Colour 100 at a
        // = 128 gives 127 + 12800 / 255 = 127 + 50 = 177.
        int re = 255 - alpha + colour * alpha / 255;
        return re <= 255 ? re : 255;
    }

    /**
     * Returns null for a null or empty string, for malformed Base64 (Base64.decode throws
     * IllegalArgumentException, caught below), for input that decodes to no bytes, and for bytes
     * that are not a decodable image.
     */
    public static Bitmap getBase64Bitmap(String bitmapBase64Str) {
        if (!ObjectUtils.isEmpty(bitmapBase64Str)) {
            try {
                byte[] bytes = Base64.decode(bitmapBase64Str, Base64.DEFAULT);
                if (!ObjectUtils.isEmpty(bytes)) {
                    return Bytes2Bitmap(bytes);
                } else {
                    return null;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    public static Bitmap Bytes2Bitmap(byte[] byteArray) {
        if (!ObjectUtils.isEmpty(byteArray)) {
            // decodeByteArray returns null when the bytes are not a supported image format.
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } else {
            return null;
        }
    }

}
