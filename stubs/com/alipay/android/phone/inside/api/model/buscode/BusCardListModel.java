// Stand-in for the Alipay Inside SDK (not served): request for the user's claimed bus cards.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;

public class BusCardListModel extends BaseOpenAuthModel {
}
