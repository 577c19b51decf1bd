package com.valdabex.chatModule.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Starts ChatService again when it asks for a restart (com.valdabex.START_SERVICE).
 */
class ChatServiceRestartReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, ChatService::class.java))
    }
}
