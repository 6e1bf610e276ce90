/*
 * Shows a list of door choices passed in as JSON and reports the tapped row back through EventBus.
 * The bundle's type string picks both the title and the event code: "factory" uses 206 and "type"
 * uses 207. Any other value, including a missing bundle, finishes the screen at once. Tapping a
 * row posts a SmartEvent with that code and the row position, then closes the screen.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartDoorSelectAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.SmartDoorSelect;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.okhttp.convert.JsonConvert;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能门相关选择
 */

public class SmartDoorSelectActivity extends BaseActivity {
    private ListView lv;
    private String type;
    private List<SmartDoorSelect> list;

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getString("type");
            // The list arrives as a JSON string and is turned back into SmartDoorSelect objects
            // with a TypeToken, since a generic List type can't be expressed as a plain Class.
            list = JsonConvert.fromJson(
                    bundle.getString("list"),
                    new TypeToken<List<SmartDoorSelect>>() {
                    }.getType());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_select;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        if ("factory".equals(type)) {
            titleBar.setTitle(R.string.smart_door_factory);
        } else if ("type".equals(type)) {
            titleBar.setTitle(R.string.smart_door_type);
        } else {
            finish();
        }
        lv = findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("factory".equals(type)) {
                    // The position is sent rather than the item, so the receiver has to index the
                    // same list it passed in.
                    EventBus.getDefault().post(new SmartEvent(206, position));
                } else if ("type".equals(type)) {
                    EventBus.getDefault().post(new SmartEvent(207, position));
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // With a null or empty list no adapter is set, and the list view stays blank.
        if (!ObjectUtils.isEmpty(list)) {
            lv.setAdapter(new SmartDoorSelectAdapter(list));
        }
    }
}
