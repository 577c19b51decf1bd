package com.valdabex.chatModule.models

import com.google.firebase.database.IgnoreExtraProperties

/**
 * Holds Chat Users Data
 */
@IgnoreExtraProperties
class User(val userName: String, val userEmail: String, val userId: String, val userPhotoUrl: String, var chatRooms: ArrayList<String>, var isOnline: Boolean) {
    constructor() : this("", "", "", "", ArrayList(), false)

}
