/*
 * Builds the signed JSON bodies for requests. The business data is serialized into a "biz_content"
 * string. That string is added to the request's parameter map, the map is turned into a sorted,
 * URL-encoded string, and the result is signed with HMAC-SHA256 using the last 16 characters of
 * the token. The signature and common fields are then added beside biz_content. biz_content must
 * be in place before signing, because the signing step reads it back from the JSON object.
 */
package com.midanor.hzmetro.data.sign;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;
import com.midanor.hzmetro.metro.unionpay.bean.request.PayBean;
import com.midanor.hzmetro.util.SignUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * <p>
 * 功能描述：生成带签名的请求参数（biz_content、签名及公共字段）
 * <p>
 */
public class RequestSigner {

    static String buildSignedParams(BaseRequest request) {
        JSONObject jsonParent = new JSONObject();
        String params = "";
        try {

            //生成通用业务数据
            JSONObject jsonChild = new JSONObject();
            // getDeclaredFields covers only fields declared on the runtime class itself, so fields
            // inherited from a superclass do not appear in biz_content.
            Field[] fields = request.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                jsonChild.put(field.getName(), field.get(request));
            }

            jsonParent.put("biz_content", jsonChild.toString());
            // signParams runs before the signature is computed, so whatever it sets on the request
            // is in place when getParamsMap is read.
            request.signParams();
            addSignatureFields(jsonParent, request);
            params = jsonParent.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String signPayBean(PayBean payBean) {
        JSONObject jsonParent = new JSONObject();
        String params = "";
        try {

            // Here biz_content is the Gson JSON of the whole PayBean rather than a field-by-field
            // reflection.
            jsonParent.put("biz_content", new Gson().toJson(payBean));
            payBean.signParams();
            addSignatureFields(jsonParent, payBean);
            params = jsonParent.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static RequestBody toRequestBody(BaseRequest request) {
        String params = buildSignedParams(request);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(mediaType, params);
    }

    private static void addSignatureFields(JSONObject jsonObject, BaseRequest request) {

        try {
            //对参数生成签名，密钥为 token 的后 16 位
            request.getParamsMap().put("biz_content",jsonObject.optString("biz_content"));
            String token = request.getToken();
            // A token that is null or shorter than 16 characters throws here. The catch then
            // passes the failure on to the caller instead of returning a partial object.
            jsonObject.put("signature", SignUtils.hmacSha256(buildSignString(request.getParamsMap()), token.substring(token.length() - 16)));

            jsonObject.put("timestamp", request.getTimestamp());
            jsonObject.put("character", request.getCharacter());
            jsonObject.put("signature_nonce", request.getSignature_nonce());
            jsonObject.put("signature_method", request.getSignature_method());
            jsonObject.put("method", request.getMethod());
            jsonObject.put("version", request.getVersion());
            jsonObject.put("token", request.getToken());

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String buildSignString(Map<String, String> params) {
        if (null == params || params.isEmpty()) {
            return "";
        }
        // Keys are sorted in natural String order, which is case-sensitive, so uppercase keys come
        // first.
        String[] keys = params.keySet().toArray(new String[0]);
        //按照字母将keys排序,准备拼接
        Arrays.sort(keys);
        StringBuilder src = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(urlEncode(key));
            builder.append("=");
            builder.append(urlEncode(params.get(key)));
            builder.append("&");
        }
        // Drops the trailing "&", then URL-encodes the whole joined string a second time. For
        // example, {b:"x y", a:"1"} joins to "a=1&b=x%20y", which becomes "a%3D1%26b%3Dx%2520y".
        src.append(urlEncode(builder.toString().substring(0, builder.length() - 1)));
        return src.toString();
    }

    private static String urlEncode(String str) {
        if (null != str) {
            try {
                // Turns URLEncoder's form encoding into percent encoding: a space becomes "%20"
                // instead of "+", "*" becomes "%2A", and "~" stays literal. A null input is
                // returned as null.
                str = URLEncoder.encode(str, "UTF-8")
                                .replace("+", "%20")
                                .replace("*", "%2A")
                                .replace("%7E", "~");
            } catch (UnsupportedEncodingException ignored) {
                return null;
            }
        }
        return str;
    }

}
