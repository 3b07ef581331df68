/*
 * Wraps an organization list that stays null until it is filled.
 */
package com.midanor.hzmetro.metro.bean

class OrgInfoBean {

    var orgList: List<OrgInfoWrapper>? = null
    
}
