package com.midanor.hzmetro.jsbridge.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.midanor.hzmetro.jsbridge.IWebContainer;
import com.midanor.hzmetro.jsbridge.annotation.JsNativeMethod;
import com.midanor.hzmetro.jsbridge.api.AuthApi;
import com.midanor.hzmetro.jsbridge.log.JsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the modules a page may call, and the dispatcher of the page's calls. A page calls
 * prompt("jsbridge://module:port/method?{json params}"); the message names the module, the port
 * its answer goes back to (see Callback) and the method. Until the page has called auth.config,
 * only the auth module answers.
 */
public class JSBridge {
    public static final String SCHEME = "jsbridge://";
    private static final Map<String, Map<String, Method>> exposedMethods = new HashMap<>();

    /**
     * Exposes the public static @JsNativeMethod methods of clazz that take (IWebContainer,
     * WebView, JSONObject, Callback) under the module name. Registering a name again replaces it.
     */
    public static synchronized void register(String moduleName, Class<?> clazz) {
        Map<String, Method> methods = new HashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getAnnotation(JsNativeMethod.class) == null
                    || !Modifier.isStatic(method.getModifiers())
                    || !Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 4 && types[0] == IWebContainer.class && types[1] == WebView.class
                    && types[2] == JSONObject.class && types[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        exposedMethods.put(moduleName, methods);
    }

    /**
     * Runs the call the message names and returns the prompt's answer (always empty: results go
     * back through the Callback). A message that is not a bridge call is ignored.
     */
    public static String callJava(IWebContainer container, String message, boolean hasConfig) {
        if (TextUtils.isEmpty(message) || !message.startsWith(SCHEME)) {
            return "";
        }
        String rest = message.substring(SCHEME.length());
        int colon = rest.indexOf(':');
        int slash = colon < 0 ? -1 : rest.indexOf('/', colon);
        if (colon <= 0 || slash < 0) {
            JsLogger.e("bad bridge message: " + message);
            return "";
        }
        int query = rest.indexOf('?', slash);
        String moduleName = rest.substring(0, colon);
        String port = rest.substring(colon + 1, slash);
        String methodName = query < 0 ? rest.substring(slash + 1) : rest.substring(slash + 1, query);
        String paramText = query < 0 ? "" : rest.substring(query + 1);

        Callback callback = new Callback(port, container.getWebView());
        if (!hasConfig && !AuthApi.getModuleName().equals(moduleName)) {
            callback.applyFail("请先调用auth.config");
            return "";
        }
        Method method;
        synchronized (JSBridge.class) {
            Map<String, Method> methods = exposedMethods.get(moduleName);
            method = methods == null ? null : methods.get(methodName);
        }
        if (method == null) {
            callback.applyFail("未找到方法 " + moduleName + "." + methodName);
            return "";
        }
        JSONObject param;
        try {
            param = TextUtils.isEmpty(paramText) ? new JSONObject() : new JSONObject(paramText);
        } catch (JSONException e) {
            callback.applyFail("参数错误 " + e.getMessage());
            return "";
        }
        try {
            method.invoke(null, container, container.getWebView(), param, callback);
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            JsLogger.e(cause, "bridge call " + moduleName + "." + methodName);
            callback.applyFail(cause.toString());
        }
        return "";
    }
}
