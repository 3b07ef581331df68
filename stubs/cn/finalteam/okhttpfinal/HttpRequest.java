// Stand-in for OkHttpFinal's HttpRequest (cn.finalteam:okhttpfinal, not served): posts the
// params through okhttp3 with a client built from the given builder; the callback hears of it
// on the main thread.
package cn.finalteam.okhttpfinal;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    /** Failure code when no answer came (no connection, timeout, cancelled). */
    static final int ERROR_NETWORK = 1001;
    /** Failure code when the answer could not be read or converted. */
    static final int ERROR_RESPONSE = 1002;

    public static void post(String url, RequestParams params, OkHttpClient.Builder builder,
                            final BaseHttpRequestCallback callback) {
        OkHttpClient client = builder.build();
        Request request = new Request.Builder().url(url).post(params.toRequestBody()).build();
        callback.start();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        callback.fail(response.code(), response.message());
                        return;
                    }
                    callback.respond(response.headers(), response.body().string());
                } catch (IOException e) {
                    callback.fail(ERROR_RESPONSE, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }
}
