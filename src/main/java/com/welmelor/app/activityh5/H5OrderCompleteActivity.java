/*
 * Copies the extra "h5url" into a fresh bundle under "url" and hands only that bundle to the
 * parent.
 */
package com.welmelor.app.activityh5;

import android.os.Bundle;

/**
 * 支付结果页: 打开 "h5url" 参数指定的网页 (支付成功或失败页).
 */
public class H5OrderCompleteActivity extends H5Activity {

    @Override
    protected void initBundle(Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putString("url", extras.getString("h5url"));
        super.initBundle(bundle);
    }
}
