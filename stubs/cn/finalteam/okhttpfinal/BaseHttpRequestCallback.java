// Stand-in for OkHttpFinal's BaseHttpRequestCallback (cn.finalteam:okhttpfinal, not served):
// the hooks a request reports to, all called on the main thread: onStart, then onSuccess or
// onFailure, then onFinish. This base type hands the body over as text.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Headers;

public class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    protected void onSuccess(Headers headers, T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }

    /** Turns the response body into T; a failure here is reported through onFailure. */
    @SuppressWarnings("unchecked")
    T parse(String body) throws Exception {
        return (T) body;
    }

    final void start() {
        new Handler(Looper.getMainLooper()).post(this::onStart);
    }

    final void respond(final Headers headers, String body) {
        final T value;
        try {
            value = parse(body);
        } catch (Exception e) {
            fail(HttpRequest.ERROR_RESPONSE, String.valueOf(e.getMessage()));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            onSuccess(headers, value);
            onFinish();
        });
    }

    final void fail(final int errorCode, final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            onFailure(errorCode, msg);
            onFinish();
        });
    }
}
