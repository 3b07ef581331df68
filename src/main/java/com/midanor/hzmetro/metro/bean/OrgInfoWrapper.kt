/*
 * Describes one organization, with its name, logo, binding flag, status and target user ID.
 */
package com.midanor.hzmetro.metro.bean

class OrgInfoWrapper {

    var orgID: String? = null
    var orgName: String? = null
    var logo: String? = null
    var isBind: Boolean = false
    var status: Int = 0
    var targetUserID: String? = null

}
