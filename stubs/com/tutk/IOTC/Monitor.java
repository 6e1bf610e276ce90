// Stand-in for the TUTK IOTC camera SDK's video view (com.tutk.IOTC.Monitor): a View that shows
// the last frame of the Camera channel it is attached to, stretched to the view (setFixXY(true))
// or fitted inside it keeping the frame's proportions.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View implements IMonitor, IRegisterIOTCListener {

    private Camera camera;
    private int avChannel;
    private boolean fixXY;
    private volatile Bitmap frame;
    private final Rect dst = new Rect();

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixXY(boolean fixXY) {
        this.fixXY = fixXY;
        invalidate();
    }

    @Override
    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        this.avChannel = avChannel;
        camera.registerIOTCListener(this);
    }

    @Override
    public void deattachCamera() {
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            camera = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bmp = frame;
        if (bmp == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (fixXY) {
            dst.set(0, 0, w, h);
        } else {
            float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
            int dw = Math.round(bmp.getWidth() * scale);
            int dh = Math.round(bmp.getHeight() * scale);
            dst.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
        }
        canvas.drawBitmap(bmp, null, dst, null);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        if (avChannel == this.avChannel) {
            frame = bmp;
            postInvalidate();
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
                                 int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
