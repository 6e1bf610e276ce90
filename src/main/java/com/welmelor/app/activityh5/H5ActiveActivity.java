package com.welmelor.app.activityh5;

import android.content.Intent;
import android.os.Bundle;

import com.welmelor.app.utils.Utils;
import com.welmelor.common.Config;

/**
 * 活动网页 (物业缴费、师傅服务), opened from the older family tab: "url" is a path on the old web
 * host; with "isall" it is the whole page address there and carries the account.
 */
public class H5ActiveActivity extends H5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isall", false)) {
            intent.putExtra("url", Utils.getH5Url(Config.OLD_H5BASE_URL + intent.getStringExtra("url")));
        }
        super.onCreate(savedInstanceState);
    }
}
