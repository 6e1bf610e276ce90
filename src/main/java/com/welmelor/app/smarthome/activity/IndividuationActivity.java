/*
 * Lets the user choose between showing devices grouped by room or as a plain list. The choice is
 * stored under "isPressRoom" in the private "cfg" preferences and copied into the static
 * SmartConfigs.isPressRoom so that other screens can read it without going through preferences.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

/**
 * 个性化
 *
 */
public class IndividuationActivity extends BaseActivity {
  private IndividuationActivity instance = this;
  private RelativeLayout left_rl;
  private RadioGroup groupInd;
  private RadioButton RBtnPressRoom, RBtnByList;

  private boolean isPressRoom;
  /**
   * Set in initData; the radio listener depends on it, so it must be assigned before any radio
   * button is checked.
   */
  private SharedPreferences sp;

  @Override
  protected int getLayoutId() {
    return R.layout.individuation;
  }

  @Override
  public void initView() {
    left_rl = (RelativeLayout) findViewById(R.id.left_rl);
    groupInd = (RadioGroup) findViewById(R.id.groupInd);
    RBtnPressRoom = (RadioButton) findViewById(R.id.RBtnPressRoom); //按房间显示
    RBtnByList = (RadioButton) findViewById(R.id.RBtnByList);  //按列表显示

    setListener();
  }

  public void setListener() {
    left_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    groupInd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // initData checks a button after setting sp, so this listener also fires once on open and
        // commits the stored value again.
        SharedPreferences.Editor editor = sp.edit();
        if (checkedId == RBtnPressRoom.getId()) {
          editor.putBoolean("isPressRoom", true);
          // commit writes synchronously, so the preference is saved before the static flag
          // changes.
          editor.commit();
          SmartConfigs.isPressRoom = true;
        } else if (checkedId == RBtnByList.getId()) {
          editor.putBoolean("isPressRoom", false);
          editor.commit();
          SmartConfigs.isPressRoom = false;
        }
      }
    });
  }

  @Override
  public void initData() {
    sp = instance.getSharedPreferences("cfg", Context.MODE_PRIVATE);
    // When nothing is stored yet, the default is true, meaning room-grouped display.
    isPressRoom = sp.getBoolean("isPressRoom", true);

    if (isPressRoom) {
      RBtnPressRoom.setChecked(true);
    } else {
      RBtnByList.setChecked(true);
    }
  }
}
