/*
 * A bound and started Android service that owns two LiveData holders, chat boxes keyed by string
 * and a message list, and passes the same two holders to each new FirebaseTransactionHandler,
 * which fills them. Observers therefore keep working when the handler is replaced. Clients bind
 * and reach the instance through ChatServiceBinder. The shared isRunning flag goes true on bind or
 * initialize and false at the end of onDestroy.
 */
package com.valdabex.chatModule.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.valdabex.DatingApplication
import com.valdabex.chatModule.models.ChatBox
import com.valdabex.chatModule.models.Message
import com.valdabex.util.AppPreferences
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage

/**
 * onCreate and onStartCommand both call initialize, and each call replaces transactionHandler with
 * a new one that registers the chat box listener, after removing the previous one's listeners.
 */
class ChatService: Service() {

    private val TAG = "ChatService"

    companion object {
        /**
         * Lives in the companion, so it is one value for every instance and is read without
         * synchronization.
         */
        var isRunning: Boolean = false
    }

    private val mBinder = ChatServiceBinder()

    var firebaseDb: FirebaseDatabase? = null
    var transactionHandler: FirebaseTransactionHandler? = null
    var firebaseStorage: FirebaseStorage? = null

    val chatBoxListObv = MutableLiveData<HashMap<String, ChatBox>>()
    val chatMessageObv = MutableLiveData<MutableList<Message>>()

    override fun onBind(intent: Intent): IBinder? {
        Log.e(TAG, "Chat Service Bonded")
        isRunning = true
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        initialize()
        Log.e(TAG, "Chat Service Created")
    }

    private fun initialize() {
        // The application must be a DatingApplication or these casts throw; a null firebaseDb or
        // firebaseStorage makes the constructor call below throw on its !!.
        this@ChatService.firebaseDb = (application as DatingApplication).firebaseDb
        this@ChatService.firebaseStorage = (application as DatingApplication).firebaseStorage
        transactionHandler?.removeAllListeners()
        transactionHandler = FirebaseTransactionHandler(this@ChatService, firebaseDb!!, firebaseStorage!!, chatBoxListObv, chatMessageObv)
        transactionHandler!!.setChatBoxListEventListener()
        isRunning = true
    }

    inner class ChatServiceBinder : Binder() {
        val service: ChatService
            get() = this@ChatService
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e(TAG, "onStartCommand")
        initialize()
        // START_STICKY asks the system to recreate the service after it is killed, so
        // onStartCommand can run again with a null intent, which initialize does not read.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "Service Destroy Called First")
        // The handler is non-null here only because onCreate has already called initialize.
        transactionHandler!!.removeAllListeners()

        // Ask for a restart while a user is still logged in
        if (!TextUtils.isEmpty(AppPreferences.getUserId())) {
            Log.e(TAG, "Service Destroy Called Second")
            val broadcastIntent = Intent("com.valdabex.START_SERVICE")
            sendBroadcast(broadcastIntent)
        }
        isRunning = false
    }
}
