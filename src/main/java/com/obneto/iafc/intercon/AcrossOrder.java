/*
 * Static pass-throughs to InterconApi: each call forwards its arguments unchanged and returns the
 * RequestResultModel as is, keeping no state.
 */
package com.obneto.iafc.intercon;

import iafc.sdk.internal.core.net.InterconApi;

import android.content.Context;
import android.support.annotation.Keep;

import com.obneto.iafc.intercon.Model.RequestResultModel;

@Keep
public class AcrossOrder {

    /**
     * Paging values reach InterconApi unchecked, so zero or negative ones are for it to handle.
     */
    public static RequestResultModel getAcrossOrderList(Context context, String companyID, String accountID, int pageNum, int pageSize) {

        return InterconApi.getAcrossOrderList(context, companyID, accountID, pageNum, pageSize);
    }

    public static RequestResultModel getAppealurl(Context context, String companyID, String orderID) {

        return InterconApi.getAppealUrl(context, companyID, orderID);
    }
}
