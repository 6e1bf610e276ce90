/*
 * Pulls resultStatus and result out of an Alipay reply, either by splitting the pay string on
 * semicolons or by reading the two map keys; memo is dropped.
 */
package com.welmelor.app.wxapi;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果: PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}" 串, 或 payV2 返回的 Map.
 * resultStatus 为 9000 表示支付成功.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /** "key={value}" → "value" */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}" the prefix "resultStatus={" ends at 14 and the last brace is
        // at 18, giving "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
