/*
 * Holds the target organization and user IDs, both null until assigned.
 */
package com.midanor.hzmetro.metro.bean

/**
 * 二维码数据
 */
class CodeParam {

    var targetOrgID: String? = null
    var targetUserID: String? = null
}
