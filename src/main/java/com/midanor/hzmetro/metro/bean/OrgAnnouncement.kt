/*
 * Pairs an organization ID with its announcement text; both default to empty strings.
 */
package com.midanor.hzmetro.metro.bean

/**
 * 组织公言
 */
class OrgAnnouncement {

    var orgID: String = ""
    var announcement: String = ""
}
