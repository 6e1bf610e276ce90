// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient. Baidu's positioning needs
// its servers and a device, so the location comes from settings (Java system properties):
//   baidu.location.lat, baidu.location.lng   the fix (both needed; without them every fix fails
//                                            with BDLocation.TypeServerError)
//   baidu.location.province, .city, .district, .street   its address (given when the option asks
//                                            for one)
// start() delivers a fix to the registered listeners on the main thread, then again every scan
// span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mDeliver);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private BDLocation locate() {
        String lat = System.getProperty("baidu.location.lat");
        String lng = System.getProperty("baidu.location.lng");
        Address address = mOption.isNeedAddress
                ? new Address(System.getProperty("baidu.location.province"), System.getProperty("baidu.location.city"),
                System.getProperty("baidu.location.district"), System.getProperty("baidu.location.street"))
                : new Address(null, null, null, null);
        try {
            return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lng), address);
        } catch (NullPointerException | NumberFormatException e) {
            return new BDLocation(BDLocation.TypeServerError, Double.MIN_VALUE, Double.MIN_VALUE, new Address(null, null, null, null));
        }
    }
}
