/*
 * Receives the result the WeChat SDK reports for a payment and turns it into an EventBus message.
 * initData builds an IWXAPI with Config.APP_ID and hands it the launching intent, and onNewIntent
 * does the same for later intents. The SDK then calls onResp, which posts WX_PAY_SUCCESS or
 * WX_PAY_FAILED and closes the screen.
 */
package com.welmelor.app.wxapi;

import android.content.Intent;
import android.view.KeyEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.common.Config;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信独立回调页面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Set in initData and set to null in onDestroy; onNewIntent dereferences it.
     */
    private IWXAPI api;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay_entry;
    }

    @Override
    protected void initData() {
        api = WXAPIFactory.createWXAPI(this, Config.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() returns this newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only error code 0 counts as success; any other code, for example -2, posts
        // WX_PAY_FAILED.
        boolean isSuccess = String.valueOf(resp.errCode).equals("0");
        // 108 支付成功，109 支付失败
        EventBus.getDefault().post(new MsgEvent(isSuccess ? MsgEvent.WX_PAY_SUCCESS : MsgEvent.WX_PAY_FAILED));
        // The screen closes after every response, whether it succeeded or failed.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes every activity except MainActivity, this one included, and returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtils.finishOtherActivities(MainActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
