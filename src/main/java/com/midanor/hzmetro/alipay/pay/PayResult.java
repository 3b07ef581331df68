package com.midanor.hzmetro.alipay.pay;

import android.text.TextUtils;

/**
 * Alipay's payment answer "resultStatus={..};memo={..};result={..}" split into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // A part ends only where the next key starts, so braces or ';' inside a value stay in it.
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = getValue(part, "resultStatus=");
            } else if (part.startsWith("result=")) {
                result = getValue(part, "result=");
            }
        }
    }

    private static String getValue(String part, String key) {
        String value = part.substring(key.length());
        if (value.startsWith("{")) {
            value = value.substring(1);
        }
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
