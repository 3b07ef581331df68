/*
 * Base for per-city ride code helpers. Each subclass supplies a card type, a return URL and an
 * organization id, and the shared methods use them to open the auth screen, open the code screen
 * or register a payment contact. goQRCode saves the target ids to shared preferences before it
 * starts ProduceCodeActivity, so that screen can read them. setPayContact chains two network
 * calls. It fetches the pay list, picks an Alipay entry and stores it in DataSource, then sends
 * that entry to InterCommApi.setPayContact.
 */
package com.midanor.hzmetro.metro.intercon.bsae

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.midanor.hzmetro.metro.DataSource
import com.midanor.hzmetro.metro.ProduceCodeActivity
import com.midanor.hzmetro.metro.bean.CodeParam
import com.midanor.hzmetro.metro.bean.PayInfo
import com.midanor.hzmetro.metro.bean.PayParam
import com.midanor.hzmetro.metro.intercon.core.InterCommApi
import com.midanor.hzmetro.metro.intercon.ui.CommAuthActivity
import com.midanor.hzmetro.util.MySharedPreference
import com.google.gson.Gson
import com.obneto.iafc.intercon.Model.ResultInterconModel

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import org.json.JSONException
import org.json.JSONObject

abstract class BaseQRCodeTools {
    /**
     * Holds the simple name of the runtime class, so for the NingBoTools object it reads
     * "NingBoTools".
     */
    val TAG = javaClass.simpleName
    /**
     * 获取工具
     */
    abstract fun getTools(): BaseQRCodeTools
    /**
     * 获取 乘车码 类型
     */
    abstract fun getCardType(): Int

    /**
     * h5 跳转用
     */
    abstract fun returnUrl(): String

    abstract fun targetOrgId(): String

    fun auth(mContext: Context, targetOrgId: String) {
        val i = Intent(mContext, CommAuthActivity::class.java)
        i.putExtra("orgID", targetOrgId)

        mContext.startActivity(i)
    }

    fun goQRCode(mContext: Context, targetOrgID: String, targetUserID: String) {
        val param = CodeParam()
        param.targetOrgID = targetOrgID
        param.targetUserID = targetUserID
        // The ids travel through shared preferences, not the intent. Only the card type is passed
        // as an extra.
        MySharedPreference.saveCodeParam(param)
        val i = Intent(mContext, ProduceCodeActivity::class.java)
        i.putExtra("cardType", getCardType())
        mContext.startActivity(i)
    }


    /**
     * 设置 支付 联系人
     * @param targetOrgID 异地城市编码
     * @param targetUserID 签到时返回
     * @return 返回设置结果
     *
     */
    fun setPayContact(mContext: Context,targetOrgID: String,targetUserID: String): Observable<ResultInterconModel> {
       // The first stage maps the pay list response to a PayParam. The second stage turns that
       // PayParam into the contact result.
       return  InterCommApi.instance.getPayList(targetOrgID,targetUserID)
                .flatMap {
                    // If data is empty or null, the code skips straight to the fallback PayParam
                    // below.
                    if (!TextUtils.isEmpty(it.data)){
                        val payInfo = Gson().fromJson<PayInfo>(it.data, PayInfo::class.java)
                        if (payInfo != null && payInfo.payList != null && !payInfo.payList!!.isEmpty()){
                            // Returns on the first entry whose payChannel is exactly "ALIPAY". Any
                            // later entries are ignored.
                            for (i in 0 until payInfo.payList!!.size){
                                if(TextUtils.equals(payInfo.payList!![i].payChannel,"ALIPAY")) {
                                    val param = PayParam()
                                    param.targetOrgID = targetOrgID
                                    param.targetUserID = targetUserID
                                    param.payType = payInfo.payList!![i].payType
                                    param.payChannel = payInfo.payList!![i].payChannel
                                    param.payInfoID = payInfo.payList!![i].payInfoID
                                    param.returnUrl = returnUrl()
                                    val extendJson = payInfo.payList!![i].extendJson
                                    // Malformed JSON is only printed, which leaves param.cardType
                                    // unset. Valid JSON without the key gives "" from optString.
                                    if (!TextUtils.isEmpty(extendJson)) {
                                        try {
                                            val jsonObject = JSONObject(extendJson)
                                            val cardType = jsonObject.optString("cardType")
                                            param.cardType = cardType
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                    }
                                    // The param is stored in DataSource before it is emitted, so
                                    // it is cached even if the later call fails.
                                    DataSource.getInstance().setPayParam(param)
                                    return@flatMap Observable.create(ObservableOnSubscribe<PayParam> { e ->
                                        e.onNext(param)
                                        e.onComplete()
                                    })
                                }
                            }
                        }
                    }
                    // Fallback when nothing matched: a PayParam with no fields set here. The id
                    // check in the next stage decides what happens to it.
                    Observable.create(ObservableOnSubscribe<PayParam> { e ->
                        e.onNext(PayParam())
                        e.onComplete()
                    })
                }
               .flatMap {
                   // Both ids must be non-empty. For example, a targetUserID of "" makes no
                   // network call and returns code "30002" with empty data.
                   if (!TextUtils.isEmpty(it.targetOrgID) && !TextUtils.isEmpty(it.targetUserID)){
                       return@flatMap  InterCommApi.instance.setPayContact(mContext,it)
                   }
                            return@flatMap  Observable.just(ResultInterconModel("30002", ""))
               }
    }
}
