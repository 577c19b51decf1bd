package com.valdabex.chatModule.models

import com.valdabex.chatModule.Constants
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class ChatBox(var lastMessage: String, var timeStamp: String, var members: HashMap<String, String>, var totalCount: String) {
    @Exclude
    var user: User? = null
    constructor() : this("","", HashMap(), "0")
    var chatBoxId:String = ""
    fun getSenderName():String{
        var senderName =""
        for (name in members.keys){
            if (name != Constants.CURRENT_USER){
                senderName = name
            }
        }
        return senderName
    }
}
