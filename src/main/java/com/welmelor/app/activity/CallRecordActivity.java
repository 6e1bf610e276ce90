package com.welmelor.app.activity;

import com.welmelor.app.activity.uhome.UHomeCallRecordActivity;

/**
 * 呼叫记录：与 uHome 的呼叫记录同一界面（本房屋的全部通话 / 未接来电，见 CallRecordDao）。
 */
public class CallRecordActivity extends UHomeCallRecordActivity {
}
