/*
 * Helpers for RxJava Flowable server calls. handleResult turns an HttpResponse envelope into its
 * data, or into an ApiException carrying the server's msg and status. handleSingleResponse unwraps
 * a SingleResponse without checking any status. Both go through createData, which emits a non-null
 * value once or fails on null. transformScheduler runs the subscription on the IO pool and
 * delivers results on the Android main thread.
 */
package com.midanor.hzmetro.config;

import android.util.Log;

import com.midanor.hzmetro.data.bean.SingleResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxUtil {
    public static <T> FlowableTransformer<T, T> transformScheduler() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn puts the request on an IO thread; observeOn hands each item and
                // error to the main thread, so subscribers can touch views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> FlowableTransformer<HttpResponse<T>, T> handleResult() {
        return new FlowableTransformer<HttpResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<HttpResponse<T>> upstream) {
                return upstream.flatMap(new Function<HttpResponse<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(HttpResponse<T> response) throws Exception {
                        // Any other status, e.g. -20, ends the stream with an ApiException whose
                        // getCode returns that same status.
                        if (response.getStatus() == 0) {
                            return createData(response.getData());
                        } else {
                            return Flowable.error(new ApiException(response.getMsg(), response.getStatus()));
                        }
                    }
                });
            }
        };
    }

    public static <T> FlowableTransformer<SingleResponse<T>, T> handleSingleResponse() {
        return new FlowableTransformer<SingleResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<SingleResponse<T>> upstream) {
                return upstream.flatMap(new Function<SingleResponse<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(SingleResponse<T> response) throws Exception {
                        return createData(response.getData());
                    }
                });
            }
        };
    }

    public static <T> Flowable<T> createData(final T data) {
        return Flowable.create(new FlowableOnSubscribe<T>() {

            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                try {
                    // A null payload, even with status 0, ends the stream with an error rather
                    // than an empty completion. The onComplete below has no effect after onError.
                    if (data != null) {
                        Log.d("api", "subscribe: " + data.toString());
                        e.onNext(data);
                    } else {
                        e.onError(new NullPointerException("data is null"));
                    }
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }
}
