/*
 * Starts two activities for a target org and user, and builds a reactive payment chain. That chain
 * fetches a pay list, turns its first "ALIPAY" entry into a PayParam and hands it to
 * SignPayFunction for signing. startProduceCode writes the IDs through SpUtils before launching
 * its screen. requestPay also stores the chosen PayParam in DataSource as a side effect.
 * Subclasses decide the card type and the return URL.
 */
package com.midanor.hzmetro.metro.intercon.payment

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
import com.midanor.hzmetro.util.SpUtils
import com.google.gson.Gson
import com.obneto.iafc.intercon.Model.RequestResultModel
import com.obneto.iafc.intercon.Model.ResultInterconModel
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.json.JSONException
import org.json.JSONObject

/**
 * 互联互通启动器
 *
 */
abstract class InterconPayLauncher {
    private val logTag = javaClass.simpleName

    fun startCommAuth(context: Context, targetOrgId: String) {
        val intent = Intent(context, CommAuthActivity::class.java)
        intent.putExtra("orgID", targetOrgId)
        context.startActivity(intent)
    }

    /**
     * Only the card type goes in the Intent; the org and user IDs are saved through
     * SpUtils.saveCodeParam before the activity is started.
     */
    fun startProduceCode(context: Context, targetOrgID: String, targetUserID: String) {
        // 保存生成码所需的参数
        val codeParam = CodeParam()
        codeParam.targetOrgID = targetOrgID
        codeParam.targetUserID = targetUserID
        SpUtils.saveCodeParam(codeParam)
        val intent = Intent(context, ProduceCodeActivity::class.java)
        intent.putExtra("cardType", getCardType())
        context.startActivity(intent)
    }

    /**
     * 发起缴费
     * 查询支付列表，取支付宝渠道的支付参数后发起签约
     */
    fun requestPay(context: Context, targetOrgID: String, targetUserID: String): Observable<ResultInterconModel> {
        //查询支付列表
        return InterCommApi.instance
                .getPayList(targetOrgID, targetUserID)
                .flatMap { resultModel: RequestResultModel ->
                    if (TextUtils.isEmpty(resultModel.data)) {
                        //数据为空时返回空的支付参数
                        return@flatMap Observable.create<PayParam> {
                            // An empty response body still emits one PayParam, so the chain
                            // reaches SignPayFunction instead of ending without a value.
                            it.onNext(PayParam())
                            it.onComplete()
                        }
                    }
                    //如果payList数据不为空在处理
                    var payInfo: PayInfo? = Gson().fromJson(resultModel.data, PayInfo::class.java)
                    // A body that parses to null, or has a missing or empty payList, is handled
                    // the same way as an empty body.
                    if(payInfo==null || payInfo.payList==null || payInfo.payList!!.isEmpty()){
                        return@flatMap Observable.create<PayParam> {
                            it.onNext(PayParam())
                            it.onComplete()
                        }
                    }
                    // Entries are scanned in list order and the first "ALIPAY" one wins. For
                    // example, with channels [WECHAT, ALIPAY, ALIPAY], index 1 is used and index 2
                    // is ignored.
                    for (i in payInfo.payList!!.indices) {
                        val item = payInfo.payList!![i]
                        val channel = item.payChannel
                        if (TextUtils.equals(channel, "ALIPAY")) {
                            val payParam = PayParam()
                            payParam.targetOrgID = targetOrgID
                            payParam.targetUserID = targetUserID
                            payParam.payType = item.payType
                            payParam.payChannel = item.payChannel
                            payParam.payInfoID = item.payInfoID
                            payParam.returnUrl = getReturnUrl()
                            // extendJson is optional. optString yields "" when "cardType" is
                            // absent, and malformed JSON is only logged, leaving cardType unset.
                            val json = item.extendJson
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    val jsonObj = JSONObject(json)
                                    payParam.cardType = jsonObj.optString("cardType")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // The parameter is stored in the DataSource singleton before it is
                            // emitted, so it is stored even if signing later fails.
                            DataSource.getInstance().setPayParam(payParam)
                            return@flatMap Observable.create<PayParam> {
                                it.onNext(payParam)
                                it.onComplete()
                            }
                        }
                    }
                    // No "ALIPAY" entry in the list gives the same unfilled PayParam as an empty
                    // response.
                    Observable.create<PayParam> {
                        it.onNext(PayParam())
                        it.onComplete()
                    }

                }.flatMap(SignPayFunction(context))
    }

    /**
     * Calls setPayContact only when both target IDs are non-empty. Otherwise it emits one
     * ResultInterconModel("30002", "") without calling InterCommApi. For example, a PayParam whose
     * IDs were never set leads to code 30002.
     */
    internal class SignPayFunction(private val context: Context) : Function<PayParam, Observable<ResultInterconModel>> {

        @Throws(Exception::class)
        override fun apply(payParam: PayParam): Observable<ResultInterconModel> {
            return if (!TextUtils.isEmpty(payParam.targetOrgID) && !TextUtils.isEmpty(payParam.targetUserID)) {
                InterCommApi.instance.setPayContact(context, payParam)
            } else Observable.just(ResultInterconModel("30002", ""))
        }
    }

    /**
     * 生成码页面使用的卡类型
     * @return cardType
     */
    abstract fun getCardType(): Int

    // 支付的返回URL
    abstract fun getReturnUrl(): String
}
