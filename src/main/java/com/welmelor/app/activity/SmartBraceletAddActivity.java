/*
 * Binds a smart bracelet from a serial number, which is typed or read with the QR scanner, and a
 * nickname. Scanning first asks for camera permission, then starts the capture screen, and the
 * scanned text fills the serial field. The add button checks that both fields are filled in.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.zxing.CaptureActivity;

public class SmartBraceletAddActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to identify the scanner's result.
     */
    private static final int REQUEST_SMART_BRACELET_SN = 36;

    private EditText et_sn;
    private EditText et_nickname;
    private TextView tv_factory;
    private TextView tv_type;
    private TextView tv_relation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_bracelet_add;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.smart_bracelet_bind);

        et_sn = findViewById(R.id.et_smart_bracelet_add_sn);
        et_nickname = findViewById(R.id.et_smart_bracelet_add_nickname);
        tv_factory = findViewById(R.id.tv_smart_bracelet_add_factory);
        tv_type = findViewById(R.id.tv_smart_bracelet_add_type);
        tv_relation = findViewById(R.id.tv_smart_bracelet_add_relation);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.iv_smart_bracelet_add_sn:
                // 扫描二维码 获取设备编号
                PermissionHelper.requestCamera(mContext, () ->
                        startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_BRACELET_SN));
                break;

            case R.id.btn_smart_bracelet_add:
                addSmartBracelet();
                break;
        }
    }

    /**
     * 添加智能手环
     */
    private void addSmartBracelet() {
        String sn = et_sn.getText().toString().trim();
        String nickname = et_nickname.getText().toString().trim();
        // Both values are trimmed first, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(nickname)) {
            showToast(R.string.smart_bracelet_is_not_null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan can return no intent, so a null result is ignored before the result
        // code is read.
        if (data == null) {
            return;
        }
        //RESULT_OK = -1
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SMART_BRACELET_SN:
                    // The scanner returns its text under the "result" extra, and it replaces
                    // anything already typed in the serial field.
                    String returnedData = data.getStringExtra("result");
                    et_sn.setText(returnedData);
                    break;
                default:
                    break;
            }
        }
    }


}
