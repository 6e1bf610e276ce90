/*
 * Shows an advertisement image passed in the launch bundle and lets the user either open its link
 * or close it. initBundle stores the image and link URLs, and initData loads the image with
 * bg_splash as the error drawable. A tap on the image opens the link page through H5Utils before
 * finishing.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.ImageLoader;

/**
 * 开屏广告页
 */
public class OpenMarketActivity extends BaseActivity {

    private ImageView iv_market;
    private String picUrl;
    private String linkUrl;
    private String packetId;

    @Override
    protected void initBundle(Bundle bundle) {
        // With no bundle the fields stay null, so both the image load and the link tap receive
        // null.
        if (null != bundle) {
            picUrl = bundle.getString("imageUrl");
            linkUrl = bundle.getString("url");
            packetId = bundle.getString("redPacketId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_market;
    }

    @Override
    protected void initView() {
        iv_market = findViewById(R.id.iv_open_market);
    }

    @Override
    protected void initData() {
        RequestOptions options = new RequestOptions().error(R.drawable.bg_splash);
        ImageLoader.loadWelmeLorImage(picUrl,options, iv_market);
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_market:
                H5Utils.toH5Activity(linkUrl);
                // Finishing after opening the link takes the advert off the back stack, so
                // returning from the page does not show it again.
                finish();
                break;
            case R.id.iv_market_close:
                finish();
                break;
            default:
                break;
        }
    }

}
