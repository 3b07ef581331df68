// Stand-in for the Alipay Inside SDK (not served): request to log the Inside account out.
package com.alipay.android.phone.inside.api.model.account;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;

public class AccountLogoutModel extends BaseOpenAuthModel {
}
