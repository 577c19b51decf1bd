/*
 * Connects a chat screen to the chat service held by the application. A loadData call registers
 * this view model as the service callback. When the service reports it is loaded, the service's
 * chat box and message LiveData are copied in, and the caller's OnServiceConnected is notified.
 * The send, listen and room lookup methods all go through the service's transactionHandler, so
 * they depend on that callback having run first. Image and audio uploads each raise their own
 * loading flag, which the upload listener lowers on success or failure.
 */
package com.valdabex.chatModule.chatListAction

import android.net.Uri
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.valdabex.DatingApplication
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.models.ChatBox
import com.valdabex.chatModule.models.Message
import com.valdabex.chatModule.services.ChatService
import com.valdabex.chatModule.services.FirebaseTransactionHandler
import com.valdabex.interfaces.CompressCompleteListener
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.valdabex.util.CompressPack
import com.valdabex.util.CompressTask

class ChatViewModel(private val application: DatingApplication) : AndroidViewModel(application), DatingApplication.OnServiceLoadCallBack {
    var mChatServie: ChatService? = null
    var chatBoxListObv: MutableLiveData<HashMap<String, ChatBox>>? = null
    var chatMessageObv: MutableLiveData<MutableList<Message>>? = null
    var onServiceConn: OnServiceConnected? = null
    /**
     * Chat box id. When it is set, initializeComponents attaches a message listener for that box
     * as soon as the service arrives.
     */
    private var strKey: String? = null
    var totalCount: Int = 0
    var totalUnreadCount: Int = 0
    var isLoadingImage: Boolean? = false
    var isLoadingAudio: Boolean? = false


    val datingApplication: DatingApplication
        get() = application

    /**
     * Without a key, connecting only wires up the LiveData and attaches no message listener.
     */
    fun loadData(onServiceConn: OnServiceConnected) {
        this.onServiceConn = onServiceConn
        application.loadChatService(this)
    }

    /**
     * The key and counts are stored before the service is requested, because initializeComponents
     * reads them inside the callback.
     */
    fun loadData(onServiceConn: OnServiceConnected, strKey: String, totalCount: Int, totalUnreadCount: Int) {
        this.onServiceConn = onServiceConn
        this.strKey = strKey
        this.totalCount = totalCount
        this.totalUnreadCount = totalUnreadCount
        application.loadChatService(this)
    }

    override fun onServiceConnected() {
        initializeComponents()
        // Both loadData overloads set onServiceConn before requesting the service, so it is
        // non-null here when the callback comes through them.
        onServiceConn!!.onServiceConnected()
    }

    private fun initializeComponents() {
        mChatServie = application.getChatService()
        chatBoxListObv = mChatServie!!.chatBoxListObv
        chatMessageObv = mChatServie!!.chatMessageObv
        if (strKey != null) {
            // The service's shared message list is emptied before the listener for this box is
            // attached.
            chatMessageObv!!.value = ArrayList()
            initSpecificChatBox(strKey!!, totalCount, totalUnreadCount)

        }
    }

    /**
     * Resolves the URI to a file path. If the path is empty, nothing is compressed or sent.
     * Otherwise the first compressed file is sent as a .jpg image.
     */
    fun handleImageUploadTask(data: Uri?, chatUser: String) {
        val realPathFromURI: String = AppUtil.getRealPathFromURI(getApplication(),data)
        Log.e("File Path",realPathFromURI)
        val list = ArrayList<String>()

        if (!TextUtils.isEmpty(realPathFromURI))
        {
            list.add(realPathFromURI)
            CompressTask().execute(CompressPack(list,
                    object: CompressCompleteListener {
                        override fun cnCompressComplete(files: java.util.ArrayList<String>?) {
                            sendByteMessage(files!![0], chatUser, Constants.TYPE_IMAGE,".jpg")
                        }
                    }
            ))
        }
    }

    /**
     * Same flow as the URI overload, but it starts from a path the caller already has.
     */
    fun handleImageUploadTask(str: String, chatUser: String) {
        Log.e("File Path",str)
        val list = ArrayList<String>()

        if (!TextUtils.isEmpty(str))
        {
            list.add(str)
            CompressTask().execute(CompressPack(list,
                    object: CompressCompleteListener {
                        override fun cnCompressComplete(files: java.util.ArrayList<String>?) {
                            sendByteMessage(files!![0], chatUser, Constants.TYPE_IMAGE,".jpg")
                        }
                    }
            ))
        }
    }

    /**
     * When the unread count exceeds MAX_MSG_COUNT, the unread count is passed for both values.
     * Otherwise MAX_MSG_COUNT and totalCount are passed. For example, with MAX_MSG_COUNT = M and
     * 3M unread, the call is (id, 3M, 3M). With M/2 unread, it is (id, M, totalCount).
     */
    fun initSpecificChatBox(chatBoxId: String, totalCount: Int, totalUnreadCount: Int) {
        if (totalUnreadCount > Constants.MAX_MSG_COUNT)
            mChatServie!!.transactionHandler!!.setChatBoxMessageChildEventListener(chatBoxId, totalUnreadCount, totalUnreadCount)
        else
            mChatServie!!.transactionHandler!!.setChatBoxMessageChildEventListener(chatBoxId, Constants.MAX_MSG_COUNT, totalCount)
    }

    fun sendChatMessage(strMessag: String, chatUser: String) {
        mChatServie!!.transactionHandler!!.sendChatMessage(strMessag,Constants.TYPE_TEXT, chatUser)
    }

    /**
     * isLoadingImage stays true from the start of the upload until the listener reports either
     * outcome.
     */
    fun sendByteMessage(file: String, chatUser: String, strType: String,strExtension: String) {
        isLoadingImage = true
        mChatServie!!.transactionHandler!!.sendByteMessage(file,strType, chatUser,strExtension, object: FirebaseTransactionHandler.SendByteMessageListener {
            override fun onByteMessageUploaded() {
                isLoadingImage = false
            }

            override fun onByteMessageFailed() {
                isLoadingImage = false

            }

        })
    }

    /**
     * The audio variant also passes a duration string and tracks its upload with a separate flag,
     * so image and audio uploads do not clear each other's state.
     */
    fun sendByteMessage(file: String, chatUser: String, strType: String,strExtension: String,strDur: String) {
        isLoadingAudio = true
        mChatServie!!.transactionHandler!!.sendByteMessage(file,strType, chatUser,strExtension,strDur, object: FirebaseTransactionHandler.SendByteMessageListener {
            override fun onByteMessageUploaded() {
                isLoadingAudio = false
            }

            override fun onByteMessageFailed() {
                isLoadingAudio = false

            }

        })
    }

    /**
     * Looks up an existing room for this user and the current user. An empty id means no room
     * exists, so a new one is created and the caller's listener receives that room's result
     * directly. Lookup errors are passed through unchanged.
     */
    fun findChatRoomId(strUserId: String, onChatIdFound: FirebaseTransactionHandler.OnChatIdFound) {
        mChatServie!!.transactionHandler!!.findAvailableChatRoom(strUserId, AppPreferences.getUserId(),object: FirebaseTransactionHandler.OnChatIdFound {
            override fun onChatIdFound(strChatIdFound: String) {
                // No existing room for this pair of users, so create one
                if (strChatIdFound == "") {
                    mChatServie!!.transactionHandler!!.createNewChatRoom(strUserId, AppPreferences.getUserId(), onChatIdFound)
                }else{
                    onChatIdFound.onChatIdFound(strChatIdFound)
                }
            }

            override fun onErrorOccured(error: String) {
                onChatIdFound.onErrorOccured(error)
            }

        })
    }

    /**
     * Detaches the message listener that initSpecificChatBox attached.
     */
    fun removeListener() {
        mChatServie!!.transactionHandler!!.removeMessageListener()
    }

    interface OnServiceConnected {
        fun onServiceConnected()
    }

}
