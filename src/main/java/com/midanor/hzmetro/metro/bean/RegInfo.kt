/*
 * Open base with origin and target IDs and a target transaction hash.
 */
package com.midanor.hzmetro.metro.bean

/**
 * Declared open so PayInfo can inherit these fields.
 */
open class RegInfo {
    var originOrgID: String? = null
    var originUserID: String? = null
    var targetOrgID: String? = null
    var targetUserID: String? = null
    var targetTxHash: String? = null
}
