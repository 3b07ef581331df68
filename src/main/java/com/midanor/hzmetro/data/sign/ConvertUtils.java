/*
 * Turns a request object into the signed JSON envelope the gateway expects. Each convert2json
 * writes the business fields as a JSON string under biz_content and then calls signParams to stamp
 * the request's params map. It then calls generateSign, which adds biz_content to that map, signs
 * its sorted, percent-encoded form and copies the stamped values into the envelope. signParams
 * must run before generateSign, because the signature and the timestamp field read what it puts in
 * place. A failure anywhere yields an empty string rather than an exception.
 */
package com.midanor.hzmetro.data.sign;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;
import com.midanor.hzmetro.metro.unionpay.bean.request.PayBean;
import com.midanor.hzmetro.util.EncryptionUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ConvertUtils {
    public static RequestBody createRequestBody(BaseRequest request) {
        String json = convert2json(request);
        // If conversion failed, json is empty and the body is sent with no content.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return body;
    }

    public static String convert2json(PayBean bean){
        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SignConstants.BIZ_CONTENT, new Gson().toJson(bean));
            bean.signParams();

            generateSign(jsonObject, bean);

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    static String convert2json(BaseRequest request) {
        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject bizparamsObject = new JSONObject();
            Class paramClass = request.getClass();
            // getDeclaredFields sees only fields declared on the runtime class, not inherited
            // ones; a field holding null is dropped, because org.json removes a key that is put
            // with null.
            for (Field field : paramClass.getDeclaredFields()) {
                field.setAccessible(true);
                bizparamsObject.put(field.getName(), field.get(request));
            }
            jsonObject.put(SignConstants.BIZ_CONTENT, bizparamsObject.toString());
            request.signParams();

            generateSign(jsonObject, request);

            json = jsonObject.toString();
        } catch (Exception e) {
            // Any failure, including the IllegalStateException from generateSign, leaves json as
            // the empty string.
            e.printStackTrace();
        }
        return json;
    }

    private static void generateSign(JSONObject jsonObject, BaseRequest baseRequest) {
        try {
            // biz_content joins the map so the signature covers the business payload as well as
            // the stamped fields.
            baseRequest.getParamsMap().put(SignConstants.BIZ_CONTENT, jsonObject.optString(SignConstants.BIZ_CONTENT));
            String signStr = baseRequest.getToken();
            // The key is the last 16 characters of the token. A token shorter than 16 throws here;
            // the catch then passes the failure on to the caller instead of a partial object.
            String sign = EncryptionUtils.encryption(getParamString(baseRequest.getParamsMap()), signStr.substring(signStr.length() - 16));
            jsonObject.put(SignConstants.SIGNATURE, sign);
            jsonObject.put(SignConstants.TIMESTAMP, baseRequest.getTimestamp());
            jsonObject.put(SignConstants.CHARSET, baseRequest.getCharacter());
            jsonObject.put(SignConstants.SIGNATURE_NONCE, baseRequest.getSignature_nonce());
            jsonObject.put(SignConstants.SIGNATURE_METHOD, baseRequest.getSignature_method());
            jsonObject.put(SignConstants.METHOD, baseRequest.getMethod());
            jsonObject.put(SignConstants.VERSION, baseRequest.getVersion());
            jsonObject.put(SignConstants.TOKEN, baseRequest.getToken());

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    private static String getParamString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Object[] keys = keySet(map);
        // Keys sort in natural String order, so the result does not depend on HashMap iteration
        // order; a null value is appended as the text null. Example: {version=1.0.0, method=a.b}
        // joins to method=a.b&version=1.0.0&.
        Arrays.sort(keys);
        String value;
        StringBuilder encodedParams = new StringBuilder();
        for (Object key : keys) {
            encodedParams.append(percentEncode(String.valueOf(key))).append("=");
            value = map.get(key);
            encodedParams.append(percentEncode(value)).append("&");
        }
        value = encodedParams.toString();
        // Drops the trailing ampersand and encodes the whole string again, so the example becomes
        // method%3Da.b%26version%3D1.0.0 and any percent sign from the first pass becomes %25.
        sb.append(percentEncode(value.substring(0, value.length() - 1)));
        return sb.toString();
    }

    private static Object[] keySet(Map<String, String> map) {
        Set<String> keySet = map.keySet();
        Iterator<String> it = keySet.iterator();
        String[] keys = new String[keySet.size()];
        int i = 0;
        while (it.hasNext()) {
            keys[i++] = it.next();
        }
        return keys;
    }

    private static String percentEncode(String value) {
        try {
            // Turns URLEncoder's form encoding into RFC 3986 style: spaces as %20, asterisks as
            // %2A, tildes left as they are. Null in gives null out.
            return value != null ? URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~") : null;
        } catch (UnsupportedEncodingException e) {

        }

        return null;
    }
}
