package com.midanor.hzmetro.config;

import android.util.Log;

import com.midanor.hzmetro.data.bean.SingleResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.d.g;
import io.reactivex.e_2;
import io.reactivex.f_2;
import io.reactivex.g_2;
import io.reactivex.i_2;

public class RxUtils {
    public static <T> i_2<T, T> ioToMain() {
        return new i_2<T, T>() {
            @Override
            public org.a.a_2<T> a(e_2<T> upstream) {
                return upstream.b(io.reactivex.g.a_2.b()).a(io.reactivex.a.b.a_2.a());
            }
        };
    }

    /**
     * Status 0 passes data on. Any other status becomes an ApiException carrying msg and status,
     * which ErrorHandlingSubscriber checks for -20.
     */
    public static <T> i_2<HttpResponse<T>, T> unwrapHttpResponse() {
        return new i_2<HttpResponse<T>, T>() {
            @Override
            public org.a.a_2<T> a(e_2<HttpResponse<T>> upstream) {
                return upstream.a(new g<HttpResponse<T>, e_2<T>>() {
                    @Override
                    public e_2<T> apply(HttpResponse<T> response) throws Exception {
                        if (response.getStatus() == 0) {
                            return just(response.getData());
                        } else {
                            return e_2.a(new ApiException(response.getMsg(), response.getStatus()));
                        }
                    }
                });
            }
        };
    }

    /**
     * No status check here: data is passed on whatever the response says.
     */
    public static <T> i_2<SingleResponse<T>, T> unwrapSingleResponse() {
        return new i_2<SingleResponse<T>, T>() {
            @Override
            public org.a.a_2<T> a(e_2<SingleResponse<T>> upstream) {
                return upstream.a(new g<SingleResponse<T>, e_2<T>>() {
                    @Override
                    public e_2<T> apply(SingleResponse<T> response) throws Exception {
                        return just(response.getData());
                    }
                });
            }
        };
    }

    /**
     * Null data produces NullPointerException("data is null") in place of a value. Each value is
     * logged under the tag "api" via toString, and an exception thrown there is caught and passed
     * on like the null case.
     */
    public static <T> e_2<T> just(final T data) {
        return e_2.a(new g_2<T>() {

            @Override
            public void a(f_2<T> e) throws Exception {
                try {
                    if (data != null) {
                        Log.d("api", "subscribe: " + data.toString());
                        e.a(data);
                    } else {
                        e.a(new NullPointerException("data is null"));
                    }
                    // Runs after both branches, including after the null error.
                    e.a();
                } catch (Exception ex) {
                    e.a(ex);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }
}
