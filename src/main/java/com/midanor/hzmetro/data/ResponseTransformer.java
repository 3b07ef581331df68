/*
 * Turns the server's response envelopes into RxJava results. A success yields the payload, a
 * PageDataBean or plain completion; a bad-token response becomes a BadTokenException with the
 * server message; any other failure becomes a plain Exception with that message. The two
 * Completable mappers differ only in the payload type of the SingleResponse they accept. The two
 * transformer factories are applied to a Flowable with compose, and each flatMaps every envelope
 * into one item or an error, so the first failed envelope ends the stream.
 */
package com.midanor.hzmetro.data;

import com.midanor.hzmetro.data.bean.ListResponse;
import com.midanor.hzmetro.data.bean.PageDataBean;
import com.midanor.hzmetro.data.bean.SingleResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class ResponseTransformer {

    /**
     * For responses without a payload. Success maps to an already completed Completable, and
     * nothing beyond the status and message is read.
     */
    public static Function<SingleResponse<Void>, CompletableSource> sCompletableMapper =
            new Function<SingleResponse<Void>, CompletableSource>() {
                @Override
                public CompletableSource apply(SingleResponse<Void> voidSingleResponse) throws Exception {
                    if (voidSingleResponse.isSuccess()) {
                        return Completable.complete();
                    } else if (voidSingleResponse.isBadToken()) {
                        return Completable.error(new BadTokenException(voidSingleResponse.getErrorMessage()));
                    } else {
                        return Completable.error(new Exception(voidSingleResponse.getErrorMessage()));
                    }
                }
            };
    /**
     * Same branching as sCompletableMapper, for responses whose payload is a String; the string
     * itself is discarded.
     */
    public static Function<SingleResponse<String>, CompletableSource> sCompletableMapper2 =
            new Function<SingleResponse<String>, CompletableSource>() {
                @Override
                public CompletableSource apply(SingleResponse<String> voidSingleResponse) throws Exception {
                    if (voidSingleResponse.isSuccess()) {
                        return Completable.complete();
                    } else if (voidSingleResponse.isBadToken()) {
                        return Completable.error(new BadTokenException(voidSingleResponse.getErrorMessage()));
                    } else {
                        return Completable.error(new Exception(voidSingleResponse.getErrorMessage()));
                    }
                }
            };

    /**
     * Wraps a successful ListResponse whole in a PageDataBean. Unlike toSingleData there is no
     * up-to-date check here, so every failure other than a bad token becomes a plain Exception
     * with the server message.
     */
    public static <T> FlowableTransformer<ListResponse<T>, PageDataBean<T>> toPageData() {
        return new FlowableTransformer<ListResponse<T>, PageDataBean<T>>() {
            @Override
            public Publisher<PageDataBean<T>> apply(Flowable<ListResponse<T>> upstream) {
                return upstream
                        .flatMap(new Function<ListResponse<T>, Publisher<PageDataBean<T>>>() {
                            @Override
                            public Publisher<PageDataBean<T>> apply(ListResponse<T> listResponse) throws Exception {
                                if (listResponse.isSuccess()) {
                                    return Flowable.just(new PageDataBean<T>(listResponse));
                                } else if (listResponse.isBadToken()) {
                                    return Flowable.error(new BadTokenException(listResponse.getErrorMessage()));
                                } else {
                                    return Flowable.error(new Exception(listResponse.getErrorMessage()));
                                }
                            }
                        });
            }
        };
    }

    public static <T> FlowableTransformer<SingleResponse<T>, T> toSingleData() {
        return new FlowableTransformer<SingleResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<SingleResponse<T>> upstream) {
                // Each envelope becomes either one emitted value or an error; an error terminates
                // the stream, so later envelopes are not delivered.
                return upstream.flatMap(new Function<SingleResponse<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(SingleResponse<T> singleResponse) throws Exception {
                        if (singleResponse.isSuccess()) {
                            // RxJava 2 rejects null items, so a success whose data is null makes
                            // Flowable.just throw, and the stream fails with a
                            // NullPointerException.
                            return Flowable.just(singleResponse.getData());
                        } else if (singleResponse.isBadToken()) {
                            return Flowable.error(new BadTokenException(singleResponse.getErrorMessage()));
                        } else if (singleResponse.isUpToDate()) {
                            // Status -701 gets this fixed Chinese message instead of the message
                            // sent by the server.
                            return Flowable.error(new Exception("当前软件为最新版本"));
                        } else {
                            return Flowable.error(new Exception(singleResponse.getErrorMessage()));
                        }
                    }
                });
            }
        };
    }
}
