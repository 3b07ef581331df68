package com.tencent.txccm.appsdk.business.logic.fetch;

import com.tencent.txccm.appsdk.business.model.CardCertInfo;

/**
 * 拉取交通卡证书回调函数
 * 
 */
interface CardCertFetchCallback {

    /**
     * 拉取某交通卡证书成功
     * 
     * @param cardId 交通卡Id
     * @param appId 商圈Id
     * @param cardCertInfo 证书信息
     * @param qrCodeData 二维码数据
     */
    void onSuccess(String cardId, String appId, CardCertInfo cardCertInfo, String qrCodeData);

    /**
     * 拉取某交通卡证书失败
     * 
     * @param retCode 错误码
     * @param retMsg 错误信息
     */
    void onError(int retCode, String retMsg);
}
