// Stand-in for the Alipay Inside SDK (not served): request for the cities with a bus code.
package com.alipay.android.phone.inside.api.model.buscode;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;

public class BusCitiesModel extends BaseOpenAuthModel {
}
