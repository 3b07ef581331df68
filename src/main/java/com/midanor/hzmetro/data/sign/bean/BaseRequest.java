/*
 * Carries the common signing fields of a gateway request. The constructor takes the token from the
 * userid preference. signParams stamps a new timestamp and nonce and copies them into paramsMap
 * along with the charset, signature method, method, version and token, and ConvertUtils then signs
 * that map. Timestamp and nonce stay null until signParams runs, and each call replaces both.
 */
package com.midanor.hzmetro.data.sign.bean;

import com.midanor.hzmetro.data.sign.SignConstants;
import com.midanor.hzmetro.util.DateUtils;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
    private final String character = SignConstants.CHARSET_DEFAULT;
    private final String signatureMethod = SignConstants.SIGNATURE_TYPE;
    private String version;
    /**
     * Entries persist across calls: signParams overwrites its keys and ConvertUtils adds
     * biz_content. An unset method or version is stored as null.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    private String timestamp;//签名时间戳
    private String signatureNonce;//用于生成签名的随机数
    private String token;//签名的用户token
    private String method;

    public BaseRequest() {
        // With no stored userid the token is empty, and generateSign then fails when it cuts the
        // 16-character key.
        token = MySharedPreference.get("userid","");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSignature_nonce() {
        return signatureNonce;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public void signParams() {
        timestamp = DateUtils.getDetailDay(System.currentTimeMillis());
        paramsMap.put(SignConstants.TIMESTAMP, timestamp);
        paramsMap.put(SignConstants.CHARSET, getCharacter());
        paramsMap.put(SignConstants.SIGNATURE_METHOD, getSignature_method());
        signatureNonce = Utils.genRandomNum();
        paramsMap.put(SignConstants.SIGNATURE_NONCE, signatureNonce);

        paramsMap.put(SignConstants.METHOD, getMethod());
        paramsMap.put(SignConstants.VERSION, getVersion());
        paramsMap.put(SignConstants.TOKEN, token);

    }

    public String getCharacter() {
        return character;
    }

    public String getSignature_method() {
        return signatureMethod;
    }
}
