/*
 * Declares the Retrofit service for the UnionPay backend. Each method posts a caller-built
 * RequestBody and returns a Deferred that callers await inside a coroutine, so the Retrofit
 * instance needs a call adapter that produces Deferred. Every method except bindCard targets the
 * same path.
 */
package com.midanor.hzmetro.metro.unionpay.api

import com.midanor.hzmetro.data.sign.bean.BaseBizResponse
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface UnionPayApi {
    /**
     * These methods share api/gateway.do, so the path does not pick the operation. Callers such as
     * UnionPayPresenter name it in the body's method field, e.g.
     * UserBankCardService.userBankCardList.
     */
    @POST("api/gateway.do")
    fun postGatewayA(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayB(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayC(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayD(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayE(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayF(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayG(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun arrearRideList(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun payBackArrearRide(@Body body: RequestBody): Deferred<BaseBizResponse>

    /**
     * bindCard alone uses api/bindCard and yields a raw ResponseBody, so its caller parses the
     * reply itself instead of receiving a BaseBizResponse.
     */
    @POST("api/bindCard")
    fun bindCard(@Body body: RequestBody): Deferred<ResponseBody>

    @POST("api/gateway.do")
    fun postGatewayK(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayL(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun userBankCardList(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun userSetDefaultBankCard(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun unBindBankCard(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayP(@Body body: RequestBody): Deferred<BaseBizResponse>

    @POST("api/gateway.do")
    fun postGatewayQ(@Body body: RequestBody): Deferred<BaseBizResponse>

    companion object {
    }
}
