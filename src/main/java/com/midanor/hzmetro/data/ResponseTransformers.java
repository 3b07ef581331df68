/*
 * Turns the server's response envelopes into RxJava 2 results. A success flag lets the payload
 * through, a bad-token flag becomes a BadTokenException, and any other failure becomes a plain
 * Exception carrying the server's error message. The two Function fields map a SingleResponse to a
 * Completable that carries no data. The two generic factory methods return FlowableTransformers
 * that flatMap each envelope into a PageDataBean or into the bare data. Checks run in a fixed
 * order, so a response whose isSuccess is true passes whatever other flags it has.
 */
package com.midanor.hzmetro.data;

import com.midanor.hzmetro.data.bean.ListResponse;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.SingleResponse;

import org.reactivestreams.Publisher;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

public class ResponseTransformers {
    public static Function<SingleResponse<Void>,CompletableSource> voidResponseTransformer = new Function<SingleResponse<Void>, CompletableSource>() {


        @Override
        public CompletableSource apply(SingleResponse<Void> response) throws Exception {
            // Success completes with nothing, so the Void payload is never read.
            if (response.isSuccess()){
                return Completable.complete();
            }else if (response.isBadToken()){
                return Completable.error(new BadTokenException(response.getErrorMessage()));
            }else {
                return Completable.error(new Exception(response.getErrorMessage()));
            }
        }
    };
    /**
     * Same mapping as voidResponseTransformer; on success the String payload is discarded, so the
     * caller learns only that the call succeeded.
     */
    public static Function<SingleResponse<String>,CompletableSource> stringResponseTransformer = new Function<SingleResponse<String>, CompletableSource>() {
        @Override
        public CompletableSource apply(SingleResponse<String> response) throws Exception {
            if (response.isSuccess()){
                return Completable.complete();
            }else if (response.isBadToken()){
                return Completable.error(new BadTokenException(response.getErrorMessage()));
            }else {
                return Completable.error(new Exception(response.getErrorMessage()));
            }
        }
    };
    /**
     * Generic factory, so T is inferred where the transformer is composed, and each call returns a
     * new transformer. The success branch hands the whole ListResponse to PageDataBean, not one
     * field of it.
     */
    public static <T> FlowableTransformer<ListResponse<T>,PageDataBean<T>> listResponseTransformer(){
        return new FlowableTransformer<ListResponse<T>, PageDataBean<T>>() {
            @Override
            public Publisher<PageDataBean<T>> apply(Flowable<ListResponse<T>> upstream) {
                return upstream.flatMap(new Function<ListResponse<T>, Publisher<PageDataBean<T>>>() {
                    @Override
                    public Publisher<PageDataBean<T>> apply(ListResponse<T> response) throws Exception {
                        if (response.isSuccess()){
                            return Flowable.just(new PageDataBean<>(response));
                        }else if (response.isBadToken()){
                            return Flowable.error(new BadTokenException(response.getErrorMessage()));
                        }else {
                            return Flowable.error(new Exception(response.getErrorMessage()));
                        }
                    }
                });
            }
        };
    }
    public static <T> FlowableTransformer<SingleResponse<T>,T> singleResponseTransformer(){
        return new FlowableTransformer<SingleResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<SingleResponse<T>> upstream) {
                return upstream.flatMap(new Function<SingleResponse<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(SingleResponse<T> response) throws Exception {
                        if (response.isSuccess()){
                            // RxJava 2's Flowable.just rejects null, so a successful envelope
                            // whose data is null ends the stream with a NullPointerException
                            // instead of emitting a value.
                            return Flowable.just(response.getData());
                        }else if (response.isBadToken()){
                            return Flowable.error(new BadTokenException(response.getErrorMessage()));
                        }else if(response.isUpToDate()){
                            return Flowable.error(new Exception("当前软件为最新版本"));
                        }
                        else {
                            // Any remaining non-success response falls through to here.
                            return Flowable.error(new Exception(response.getErrorMessage()));
                        }
                    }
                });
            }
        };
    }

}
