/*
 * Collects a six-digit temporary lock password with a start date, an effective time and a use
 * count, then sends it to the server to add a new one or change an existing one. initBundle
 * chooses the mode: a SmartDoorTempPwd passed as "tempKey" turns on edit mode, and initData then
 * fills the fields from it. The date wheel and the two list dialogs write into the shared fields
 * effectiveDate, effectiveTime and effectiveCount. confirmAddTempPwd checks these fields before
 * setTempPwd sends them. On a success result code the screen returns RESULT_OK and closes, so the
 * caller can reload its list.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.pickerview.TimePickerView;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemRountGoto;
import com.welmelor.app.ui.PopListDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class SmartDoorAddTempKeyActivity extends BaseActivity {

    private TimePickerView pvCustomTime;

    /**
     * Read from the launch bundle and passed unchanged to the save request.
     */
    private String devId,opId;
    /**
     * effectiveDate is either the stored start text of an edited record or, after a pick, the
     * offset in seconds from now as a string; effectiveTime is the duration text shown and sent.
     */
    private String effectiveDate, effectiveTime;
    /**
     * 0 means no count chosen yet, which confirmAddTempPwd rejects; the list dialog sets values
     * from 1 to 5.
     */
    private int effectiveCount;

    private boolean isModify;

    private EditText et_temp_pwd;
    private Button btn_confirm;
    private ItemRountGoto item_date, item_time, item_count;

    /**
     * Non-null only in edit mode; it supplies the password id and state for the save request.
     */
    private SmartDoorTempPwd tempPwd;

    @Override

    protected int getLayoutId() {
        return R.layout.activity_smart_door_add_temp_key;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
        tempPwd = (SmartDoorTempPwd) bundle.getSerializable("tempKey");
        // A missing "tempKey" entry means add mode.
        isModify = null != tempPwd;
    }

    @Override
    protected void initView() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(isModify ? R.string.modify_temp_pwd : R.string.add_temp_pwd);

        et_temp_pwd = findViewById(R.id.et_temp_pwd);
        btn_confirm = findViewById(R.id.btn_confirm);

        item_date = findViewById(R.id.item_effective_date);
        item_time = findViewById(R.id.item_effective_time);
        item_count = findViewById(R.id.item_effective_count);
    }

    @Override
    protected void initData() {
        btn_confirm.setText(isModify ? R.string.confirm_modify : R.string.confirm_add);

        item_date.setLeftTv(getString(R.string.effective_date));
        item_time.setLeftTv(getString(R.string.effective_time));
        item_count.setLeftTv(getString(R.string.effective_count));
        if (isModify) {
            et_temp_pwd.setText(tempPwd.getTempPWD());

            effectiveDate = tempPwd.getEffectTime();
            // The stored value is divided by 60.0, so 30 becomes "0.5" and 120 becomes "2.0"; a
            // list pick would give "2" for the same choice.
            effectiveTime = tempPwd.getEffectiveTime() / 60.0 + "";
            effectiveCount = tempPwd.getEffectiveNum();

            item_date.setRightTv(effectiveDate);
            item_time.setRightTv(effectiveTime);
            item_count.setRightTv(effectiveCount + "");
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.item_effective_date:
                showEffectPop();
                break;
            case R.id.item_effective_time:
                // Each label's index matches the value the item callback stores, except index 0,
                // which maps to "0.5".
                showEffectPop(true, new String[]{"0.5", "1", "2", "3", "4"});
                break;
            case R.id.item_effective_count:
                // The callback stores position + 1, so these labels match the count that is sent.
                showEffectPop(false, new String[]{"1", "2", "3", "4", "5"});
                break;
            case R.id.btn_confirm:
                confirmAddTempPwd();
                break;
            default:
                break;
        }
    }

    private void showEffectPop() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the password field's window token to close the keyboard, so the wheel is not
        // covered.
        imm.hideSoftInputFromWindow(et_temp_pwd.getWindowToken(), 0);

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Stores the gap from now in whole seconds: a pick one hour ahead gives 3600000 ms
                // / 1000 = "3600". A past pick gives a negative number such as "-60", which then
                // fails the digits-only test in confirmAddTempPwd.
                effectiveDate = (date.getTime() - new Date().getTime()) / 1000 + "";
                // The row shows the readable date, while effectiveDate holds the offset that is
                // sent.
                item_date.setRightTv(getTime(date));
            }
        }).setDate(selectedDate)
                .setContentSize(21)//滚轮文字大小
                .setType(new boolean[]{false, true, true, true, true, false})//分别对应年月日时分秒
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        pvCustomTime.show();
    }

    /**
     * Formats with the device's default locale and time zone, in the same pattern that
     * confirmAddTempPwd parses.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Returns false when the two are equal or when either string fails to parse.
     */
    private boolean isFirstDateBigger(String firstStr, String secondStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date firstDate = format.parse(firstStr);
            Date secondDate = format.parse(secondStr);
            return firstDate.getTime() > secondDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void confirmAddTempPwd() {
        String pwd = et_temp_pwd.getText().toString().trim();
        // The length is checked after trimming, so " 12345 " is rejected as five characters.
        if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
            showToast(R.string.please_input_6_pwd);
            return;
        }

        // Stays empty in add mode until a time is picked from the list.
        if (TextUtils.isEmpty(effectiveTime)) {
            showToast(R.string.please_select_effective_time);
            return;
        }

        if (0 == effectiveCount) {
            showToast(R.string.please_select_effective_count);
            return;
        }

        // Only in edit mode, a stored start date earlier than now, or one that does not parse, is
        // replaced by the current time. A fresh pick (a seconds offset) is sent as it is, as in
        // add mode, where effectiveDate is null if no date was picked.
        if (isModify && !TextUtils.isDigitsOnly(effectiveDate)) {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            try {
                // Only a start strictly earlier than now is moved forward to the current time.
                if (format.parse(effectiveDate).getTime() < date.getTime())
                    effectiveDate = getTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
                effectiveDate = getTime(date);
            }
        }

        setTempPwd(pwd);
    }

    /**
     * One dialog serves both lists; isEffectTime chooses which field the picked position is
     * written to.
     */
    private void showEffectPop(final boolean isEffectTime, String[] itemsData) {
        String title = getString(isEffectTime ? R.string.please_select_effective_time : R.string.please_select_effective_count);

        final PopListDialog dialog = new PopListDialog(this);
        if (!TextUtils.isEmpty(title))
            dialog.setTitle(title);
        dialog.setListData(itemsData);
        dialog.setOnItemCallback(new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isEffectTime) {
                    // Position 0 maps to "0.5" and any other position to its own number, so
                    // position 3 gives "3".
                    if (0 == position)
                        effectiveTime = "0.5";
                    else
                        effectiveTime = position + "";
                    item_time.setRightTv(effectiveTime);
                } else {
                    effectiveCount = position + 1;
                    item_count.setRightTv(effectiveCount + "");
                }
                Timber.d("onItemClick: time: " + effectiveTime + ", count: " + effectiveCount);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The gravity is set after show().
        dialog.setGravity(this);
    }

    private void setTempPwd(String pwd) {
        // Edit mode sends "1", the record's id and its state; add mode sends "0", an empty id and
        // state "1".
        OkHttpRequest.setSmartDoorTempKey(this, devId,opId, isModify ? "1" : "0", isModify ? tempPwd.getPwdID() : "", pwd,
                effectiveDate, effectiveTime, effectiveCount, isModify ? tempPwd.getState() + "" : "1", new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString t, Call call, Response response) {
                        // The server message is shown on failure as well as success; only a
                        // success result code closes the screen.
                        showToast(t.getMsg());
                        if (Utils.isState(t.getResultCode())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(ResultString t, Exception e) {
                        // Runs after success or failure, so the progress dialog never stays open.
                        hideProgressDialog();
                    }
                });
    }
}
