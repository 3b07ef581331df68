/*
 * Declares the Retrofit interface for the pay gateway. Each method POSTs a caller-built
 * RequestBody and returns a Deferred that the caller awaits inside a coroutine. Almost every
 * method shares one path, so the JSON body picks the operation. For example, the presenters set a
 * method field such as RideRelationService.arrearRideList. Those responses decode into
 * BaseBizResponse. bindCard is the exception: it posts to its own path and hands back the raw
 * ResponseBody.
 */
package com.midanor.hzmetro.metro.unionpay.api

import com.midanor.hzmetro.data.sign.bean.BaseBizResponse
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface UnionPaySevice {

    companion object {
        /**
         * Shared endpoint: the URL is the same for these calls, so only the request body's method
         * and version fields tell the server which operation to run.
         */
        const val PATH_NORMAL = "api/gateway.do"
        const val PATH_BIND_CARD = "api/bindCard"
    }

    @POST(PATH_NORMAL)
    fun userRegister(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getRecord(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getSingleSideRecord(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun payList(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun queryAuthInfo(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getUnPayList(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getQrCode(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getQrCodeStatus(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getStations(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getLines(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun getBankCardList(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun unbindCard(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    /**
     * This is the one call that returns a raw ResponseBody instead of BaseBizResponse. The caller
     * must read and parse the payload itself.
     */
    @POST(PATH_BIND_CARD)
    fun bindCard(@Body requestBody: RequestBody): Deferred<ResponseBody>

    @POST(PATH_NORMAL)
    fun unregister(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun setDefaultBankCard(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun collectInfo(@Body requestBody: RequestBody): Deferred<BaseBizResponse>

    @POST(PATH_NORMAL)
    fun budeng(@Body requestBody: RequestBody): Deferred<BaseBizResponse>
}
