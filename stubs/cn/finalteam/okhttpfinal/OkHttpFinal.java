// Stand-in for OkHttpFinal (cn.finalteam:okhttpfinal, not served): holds the shared okhttp3
// client, built from the configuration's interceptors; HttpRequest sends through builders of it.
package cn.finalteam.okhttpfinal;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static OkHttpFinal instance;
    private OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpFinal getInstance() {
        if (instance == null) {
            instance = new OkHttpFinal();
        }
        return instance;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : configuration.interceptors) {
            builder.addInterceptor(interceptor);
        }
        client = builder.build();
    }

    /** A new builder sharing the configured client's interceptors, pool and settings. */
    public synchronized OkHttpClient.Builder getOkHttpClientBuilder() {
        return client.newBuilder();
    }
}
