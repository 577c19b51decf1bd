package com.valdabex.chatModule.models

import com.valdabex.chatModule.Constants

class Message(val timeStamp: String, val type: String, var message: String, val sender: String, val reciver: String, var status: String) {
    var messageId: String
    constructor() : this("", "", "", "", "", "")

    fun isFromUs(): Boolean {
        if (sender == Constants.CURRENT_USER) {
            return true
        }
        return false
    }

    init {
        messageId = ""
    }
}
