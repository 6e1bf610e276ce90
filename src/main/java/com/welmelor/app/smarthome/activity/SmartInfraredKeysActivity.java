/*
 * Base screen for one infrared device on a host. Subclasses give the first key code, the key
 * labels and a fallback title; this class shows the labels in a grid and sends firstKey() plus the
 * tapped position through the device's control URL. The device and the host number come from the
 * launch bundle, and initView reads the device, so initBundle must run before it. The title is the
 * device name, or titleRes() when that name is empty. Each tap starts one request, with a progress
 * dialog while it runs and a toast of the reply.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.ControlDevice;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 主机红外设备的遥控按键宫格（同 SmartInfraredTVActivity）：点按键即经设备的 control_url 把键值
 * 作为状态发给主机，主机回复是否已学习该键。按键号从 {@link #firstKey()} 起依次编号。
 */
public abstract class SmartInfraredKeysActivity extends BaseActivity {

    /**
     * Read from the "device" extra. Its control URL, ID and type go into every request, and its
     * name sets the title.
     */
    private ControlDevice device;
    /**
     * Host number from the "deviceNum" extra, sent with every request.
     */
    private String deviceNum;

    /** 第一个按键的键值 */
    protected abstract int firstKey();

    /** 各按键的名称，依键值顺序 */
    protected abstract String[] keyNames();

    /** 设备没有名称时的标题 */
    protected abstract int titleRes();

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_keys;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        device = (ControlDevice) bundle.getSerializable("device");
        deviceNum = bundle.getString("deviceNum");
    }

    @Override
    protected void initView() {
        findViewById(R.id.left_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txtTitle)).setText(TextUtils.isEmpty(device.getName()) ? getString(titleRes())
                : device.getName());
        GridView gridKeys = findViewById(R.id.gridKeys);
        gridKeys.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, keyNames()));
        gridKeys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is position plus firstKey(), so the order of keyNames() decides what is
                // sent. In SmartInfraredDVDActivity, tapping position 7 sends 91 + 7 = 98.
                control(firstKey() + position);
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void control(int keyCode) {
        // Without a control URL no request is made, and the user only sees the network exception
        // toast.
        if (TextUtils.isEmpty(device.getControl_url())) {
            showToast(R.string.network_exception);
            return;
        }
        // Type and key code are sent as decimal strings, e.g. key 98 as "98".
        OkHttpRequest.setControlDevice(this, device.getControl_url(), deviceNum, device.getId(),
                device.getType() + "", keyCode + "", new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString result, Call call, Response response) {
                        // Shows the reply's message text unchanged; nothing else on the screen is
                        // updated.
                        showToast(result.getMsg());
                    }

                    @Override
                    public void onAfter(ResultString result, Exception e) {
                        // Closes the dialog opened in onBefore.
                        hideProgressDialog();
                    }
                });
    }
}
