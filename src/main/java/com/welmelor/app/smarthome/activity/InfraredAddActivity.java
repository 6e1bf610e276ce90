/*
 * A guide screen for adding an infrared device: Next opens WifiConnectionActivity with wifi_type
 * set to 1. The screen subscribes to EventBus and closes itself when an infrared refresh event
 * arrives, so it does not stay behind once the later steps have finished.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红外驱动  添加红外设备引导页
 */

public class InfraredAddActivity extends BaseActivity {

  private InfraredAddActivity instance = this;
  private RelativeLayout left_rl;
  private Button btnNext; //下一步

  @Override
  protected int getLayoutId() {
    return R.layout.infrared_add;
  }

  @Override
  protected boolean useEventBus() {
    // Without this, deviceEvent would never receive the event that closes this guide.
    return true;
  }

  @Override
  public void initView() {
    left_rl = (RelativeLayout) findViewById(R.id.left_rl);
    btnNext = (Button) findViewById(R.id.btnNext);

    setListener();
  }

  public void setListener() {
    left_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    btnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("wifi_type", 1);
        startActivity(WifiConnectionActivity.class, bundle);

      }
    });
  }

  @Override
  public void initData() {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void deviceEvent(SmartEvent event) {
    // Only the infrared refresh action closes the screen; other SmartEvent actions are ignored.
    if (SmartEvent.REFRESH_INFRARED_DEVICE == event.action) {
      finish();
    }
  }
}
