/*
 * Holds the gateway's response envelope: status codes, messages, a retry flag, a trace id and
 * biz_content, a JSON string that carries the payload. Success needs both result and sub_result
 * equal to 0000. For result 200006 the sub fields carry the code and message shown, and result
 * 200017 gives an empty message. getBizBean and getBizList parse biz_content into caller-chosen
 * types with Gson, and return null instead of throwing when it is empty or cannot be parsed.
 */
package com.midanor.hzmetro.data.sign.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class BaseBizResponse {
    private String result;

    private String sub_result;
    private String message;
    private String sub_message;
    private int retry_flag;//交易失败时是否需要重试
    private String request_id;//溯源标识
    private String biz_content;

    public String getBiz_content() {
        return biz_content;
    }

    public void setBiz_content(String biz_content) {
        this.biz_content = biz_content;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRetry_flag() {
        return retry_flag;
    }

    public void setRetry_flag(int retry_flag) {
        this.retry_flag = retry_flag;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getSub_result() {
        return sub_result;
    }

    public void setSub_result(String sub_result) {
        this.sub_result = sub_result;
    }

    public String getSub_message() {
        return sub_message;
    }

    public void setSub_message(String sub_message) {
        this.sub_message = sub_message;
    }

    /**
     * Fills the status fields from a parsed response; biz_content is not set here. Missing keys
     * become empty strings and a missing retry_flag becomes 0. A null argument leaves the object
     * unchanged.
     */
    public void setData(JSONObject result){
        if (result == null)
            return;
        setRequest_id(result.optString("request_id"));
        setResult(result.optString("result"));
        setSub_result(result.optString("sub_result"));
        setMessage(result.optString("message"));
        setSub_message(result.optString("sub_message"));
        setRetry_flag(result.optInt("retry_flag"));

    }

    public boolean isOk(){
        return "0000".equals(result) && "0000".equals(sub_result);
    }

    public String getResultInfo(){
        if ("200006".equals(result)) {
            return sub_result;
        }else {
           return result;
        }
    }

    public String getMessageInfo() {
        if ("200017".equals(result)) {
            return "";
        } else if ("200006".equals(result)) {
            return sub_message;
        } else {
            return message;
        }
    }

    /**
     * If biz_content has a non-empty result member, only that member is parsed, so
     * {"result":{"a":1}} parses {"a":1}; otherwise the whole biz_content is parsed. biz_content
     * that is not a JSON object fails the JSONObject constructor and gives null.
     */
    public <T> T getBizBean(Class<T> cls) {
        if (!TextUtils.isEmpty(getBiz_content())) {
            try {
                Gson bizGson = new Gson();
                JSONObject jsonObject = new JSONObject(getBiz_content());
                if (jsonObject.has("result") && !TextUtils.isEmpty(jsonObject.optString("result"))) {
                    return (T) bizGson.fromJson(jsonObject.optString("result"), cls);
                } else {
                    return (T) bizGson.fromJson(getBiz_content(), cls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects biz_content to be a JSON array and does not unwrap a result member the way
     * getBizBean does.
     */
    public <T> List<T> getBizList(Class<T> cls) {
        if (!TextUtils.isEmpty(getBiz_content())) {
            try {
                ParameterizedTypeImpl pt = new ParameterizedTypeImpl(cls);
                Gson bizGson = new Gson();
                List<T> lst = bizGson.fromJson(getBiz_content(), pt);
                return lst;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Describes List<cls> to Gson, since a Class alone cannot carry the element type; the owner is
     * null because List is a top-level type.
     */
    private class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
