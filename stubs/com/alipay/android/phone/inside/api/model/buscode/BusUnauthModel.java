// Stand-in for the Alipay Inside SDK (not served): request to withdraw the bus-code authorization.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;

public class BusUnauthModel extends BaseOpenAuthModel {
}
