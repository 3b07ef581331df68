/*
 * Holds a transaction hash, organization ID and user ID as empty strings by default.
 */
package com.midanor.hzmetro.metro.bean

class UserRegInfo {
    var txHash = ""
    var orgID = ""
    var userID = ""
}
