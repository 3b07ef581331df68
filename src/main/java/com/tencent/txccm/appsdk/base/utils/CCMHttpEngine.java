/*
 * A lazily created singleton around one OkHttpClient that sends asynchronous requests and reports
 * results through BLCallbackListener. The public send methods build a text, multipart-form or JSON
 * request and hand it to the private sendRequest. That method gives the request a new numeric id,
 * keeps its Call in mCallMap until a callback arrives, and enqueues it. A 2xx reply with a
 * non-empty body is parsed as JSON and routed to success when retcode is "0", otherwise to
 * failure. Network errors and empty or non-2xx replies become a synthetic JSON result with retcode
 * -100 or -101. Static helpers convert between maps and "key=value&key=value" strings.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.text.TextUtils;

import com.tencent.txccm.appsdk.CCMTicketCode;
import com.tencent.txccm.appsdk.business.CCMConstants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class CCMHttpEngine {
    /**
     * These client-side codes go into the retcode of synthetic failure results: -100 when the
     * request itself failed, -101 when the server replied without a usable body.
     */
    public static final int ERR_CLIENT_NETWORK = -100;
    public static final int ERR_SERVER_DATA = -101;

    private static final String TAG="CCMHttpEngine";
    private static final MediaType JSON = MediaType.parse("application/json");
    private static final MediaType TEXT = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public static final int CONNECT_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 30;
    public static final int WRITE_TIMEOUT = 30;

    private OkHttpClient mHttpClient;
    /**
     * A Hashtable, because entries are added on the caller's thread and removed on OkHttp's
     * callback threads.
     */
    private Map<Integer, Call> mCallMap = new Hashtable<>();
    private int mRequestId = 0;
    private volatile static CCMHttpEngine mInstance;

    /**
     * Double-checked locking: the volatile field keeps a second thread from seeing a half-built
     * instance.
     */
    public static CCMHttpEngine getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClient.class) {
                if (mInstance == null) {
                    mInstance = new CCMHttpEngine();
                }
            }
        }
        return mInstance;
    }

    private CCMHttpEngine() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);//设置连接超时时间

        // The logging choice is read once here, and the single client keeps it for the life of the
        // process; body-level logging prints whole request and response bodies.
        if (CCMTicketCode.getConfig().isLogEnable()) {
            builder.addNetworkInterceptor(httpLoggingInterceptor);
        }

        mHttpClient = builder.build();
    }


    public static HashMap<String,String> decryptAndParseRspData(String in,String pkey){
        try {
            String rsp_data = "";
            LogUtil.d("MyTag", "rsp_data : " + rsp_data);
            String[] splitStrs = rsp_data.split("&");
            if(splitStrs == null || splitStrs.length == 0){
                return null;
            }

            HashMap<String, String> rsp_map = new HashMap<>();
            for(int index=0;index<splitStrs.length ;index++){
                String[] kvStr = splitStrs[index].split("=");
                rsp_map.put(kvStr[0], kvStr[1]);
            }
            return rsp_map;
        }catch (Exception e){
            LogUtil.e("", e, "decrypt: ");
        }
        return null;
    }

    public static String decryptRspData(String in,String pkey){
        try {
            String rsp_data = "";
            LogUtil.d("MyTag", "rsp_data : " + rsp_data);
            return rsp_data;
        }catch (Exception e){
            LogUtil.e("", e, "decrypt: ");
        }
        return null;
    }

    /**
     * Splits on "&" and then on "=", so "a=1&b=2" gives {a=1, b=2}. Any exception makes the whole
     * result null: "a=" splits to ["a"], so reading kvStr[1] throws, and null input ends the same
     * way. A value containing "=" is cut at it ("a=b=c" maps a to b), and a repeated key keeps its
     * last value.
     */
    public static HashMap<String,String> parseRspData(String rsp_data){
        try {
            String[] splitStrs = rsp_data.split("&");
            if(splitStrs == null || splitStrs.length == 0){
                return null;
            }

            HashMap<String, String> rsp_map = new HashMap<>();
            for(int index=0;index<splitStrs.length ;index++){
                String[] kvStr = splitStrs[index].split("=");
                rsp_map.put(kvStr[0], kvStr[1]);
            }
            return rsp_map;
        }catch (Exception e){
            LogUtil.e("", e, "parse: ");
        }
        return null;
    }

    /**
     * Joins entries as key=value pairs separated by "&", in HashMap iteration order rather than
     * insertion order, with no URL-encoding.
     */
    public static String map2String(HashMap<String,String> data ){
        if(data == null || data.isEmpty()){
            return null;
        }
        StringBuilder dataBuilder = new StringBuilder();
        Iterator iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            dataBuilder.append(key);
            dataBuilder.append("=");
            dataBuilder.append(val);
            dataBuilder.append("&");
        }
        String dataStr = dataBuilder.toString();
        // Drops the trailing "&". The map is non-empty here, so at least "k=v&" was appended; for
        // example {a=1} gives "a=1".
        dataStr = dataStr.substring(0, dataStr.length()-1);
        return dataStr;
    }

    /**
     * With no body, sendTextPostRequest never calls post(), so the request goes out as a GET.
     */
    public void sendRequest(String url,BLCallbackListener listener){
        sendTextPostRequest(url,null,listener);
    }

    public void sendRequest(String url,String data,BLCallbackListener listener){
        LogUtil.d("", "sendRequest body = " + data);
        sendTextPostRequest(url,data,listener);
    }

    public void sendRequest(String url,HashMap<String,Object> data,BLCallbackListener listener){
        sendFormPostRequest(url,data,listener);
    }

    public void sendJsonPostRequest(String url, String data, final BLCallbackListener listener) {
        LogUtil.d(TAG, "sendJsonPostRequest ");
        LogUtil.d(TAG, "url=" + url);

        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        // Requests whose URL begins with the error-report prefix get an extra REFERER header;
        // other URLs are sent without it.
        if (url.startsWith(CCMConstants.UrlConstant.URL_ERROR_REPORT_CGI)) {
            requestBuilder.addHeader("REFERER", "https://servicewechat.com/WECHAT_APP_ID");
        }


        // Empty or null data leaves the builder at its default GET; otherwise the body is the
        // UTF-8 bytes of data, typed as application/json.
        if (!TextUtils.isEmpty(data)){
            RequestBody requestBody = RequestBody.create(JSON, data.getBytes(Util.UTF_8));
            requestBuilder.post(requestBody);
        }
        Request request = requestBuilder.build();
        sendRequest(request, listener);
    }

    private void sendTextPostRequest(String url, String data, final BLCallbackListener listener){
        LogUtil.d(TAG, "sendTextPostRequest");
        LogUtil.d(TAG, "url=" + url);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (url.startsWith(CCMConstants.UrlConstant.URL_ERROR_REPORT_CGI)) {
            requestBuilder.addHeader("REFERER", "https://servicewechat.com/WECHAT_APP_ID");
        }
        if (!TextUtils.isEmpty(data)){
            // Sent with the form-urlencoded content type exactly as given; no encoding is applied
            // to data here.
            RequestBody requestBody = RequestBody.create(TEXT, data);
            requestBuilder.post(requestBody);
        }

        Request request = requestBuilder.build();
        sendRequest(request, listener);
    }

    private void sendFormPostRequest(String url, HashMap<String, Object> data, final BLCallbackListener listener){
        LogUtil.d(TAG, "sendFormPostRequest ");
        LogUtil.d(TAG, "url=" + url);

        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // A null or empty map sends a GET with no body.
        if(data != null && !data.isEmpty()){
            final MultipartBody.Builder multipartBodybuilder = new MultipartBody.Builder();
            multipartBodybuilder.setType(MultipartBody.FORM);
            Set<String> keys = data.keySet();
            for(String k:keys){
                Object val = data.get(k);
                // File values become file parts named after the file, with no media type. Every
                // other value is sent as its toString(), so a null value throws
                // NullPointerException before anything is sent.
                if(val instanceof File){
                    File f = (File)val;
                    multipartBodybuilder.addFormDataPart(k,f.getName(),RequestBody.create(null,f));
                }else{
                    multipartBodybuilder.addFormDataPart(k,val.toString());
                }

            }
            RequestBody multipartBody = multipartBodybuilder.build();
            requestBuilder.post(multipartBody);
        }
        Request request = requestBuilder.build();
        sendRequest(request,listener);
    }

    private void sendRequest(Request request,final BLCallbackListener listener){
        final int requestId;
        // Locking on this means concurrent callers never share an id; ids start at 1 and only
        // grow.
        synchronized (this) {
            requestId = ++mRequestId;
        }

        Call call = mHttpClient.newCall(request);
        mCallMap.put(requestId, call);
        // Both callbacks run on an OkHttp worker thread, not the Android main thread, so listeners
        // must switch threads before touching UI.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "onFailure");
                // Each callback path removes its id first, so mCallMap holds only calls still in
                // flight.
                mCallMap.remove(requestId);
                sendErrCallback(ERR_CLIENT_NETWORK, e.getMessage(), requestId,listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "onResponse");
                mCallMap.remove(requestId);
                if (response.isSuccessful()) {
                    // string() reads and closes the body, which is why close() is needed only on
                    // the other path.
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)){
                        JSONObject jsonRet = null;
                        // A body that is not valid JSON leaves jsonRet null, and handleResponse
                        // turns that into a failure callback with a null result.
                        try {
                            jsonRet = new JSONObject(result);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, e, "onResponse: ");
                        }
                        handleResponse(jsonRet, requestId,listener);
                        return;
                    }
                }
                response.close();
                // Reached for non-2xx codes and for an empty body; the empty message is replaced
                // by the default text in sendErrCallback.
                sendErrCallback(ERR_SERVER_DATA, "", requestId,listener);
            }
        });
    }

    /**
     * Unknown or finished ids are ignored. Cancelling an enqueued call makes OkHttp invoke
     * onFailure, so the listener still gets a -100 failure.
     */
    public void cancelRequest(int requestId) {
        if (mCallMap.containsKey(requestId)) {
            mCallMap.get(requestId).cancel();
            mCallMap.remove(requestId);
        }
    }


    private void handleResponse(JSONObject jsonRet, int requestId, BLCallbackListener listener){
        LogUtil.d(TAG, "handleResponse");
        if (jsonRet == null) {
            listener.onBLCallbackFailure(requestId,jsonRet);
            return;
        }
        // optString turns a numeric retcode into text, so both "0" and 0 count as success; a
        // missing retcode gives "" and therefore a failure.
        String errCode =  jsonRet.optString("retcode");
        if ("0".equals(errCode)){
            listener.onBLCallbackSuccess(requestId,jsonRet);
        }else {
            listener.onBLCallbackFailure(requestId,jsonRet);
        }

    }


    private void sendErrCallback(int errCode, String errMsg, int requestId,BLCallbackListener listener) {
        JSONObject jsonRet = new JSONObject();
        // A null or empty message is replaced by a fixed user-facing network hint.
        if (TextUtils.isEmpty(errMsg)){
            errMsg = "无法连接网络，请查看网络设置。";
        }
        try {
            // Here retcode is an int (-100 or -101), while handleResponse reads the server's
            // retcode as text.
            jsonRet.put("retcode", errCode);
            jsonRet.put("retmsg", errMsg);
        } catch (Exception e) {
        }

        listener.onBLCallbackFailure(requestId,jsonRet);
    }


    public interface BLCallbackListener {

        void onBLCallbackSuccess(int requestId, JSONObject result);

        /**
         * This engine never reads the boolean that is returned.
         */
        boolean onBLCallbackFailure(int requestId, JSONObject result);
    }
}
