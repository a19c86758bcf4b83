/*
 * Copies the two known entries out of Alipay's payV2 result map into fields. Unknown keys are
 * ignored, and a null map or a missing key leaves the matching field null.
 */
package com.weldanor.app.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map Alipay's PayTask.payV2 returns: "resultStatus" ("9000" is paid), "result".
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map gives an object whose getters both return null.
        if (rawResult == null) {
            return;
        }
        // Map keys are unique, so each field is set at most once; TextUtils.equals also copes with
        // a null key.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
