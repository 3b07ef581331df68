// Stand-in for OkHttpFinal's configuration (cn.finalteam:okhttpfinal, not served): the
// interceptors OkHttpFinal.init adds to its client.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class OkHttpFinalConfiguration {
    final List<Interceptor> interceptors;

    private OkHttpFinalConfiguration(Builder builder) {
        interceptors = new ArrayList<>(builder.interceptors);
    }

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder setInterceptors(List<Interceptor> interceptors) {
            this.interceptors.clear();
            this.interceptors.addAll(interceptors);
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
