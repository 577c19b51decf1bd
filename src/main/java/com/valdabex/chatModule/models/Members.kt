package com.valdabex.chatModule.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class Members(val userName:String, val isOnline:Boolean) {
}
