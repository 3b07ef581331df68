/*
 * Plain data holders for an order list exchanged between an origin and a target organization and
 * user. Each order carries an amount, code, status, subject, trade time and a nested list of
 * crossing records, each naming a line, a station and a crossing type.
 */
package com.midanor.hzmetro.metro.bean

class AccessOrderBean {

    var originOrgID: String? = null
    var originUserID: String? = null
    var orderList: List<OrderListBean>? = null
    var targetOrgID: String? = null
    var targetUserID: String? = null

    class OrderListBean {
        var acrossInfoList: List<AcrossInfoListBean>? = null
        var amount: Double = 0.toDouble()
        var orderCode: String? = null
        var status: String? = null
        var tradeSubject: String? = null
        var tradeTime: String? = null

        class AcrossInfoListBean {
            var acrossID: String? = null
            var acrossTime: String? = null
            /**
             * An integer code whose values are not defined here; it defaults to 0.
             */
            var acrossType: Int = 0
            var lineName: String? = null
            var lineNo: String? = null
            var stationID: String? = null
            var stationName: String? = null
        }
    }
}
