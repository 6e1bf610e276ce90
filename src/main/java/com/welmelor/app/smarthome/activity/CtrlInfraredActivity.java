/*
 * Shows the control menu for one infrared gateway, taken from the "infrared" extra. It empties the
 * shared learned-key set and lays out eight cells whose positions map one to one onto the screens
 * opened on tap. Every screen gets the same gateway and isCtrl true, so its keys send rather than
 * learn.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.SmartHomeListAd;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.until.GridAdapterModel;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外网关控制：情景、各遥控器（以控制方式打开，isCtrl）和红外编辑器。extra "infrared" 原样传给各界面。
 */
public class CtrlInfraredActivity extends BaseActivity {

    private Infrared mInfrared;

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_editor;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Read once and reused for every tap. A missing entry leaves it null, and null is then
        // passed on to each screen.
        mInfrared = (Infrared) bundle.getSerializable("infrared");
    }

    @Override
    protected void initView() {
        findViewById(R.id.left_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // 按键状态属于一个网关，进入时重新读取
        SmartConfigs.keyState.clear();
        // Order matters: it must match the screens array in the click handler. Position 0 is
        // scenes, 1 the air conditioner, and so on up to 7, the editor.
        List<GridAdapterModel> models = new ArrayList<>();
        models.add(new GridAdapterModel(getString(R.string.ir_scenes), R.drawable.btn_intelligenthf_home_furnishing));
        models.add(new GridAdapterModel(getString(R.string.kong_tiao), R.drawable.btn_intelligenthf_video_surveillance));
        models.add(new GridAdapterModel(getString(R.string.dian_shi), R.drawable.btn_intelligenthf_alarm_record));
        models.add(new GridAdapterModel(getString(R.string.dvd), R.drawable.btn_intelligenthf_home_furnishing));
        models.add(new GridAdapterModel(getString(R.string.top_box), R.drawable.btn_intelligenthf_video_surveillance));
        models.add(new GridAdapterModel(getString(R.string.custom1), R.drawable.btn_intelligenthf_alarm_record));
        models.add(new GridAdapterModel(getString(R.string.custom2), R.drawable.btn_intelligenthf_home_furnishing));
        models.add(new GridAdapterModel(getString(R.string.ir_editor), R.drawable.btn_intelligenthf_video_surveillance));
        GridView grid = findViewById(R.id.gridInfraredEditior);
        grid.setAdapter(new SmartHomeListAd(this, models));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("infrared", mInfrared);
                bundle.putBoolean("isCtrl", true);
                // Indexed by the tapped position, so a new cell needs its screen at the same
                // index. With eight models and eight screens, position 3 opens
                // InfraredDVDActivity.
                Class<?>[] screens = {CtrlInfSceneActivity.class, InfraredAirCtrlActivity.class, InfraredTVActivity.class,
                        InfraredDVDActivity.class, InfraredTopBoxActivity.class, InfraredCustom1Activity.class,
                        InfraredCustom2Activity.class, InfraredEditorActivity.class};
                startActivity(screens[position], bundle);
            }
        });
    }
}
