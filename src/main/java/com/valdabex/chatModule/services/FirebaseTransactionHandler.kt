/*
 * Keeps a chat client in step with a Firebase Realtime Database tree under "users", "chatBoxes"
 * and "chats", and with Firebase Storage for media files. A listener on the current user's room
 * list starts one listener per chat box, and each box starts one on its sender's user node;
 * together they fill the chat box map LiveData. A separate message listener on "chats/<box>" fills
 * the message list LiveData and marks incoming messages read. The send methods read the open box
 * from current_chatBox, the reference from msgBoxRef and the counts from the cached box map, so a
 * message listener must be set and the box loaded before sending. Room creation, room lookup,
 * profile edits and online status are chains of async callbacks that report through small listener
 * interfaces.
 */
package com.valdabex.chatModule.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData

import com.valdabex.R
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.chatListAction.ChatActivity
import com.valdabex.chatModule.models.ChatBox
import com.valdabex.chatModule.models.Message
import com.valdabex.chatModule.models.User
import com.valdabex.util.AppPreferences
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask

import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * This class contains all the firebase related transaction
 */
class FirebaseTransactionHandler internal constructor(val context: ChatService,
                                                      val db: FirebaseDatabase,
                                                      val dbStorage: FirebaseStorage,
                                                      val chatBoxListObv: MutableLiveData<HashMap<String, ChatBox>>,
                                                      val chatMessageObv: MutableLiveData<MutableList<Message>>) {

    /**
     * Holds only the box reference from the latest setChildChatBoxListener call; each call
     * overwrites it and chatBoxRefListener, while every registration stays in valueListeners.
     */
    var chatBoxRef: DatabaseReference? = null
    var chatBoxRefListener: ValueEventListener? = null
    /**
     * Id of the box whose messages are being listened to. Both message setup methods set it, and
     * removeMessageListener clears it. updateMessageStatus and the send methods build their
     * database paths from it.
     */
    var current_chatBox: String? = null
    /**
     * Child listener from setChatBoxMessageChildEventListener; removeMessageListener detaches it
     * from msgBoxRef.
     */
    var chatBoxChildEventListener: ChildEventListener? = null
    /**
     * Value listener from setChatBoxMessageEventListener; removeMessageListener and
     * removeAllListeners detach it.
     */
    private var chatMsgListener: ValueEventListener? = null
    /**
     * Reference to "chats/<box>". The send methods call push() on it with !!, so one of the
     * message setup methods must have run first.
     */
    private var msgBoxRef: DatabaseReference? = null
    private var chatChildMsgListener: ChildEventListener? = null
    /** The room list's, each room box's and each box sender's listener, for removeAllListeners. */
    private val valueListeners = HashMap<String, Pair<DatabaseReference, ValueEventListener>>()

    /**
     * Maps a chat box id to its notification id, so a later notification for the same box replaces
     * the earlier one instead of adding a second.
     */
    val notificatiionMap = HashMap<String, Int>()

    /**
     * Marks the current user online, then listens to users/<CURRENT_USER>/chatRooms. Each room id
     * found there is handed to setChildChatBoxListener, which skips ids it already tracks, so
     * repeated changes to the list add no duplicate listeners. The registration is stored under
     * the key "chatRooms".
     */
    fun setChatBoxListEventListener(){
        val dbChatRooms: DatabaseReference = db.reference.child("users").child(Constants.CURRENT_USER)
            .child("chatRooms")

        // This write runs before the room list listener is attached, so the user shows as online
        // as soon as listening starts, and the onDisconnect write to false is queued on the
        // server.
        callOnConnectMethod()

        valueListeners["chatRooms"] = Pair(dbChatRooms, dbChatRooms.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {
                Log.e("Error ", p0.toString())
            }

            // Each change to the user's room list attaches a listener for every room not yet listened to.
            override fun onDataChange(p0: DataSnapshot) {
                Log.e("DataSnap-Shot Fetched", p0.value.toString())
                for (c: DataSnapshot in p0.children){
                    setChildChatBoxListener(c.value.toString())
                }
                // An empty room list publishes an empty map, so observers see "no chats" instead
                // of waiting on null. A non-empty list publishes nothing here; only the per-box
                // listeners do.
                if (p0.children.none()) {
                    chatBoxListObv.setValue(HashMap<String, ChatBox>())
                }
            }
        }))
    }

    /**
     * Detaches the latest box listener, the value message listener and every stored registration.
     * It then queues isOnline=false for when the connection drops.
     */
    fun removeAllListeners(){
        if(chatBoxRef != null && chatBoxRefListener != null){
            chatBoxRef!!.removeEventListener(chatBoxRefListener!!)
        }

        if(msgBoxRef != null && chatMsgListener != null){
            msgBoxRef!!.removeEventListener(chatMsgListener!!)
        }
        // Clearing the map lets a later setChatBoxListEventListener attach listeners again,
        // because setChildChatBoxListener skips any id still present in it.
        for ((ref, listener) in valueListeners.values) ref.removeEventListener(listener)
        valueListeners.clear()

        // Only queues the offline write on the server for a future disconnect. The isOnline value
        // is not changed now.
        onDisconnected()
    }

    /**
     * Attaches a value listener to chatBoxes/<id>, stored in valueListeners under the bare id. The
     * sender's user listener is stored under "users/<id>", so both entries for one box can coexist
     * in the map.
     */
    internal fun setChildChatBoxListener(strChatBox: String){
        Log.e("Setting Chat Listener", strChatBox)
        // The room list listener calls this for every room on each change. For example, with rooms
        // [a, b] and then [a, b, c], the second pass attaches a listener only for c.
        if (valueListeners.containsKey(strChatBox)) return
        chatBoxRef = db.reference.child("chatBoxes").child(strChatBox)
        chatBoxRefListener = object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {
                Log.e("DataSnap-shot Error", p0.message + " Error")
            }

            override fun onDataChange(p0: DataSnapshot) {
                Log.e("DataSnap-Shot Fetched", p0.value.toString())

                // A missing or deleted box arrives as a null value and is ignored, so its earlier
                // entry stays in the map.
                if(p0.value != null) {
                    val chatBoxData = p0.getValue(ChatBox::class.java) as ChatBox
                    if (chatBoxData != null) {
                        // The map is created on first use. After that the same instance is changed
                        // in place and set again to notify observers.
                        if (chatBoxListObv.value == null) {
                            chatBoxListObv.setValue(HashMap<String, ChatBox>())
                        }

                        // The id is not read from inside the box node; it comes from the key the
                        // listener was attached to.
                        chatBoxData.chatBoxId = strChatBox

                        // The put replaces any earlier copy of this box. Observers are not
                        // notified here; that happens once the sender's user data arrives below.
                        chatBoxListObv.value!!.put(strChatBox, chatBoxData)

                        // The user stored under the box's senderName is attached to the box and
                        // kept up to date. The listener for the box's previous value is removed.
                        valueListeners.remove("users/" + strChatBox)?.let { it.first.removeEventListener(it.second) }
                        // The value returned by getSenderName() is used as the child key under
                        // "users". Every change to the box replaces the previous sender listener
                        // with a new one.
                        val senderRef = db.reference.child("users").child(chatBoxData.getSenderName())
                        valueListeners["users/" + strChatBox] = Pair(senderRef, senderRef
                            .addValueEventListener(object : ValueEventListener {
                                override fun onCancelled(p0: DatabaseError) {
                                    TODO("not implemented")
                                }

                                override fun onDataChange(p0: DataSnapshot) {

                                    try{
                                        val userData = p0.getValue(User::class.java) as User
                                        // isOnline is read straight from the child snapshot and
                                        // overrides the mapped value. Only a stored Boolean true
                                        // counts as online; a string "true", for example, sets
                                        // false.
                                        for(keyCode: DataSnapshot in p0.children){
                                            if(keyCode.key == "isOnline"){
                                                if(keyCode.value == true){
                                                    userData.isOnline = true
                                                }else{
                                                    userData.isOnline = false
                                                }
                                            }
                                        }

                                        chatBoxData.user = userData

                                        if (userData != null) {

                                            // The current user's entry in members is an unread
                                            // count stored as a string. If the entry is missing or
                                            // not numeric, an exception is thrown and the catch
                                            // below logs it, so observers get no notification for
                                            // that update.
                                            if(chatBoxData.members[Constants.CURRENT_USER]!!.toInt() > 0){
                                                val bCurrentChatId: Boolean = TextUtils.isEmpty(current_chatBox) or (chatBoxData.chatBoxId != current_chatBox)
                                                if(bCurrentChatId){
                                                    TextUtils.isEmpty(AppPreferences.getUserId())
                                                }
                                            }

                                            // Setting the same map instance is what triggers the
                                            // observers. setValue is the main-thread LiveData
                                            // setter, and Firebase delivers these callbacks on the
                                            // main thread.
                                            chatBoxListObv.setValue(chatBoxListObv.value) //Notify Observer
                                        }
                                    }catch (ex: Exception){
                                        ex.printStackTrace()
                                    }
                                }
                            }))
                    }
                }
            }
        }

        // Registration happens only after the duplicate check above and is stored under the bare
        // box id.
        valueListeners[strChatBox] = Pair(chatBoxRef!!, chatBoxRef!!.addValueEventListener(chatBoxRefListener!!))
    }

    /**
     * Does nothing unless the message notification preference is on. Otherwise it builds a
     * notification that opens ChatActivity with the box id, the sender key, the user's name,
     * photo, online flag and the current user's unread count as extras.
     */
    fun displayNotification(user: User, chatBox: ChatBox, title: String, data: String, chatBoxId: String, senderName: String){
        if(AppPreferences.isNotiReceiveMsg()) {
            val noticficationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_logo_small)
                .setContentTitle(title)
                .setContentText(data)
                .setAutoCancel(true)

            if(AppPreferences.isInAppVibration()) {
                // Android vibration patterns alternate wait and vibrate durations in milliseconds,
                // starting with a wait: here it waits 1 s, vibrates 1 s, waits 1 s, and so on.
                noticficationBuilder.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            }

            val setIntent = Intent(context, ChatActivity::class.java)
            setIntent.putExtra(Constants.CHAT_BOX_ID_CODE, chatBoxId)
            setIntent.putExtra(Constants.CHAT_USER, senderName)
            setIntent.putExtra(Constants.CHAT_USER_NAME, user.userName)
            setIntent.putExtra(Constants.CHAT_USER_PROFILE_IMG, user.userPhotoUrl)
            setIntent.putExtra(Constants.CHAT_USER_ONLINE, user.isOnline)
            setIntent.putExtra(Constants.CHAT_USER_UNREAD, chatBox.members[Constants.CURRENT_USER])
            // PendingIntent matching ignores extras but compares the action. A unique action per
            // call keeps a request-code-0, one-shot intent from an earlier notification from being
            // reused with stale extras.
            setIntent.action = System.currentTimeMillis().toString()

            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(context, 0, setIntent, PendingIntent.FLAG_ONE_SHOT)
            noticficationBuilder.setContentIntent(pendingIntent)

            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // From Android 8 a notification needs a channel: the one push messages use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists keeps the importance the user set for it,
                // so making this call on every notification is harmless.
                notificationManager.createNotificationChannel(NotificationChannel("myChannel", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
                noticficationBuilder.setChannelId("myChannel")
            }

            // The first notification for a box gets a random id from 1000 to 99999988, since
            // nextInt(99998989) returns 0 to 99998988 and 1000 is added. Later notifications for
            // that box reuse the id and replace the earlier one.
            var tempId: Int? = notificatiionMap[chatBoxId]
            if(tempId == null){
                tempId = Random().nextInt(99998989) + 1000
                notificatiionMap.put(chatBoxId, tempId)
            }

            notificationManager.notify(tempId, noticficationBuilder.build())
        }
    }

    /**
     * Drops any earlier message listener, then listens to the last 50 children of chats/<box>.
     * Each change rebuilds the whole list of up to 50 messages and replaces the LiveData value.
     * getDataListMessages also marks the other party's unread messages read and resets the current
     * user's unread count.
     */
    fun setChatBoxMessageEventListener(chatBox: String) {
        removeMessageListener()

        msgBoxRef = db.reference.child("chats").child(chatBox)
        // current_chatBox must be set before the listener fires, because updateMessageStatus
        // builds its paths from it.
        current_chatBox = chatBox

        chatMsgListener = object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {
                Log.e("DataSnap-shot Error", p0.message + " Error")
            }

            override fun onDataChange(p0: DataSnapshot) {
                Log.e("DataSnap-Shot Message", p0.value.toString())

                val msgList: ArrayList<Message> = getDataListMessages(p0.children)

                // The list replaces the old one as a whole, in key order. Push keys sort by
                // creation time, so the oldest message comes first.
                chatMessageObv.setValue(msgList)
            }
        }

        msgBoxRef!!.limitToLast(50)
            .addValueEventListener(chatMsgListener!!)
    }

    /**
     * Works in two phases. At first, onChildAdded fires once for each of the last maxCount
     * existing children, oldest first; their snapshots are buffered and then appended together,
     * newest first. After that, each new child is inserted at the front. chatMessageObv must
     * already hold a list, because it is read with !!.
     */
    fun setChatBoxMessageChildEventListener(chatBox: String, maxCount: Int, totalCount: Int) {
        removeMessageListener()

        msgBoxRef = db.reference.child("chats").child(chatBox)
        current_chatBox = chatBox

        // A non-null value marks the initial phase. It becomes null once the first batch has been
        // flushed.
        var msgList: MutableList<DataSnapshot>? = ArrayList();

        chatBoxChildEventListener = object : ChildEventListener{
            override fun onCancelled(p0: DatabaseError) {
                Log.e("DataSnap-shot Error", p0.message + " Error")
            }

            override fun onChildMoved(p0: DataSnapshot, p1: String?) {}

            // Copies the text and status of the changed child into the matching message in place,
            // for example when a status turns read. The list is published again even if no message
            // matched.
            override fun onChildChanged(p0: DataSnapshot, p1: String?) {
                for (msg: Message in chatMessageObv.value!!){
                    if(msg.messageId == p0.key){
                        val tempMsg = p0.getValue(Message::class.java) as Message
                        msg.message = tempMsg.message
                        msg.status = tempMsg.status

                        break
                    }
                }

                chatMessageObv.setValue(chatMessageObv.value)
            }

            override fun onChildAdded(p0: DataSnapshot, p1: String?) {
                val msgData: Message = p0.getValue(Message::class.java) as Message

                if(msgList != null){ //Initial Addition of Data
                    if(msgList!!.size < maxCount){
                        msgList!!.add(p0)
                    }

                    // && binds tighter than ||, so the batch flushes when it is full, when it
                    // reaches the caller's totalCount, or when checkMsgListSize agrees. For
                    // example, with maxCount 20 and totalCount 5, the fifth child flushes it. An
                    // empty box fires no initial children, and its first new child flushes at
                    // once, since 1 >= 0.
                    if(msgList!!.size > 0 && msgList!!.size == maxCount || msgList!!.size >= totalCount || checkMsgListSize(msgList!!)){
                        // Reversed to newest first, matching the index-0 inserts used for later
                        // messages.
                        chatMessageObv.value!!.addAll(getDataListMessages(msgList!!).reversed())
                        chatMessageObv.setValue(chatMessageObv.value)

                        // From here on, each onChildAdded call takes the else branch.
                        msgList = null
                    }

                }else{
                    // After the initial phase each new child is put at the top, and
                    // getDataListMessagesFromList marks it read if it came from the other party.
                    msgData.messageId = p0.key!!
                    val tempList: ArrayList<Message> = ArrayList<Message>()
                    tempList.add(msgData)

                    // The single message is wrapped in a list so it goes through the same
                    // read-marking as a batch; the method returns the same message.
                    chatMessageObv.value!!.addAll(0, getDataListMessagesFromList(tempList))
                    chatMessageObv.setValue(chatMessageObv.value)
                }
            }

            override fun onChildRemoved(p0: DataSnapshot) {}

        }

        // limitToLast bounds the initial batch to maxCount. Older messages are loaded later
        // through paginateData.
        msgBoxRef!!.limitToLast(maxCount)
            .addChildEventListener(chatBoxChildEventListener!!)
    }

    /**
     * A third flush test for the initial batch: it checks against the cached box's message count,
     * so the flush happens even when the caller's totalCount is larger. For example, with maxCount
     * 20, a totalCount argument of 30 and a cached "12", the twelfth child returns true. With no
     * map it returns false. current_chatBox must be set.
     */
    private fun checkMsgListSize(msgList: MutableList<DataSnapshot>): Boolean{
        if(chatBoxListObv.value != null){
            // Compares the batch with the cached chat box's totalCount string. A box not cached yet
            // or a count that is not a plain integer counts as 0, as in the send methods.
            if(msgList.size >= (chatBoxListObv.value!![current_chatBox!!]?.totalCount?.toIntOrNull() ?: 0)){
                return true;
            }
        }

        return false
    }

    /**
     * Reads once the last MAX_MSG_COUNT messages whose keys are at or before strLastKey, marks
     * unread ones read, and appends them to the end of the newest-first list. Because endAt
     * includes strLastKey itself, the last element is the message already shown and is dropped.
     * For example, with keys k1 to k20 and k20 equal to strLastKey, the list gains k19 down to k1.
     */
    fun paginateData(strLastKey: String){
        if(msgBoxRef != null){
            msgBoxRef!!.orderByKey().endAt(strLastKey)
                .limitToLast(Constants.MAX_MSG_COUNT).
                addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(p0: DataSnapshot) {
                    val msgList: ArrayList<Message> = getDataListMessages(p0.children)

                    msgList.removeAt(msgList.size - 1)

                    chatMessageObv.value!!.addAll(msgList.reversed())
                    chatMessageObv.setValue(chatMessageObv.value)
                }

                override fun onCancelled(p0: DatabaseError) {}
            })
        }
    }

    /**
     * Detaches both kinds of message listener and clears current_chatBox. When no message
     * reference exists it does nothing, and current_chatBox is left as it is. Both message setup
     * methods call it first, so only one set of message listeners is live.
     */
    fun removeMessageListener(){
        if(msgBoxRef != null){
            current_chatBox = null
            if(chatBoxChildEventListener != null) msgBoxRef!!.removeEventListener(chatBoxChildEventListener!!)
            if(chatMsgListener != null) msgBoxRef!!.removeEventListener(chatMsgListener!!)
            msgBoxRef = null
        }
    }

    /**
     * Copies the messages into a new list in input order. Those sent by someone other than
     * CURRENT_USER with status STATUS_SENT or STATUS_UNREAD are passed to updateMessageStatus to
     * be marked read. The full list is returned.
     */
    fun getDataListMessagesFromList(messages: Iterable<Message>): ArrayList<Message>{
        val msgList: ArrayList<Message> = ArrayList<Message>()

        val tempList: ArrayList<Message> = ArrayList<Message>()
        for(x: Message in messages){
            msgList.add(x)
        }

        for(chatData: Message in msgList){
            if(chatData.sender != Constants.CURRENT_USER){
                if(chatData.status.equals(Constants.STATUS_SENT) || chatData.status.equals(Constants.STATUS_UNREAD)){
                    tempList.add(chatData)
                }
            }
        }

        // Runs even when tempList is empty, so each call also resets the current user's unread
        // count for the box to "0".
        updateMessageStatus(tempList)

        return msgList
    }

    /**
     * Maps each snapshot to a Message and sets messageId from the snapshot key, since the key is
     * not stored inside the node. It then applies the same read-marking rule as
     * getDataListMessagesFromList.
     */
    fun getDataListMessages(snapshots: Iterable<DataSnapshot>): ArrayList<Message>{
        val msgList: ArrayList<Message> = ArrayList<Message>()

        val tempList: ArrayList<Message> = ArrayList<Message>()
        for(x: DataSnapshot in snapshots){
            Log.e("Child Data", x.value.toString())
            val msgData: Message = x.getValue(Message::class.java) as Message
            msgData.messageId = x.key!!
            msgList.add(msgData)
        }

        for(chatData: Message in msgList){
            if(chatData.sender != Constants.CURRENT_USER){
                if(chatData.status.equals(Constants.STATUS_SENT) ||
                    chatData.status.equals(Constants.STATUS_UNREAD)){
                    tempList.add(chatData)
                }
            }
        }

        updateMessageStatus(tempList)

        return msgList
    }

    /**
     * Builds one multi-path update that sets each listed message's status to STATUS_READ and sets
     * the current user's members entry to "0". updateChildren applies all of these paths
     * atomically. Every path is built from current_chatBox.
     */
    private fun updateMessageStatus(msgList: ArrayList<Message>){
        val updateMap: HashMap<String, Any> = HashMap<String, Any>()
        for(msg: Message in msgList){
            updateMap.put("chats/" + current_chatBox + "/" + msg.messageId + "/status", Constants.STATUS_READ)
        }

        updateMap.put("chatBoxes/"+current_chatBox+"/members/"+Constants.CURRENT_USER, "0")
        db.reference.updateChildren(updateMap)
    }

    /**
     * Sends a text message. It creates a Message stamped with the current time, takes a new push
     * key, and writes the message plus the box's lastMessage, timeStamp, receiver unread count and
     * totalCount in one update. msgBoxRef, current_chatBox, the cached box and the receiver's
     * members entry must all exist, or a !! throws.
     */
    fun sendChatMessage(strMsg: String, strType: String, strReciver: String){
        Log.e("CurrentChatBox", "" + current_chatBox + " " + chatBoxListObv.value)

        val msgObj = Message(System.currentTimeMillis().toString(),strType, strMsg, Constants.CURRENT_USER, strReciver, Constants.STATUS_SENT)

        // push() makes the key on the client, with no network round trip, and the new key sorts
        // after the existing ones.
        val dbChatPush: DatabaseReference = msgBoxRef!!.push()

        val key: String? = dbChatPush.key
        val updateMap: HashMap<String, Any> = HashMap<String, Any>()

        val reciverCount: String? = chatBoxListObv.value!!.get(current_chatBox!!)!!.members.get(strReciver)
        var totalCount: String? = chatBoxListObv.value!!.get(current_chatBox!!)!!.totalCount
        // A missing or empty total counts as 0. For example, "" is written back as "1", and "41"
        // becomes "42".
        if(totalCount == null || totalCount.equals("")){
            totalCount = "0"
        }

        updateMap.put("chatBoxes/" + current_chatBox + "/lastMessage", strMsg)
        updateMap.put("chatBoxes/" + current_chatBox + "/timeStamp", System.currentTimeMillis().toString())
        // The receiver's unread count goes up by one, so "3" becomes "4". A count that is not
        // numeric throws NumberFormatException from toLong.
        updateMap.put("chatBoxes/" + current_chatBox + "/members/" + strReciver, (reciverCount!!.toLong() + 1L).toString())
        updateMap.put("chatBoxes/" + current_chatBox + "/totalCount", (totalCount.toLong() + 1L).toString())

        updateMap.put("chats/" + current_chatBox + "/" + key, msgObj)

        // All five paths go in one updateChildren, so the message and the box summary are stored
        // together.
        db.reference.updateChildren(updateMap)
    }

    /**
     * Writes the isOnline flag of any user right away; unlike callOnConnectMethod, it queues no
     * onDisconnect write.
     */
    fun changeUserAvailableStatus(strUserId: String, isOnline: Boolean) {
        db.reference.child("users").child(strUserId)
            .child("isOnline").setValue(isOnline)
    }

    /**
     * Builds the room id from both user ids with the smaller number first, so either argument
     * order gives the same id: ("12", "7") becomes "7_12". It then adds the id to user 1's
     * chatRooms, then to user 2's, then writes the box, and finally attaches the box listener and
     * reports the id. The id is returned at once, before any write completes. An id that is not
     * numeric throws from toInt.
     */
    fun createNewChatRoom(strUserId1: String, strUserId2: String, onChatIdFoundListener: OnChatIdFound): String {
        var chatRoomId = ""
        // The comparison is numeric. As strings, "12" would sort before "7".
        if(strUserId1.toInt() < strUserId2.toInt()){
            chatRoomId = strUserId1+"_"+strUserId2
        }else{
            chatRoomId = strUserId2+"_"+strUserId1
        }

        val dbReference1: DatabaseReference = db.reference
            .child("users").child(strUserId1)

        val dbReference2: DatabaseReference = db.reference
            .child("users").child(strUserId2)

        // Each step starts only after the previous one succeeds. A failure stops the chain and is
        // reported, and earlier writes stay in place.
        updateFirebaseChatUserChatRoom(dbReference1, chatRoomId, object: OnFirebaseEventListener{

            override fun onSuccess(rquestCode: Int) {

                updateFirebaseChatUserChatRoom(dbReference2, chatRoomId, object :
                    OnFirebaseEventListener {

                    override fun onSuccess(rquestCode: Int) {

                        registerChatRoom(strUserId1, strUserId2, chatRoomId, object :
                            OnFirebaseEventListener {

                            override fun onSuccess(rquestCode: Int) {
                                // Attaching here makes the new box appear in the map. If the room
                                // list listener also sees the id, the duplicate check in
                                // setChildChatBoxListener skips it.
                                setChildChatBoxListener(chatRoomId)
                                onChatIdFoundListener.onChatIdFound(chatRoomId)
                            }

                            override fun onError(th: Throwable) {
                                // A failed box write reports a fixed message, because
                                // registerChatRoom passes no cause along.
                                onChatIdFoundListener.onErrorOccured("Error Creating ChatRoom")
                            }

                        })
                    }

                    override fun onError(th: Throwable) {
                        onChatIdFoundListener.onErrorOccured(th.localizedMessage)
                    }

                })
            }

            override fun onError(th: Throwable) {
                onChatIdFoundListener.onErrorOccured(th.localizedMessage)
            }

        })

        return chatRoomId
    }

    /**
     * Writes a fresh ChatBox to chatBoxes/<key>, replacing anything stored there. Both members
     * start at "0" unread, lastMessage is "-", and timeStamp and totalCount are "0". It reports
     * onSuccess(0) or onError with an empty Throwable.
     */
    fun registerChatRoom(strUserId: String, strUserId2: String, strChatBoxKey: String, onFirebaseEventListener: OnFirebaseEventListener) {
        val chatRoomObject = ChatBox()
        chatRoomObject.lastMessage = "-"

        chatRoomObject.members = HashMap<String, String>()
        chatRoomObject.members.put(strUserId, "0")
        chatRoomObject.members.put(strUserId2, "0")

        chatRoomObject.timeStamp = "0"
        chatRoomObject.totalCount = "0"

        db.reference.child("chatBoxes").child(strChatBoxKey)
            .setValue(chatRoomObject)
            .addOnSuccessListener(object : OnSuccessListener<Void>{
                override fun onSuccess(v: Void?) {
                    onFirebaseEventListener.onSuccess(0)
                }

            })
            .addOnFailureListener(object : OnFailureListener{

                override fun onFailure(e: Exception) {
                    onFirebaseEventListener.onError(Throwable())
                }

            })
    }

    /**
     * Reads the whole user node once, appends the room id to its chatRooms list (creating the list
     * if it is null), and writes the entire user back with setValue. The result of that write goes
     * to the listener.
     */
    fun updateFirebaseChatUserChatRoom(dbRef: DatabaseReference, chatRoomId: String, firebaseEventListener: OnFirebaseEventListener){

        dbRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(p0: DatabaseError) {
                Log.e("Error Create Chat Room", p0.toString())
                firebaseEventListener.onError(p0.toException())
            }

            override fun onDataChange(p0: DataSnapshot) {
                val userData = p0.getValue(User::class.java) as User

                if (userData.chatRooms == null) {
                    userData.chatRooms = ArrayList<String>()
                }

                userData.chatRooms.add(chatRoomId)
                dbRef.setValue(userData)
                    .addOnSuccessListener { firebaseEventListener.onSuccess(0) }
                    .addOnFailureListener { firebaseEventListener.onError(it) }
            }

        })

    }

    /**
     * Reads user 1's room list, then user 2's, and compares every pair. It reports the last room
     * common to both, in user 1's order, or "" when there is none. For example, [a, b, c] and [c,
     * b] give "c". A read failure on either user goes to onErrorOccured.
     */
    fun findAvailableChatRoom(userId1: String, userId2: String, onChatIdFoundListener: OnChatIdFound) {

        getUserChatBoxes(userId1, object : OnUserChatBoxReterived {
            override fun onChatBoxReterived(chatBox: ArrayList<String>) {
                val userChatBoxes1: ArrayList<String> = chatBox

                getUserChatBoxes(userId2, object : OnUserChatBoxReterived {
                    override fun onChatBoxReterived(chatBox: ArrayList<String>) {
                        var tempChatId: String = ""

                        // If either list is empty the loops are skipped and the empty string is
                        // reported.
                        if(userChatBoxes1.size > 0 && chatBox.size > 0){
                            for(x in 0..userChatBoxes1.size - 1){
                                for(y in 0..chatBox.size - 1){
                                    if(userChatBoxes1.get(x).equals(chatBox.get(y))){
                                        tempChatId = userChatBoxes1.get(x)
                                    }
                                }
                            }
                        }

                        onChatIdFoundListener.onChatIdFound(tempChatId)
                    }

                    override fun onErrorOccured(strError: String) {
                        onChatIdFoundListener.onErrorOccured(strError)
                    }

                })
            }

            override fun onErrorOccured(strError: String) {
                onChatIdFoundListener.onErrorOccured(strError)
            }


        })

    }

    /**
     * Reads the user node once and passes its chatRooms list on. A failed read reports the
     * database message; a mapping failure in onDataChange reports "Error User Not Found".
     */
    fun getUserChatBoxes(strUserId: String, onChatBoxReteriveListener: OnUserChatBoxReterived){
        Log.e("UserId", strUserId)
        db.reference.child("users").child(strUserId)
            .addListenerForSingleValueEvent(object : ValueEventListener{

                override fun onCancelled(p0: DatabaseError) {
                    onChatBoxReteriveListener.onErrorOccured(p0.message.toString())
                }

                override fun onDataChange(p0: DataSnapshot) {
                    try{
                        val userData = p0.getValue(User::class.java) as User
                        onChatBoxReteriveListener.onChatBoxReterived(userData.chatRooms)
                    }catch (ex: Exception){
                        ex.printStackTrace()
                        onChatBoxReteriveListener.onErrorOccured("Error User Not Found")
                    }
                }

            })

    }

    /**
     * The request code is 0 for the chat room and profile writes and 1 for registerNewUser.
     */
    interface OnFirebaseEventListener{
        fun onSuccess(rquestCode: Int)
        fun onError(th: Throwable)
    }

    /**
     * Used by createNewChatRoom and findAvailableChatRoom. An empty id from findAvailableChatRoom
     * means the two users share no room.
     */
    interface OnChatIdFound{
        fun onChatIdFound(strChatIdFound: String)
        fun onErrorOccured(error: String)
    }

    interface OnUserChatBoxReterived{
        fun onChatBoxReterived(chatBox: ArrayList<String>)
        fun onErrorOccured(strError: String)
    }

    /**
     * Sends an image or audio file. First it writes a placeholder message with empty text and
     * updates the box summary as sendChatMessage does, but with an empty lastMessage. Then it
     * reads the whole file into memory, uploads it to images/ or audio/<box>/<key>.<ext>, and
     * rewrites the message text with the download URL or ERROR_UPLOAD_CODE. The preconditions are
     * the same as for sendChatMessage.
     */
    fun sendByteMessage(file: String, strType: String, strReciver: String, strExtension: String, sendByteMessageSuccessfully: SendByteMessageListener){
        val msgObj: Message = Message(System.currentTimeMillis().toString(), strType, "", Constants.CURRENT_USER, strReciver, Constants.STATUS_SENT)

        val dbChatPush: DatabaseReference = msgBoxRef!!.push()

        val key: String? = dbChatPush.key
        // The upload may end after the user has left or switched the chat: its writes keep this box.
        val chatBox: String? = current_chatBox
        val updateMap: HashMap<String, Any> = HashMap<String, Any>()

        val reciverCount: String? = chatBoxListObv.value!!.get(current_chatBox!!)!!.members.get(strReciver)
        var totalCount: String? = chatBoxListObv.value!!.get(current_chatBox!!)!!.totalCount
        if(totalCount == null || totalCount.equals("")){
            totalCount = "0"
        }

        updateMap.put("chatBoxes/" + current_chatBox + "/lastMessage", "")
        updateMap.put("chatBoxes/" + current_chatBox + "/timeStamp", System.currentTimeMillis().toString())
        updateMap.put("chatBoxes/" + current_chatBox + "/members/" + strReciver, (reciverCount!!.toLong() + 1L).toString())
        updateMap.put("chatBoxes/" + current_chatBox + "/totalCount", (totalCount.toLong() + 1L).toString())

        updateMap.put("chats/" + current_chatBox + "/" + key, msgObj)

        // The placeholder is stored before the upload starts, so the message shows up in the chat
        // while the file is still uploading.
        db.reference.updateChildren(updateMap)

        val f = File(file)

        val stream: FileInputStream = FileInputStream(f)

        // The array is sized from the file length, and the whole file is held in memory for
        // putBytes.
        val data: ByteArray = ByteArray(f.length().toInt())

        stream.read(data)
        stream.close()

        var uploadTask: UploadTask? = null
        // Any type other than TYPE_IMAGE goes to the audio folder.
        if(strType.equals(Constants.TYPE_IMAGE)) {
            uploadTask = dbStorage.getReference().child("images/" + current_chatBox + "/" + key + "." + strExtension).putBytes(data)
        }else{
            uploadTask = dbStorage.getReference().child("audio/" + current_chatBox + "/" + key + "." + strExtension).putBytes(data)
        }

        // On failure, the same message key is overwritten with the error code so the placeholder
        // does not stay empty, and only then is the listener told.
        uploadTask!!.addOnFailureListener(object : OnFailureListener{
            override fun onFailure(p0: Exception) {
                Log.e("Error", "Upload Error" + p0.message )

                msgObj.message = Constants.ERROR_UPLOAD_CODE
                db.getReference().child("chats/" + chatBox + "/" + key).setValue(msgObj)

                sendByteMessageSuccessfully.onByteMessageFailed()
            }

        })

        // Success needs a second async step: the download URL. Only after that arrives is the
        // message rewritten and the listener notified.
        uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot>{
            override fun onSuccess(p0: UploadTask.TaskSnapshot?) {
                val storageRef = p0!!.storage
                storageRef.getDownloadUrl().addOnSuccessListener(object : OnSuccessListener<Uri>{
                    override fun onSuccess(uri: Uri?) {
                        msgObj.message = uri.toString()
                        db.getReference().child("chats/" + chatBox + "/" + key).setValue(msgObj)

                        sendByteMessageSuccessfully.onByteMessageUploaded()
                    }

                })

            }

        })
    }

    /**
     * Same flow as the overload above, except that the stored text joins the download URL and
     * strDur with ";;". On failure this version calls the listener before it writes the error
     * code.
     */
    fun sendByteMessage(file: String, strType: String, strReciver: String, strExtension: String, strDur: String, sendByteMessageSuccessfully: SendByteMessageListener){
        val msgObj: Message = Message(System.currentTimeMillis().toString(), strType, "", Constants.CURRENT_USER, strReciver, Constants.STATUS_SENT)

        val dbChatPush: DatabaseReference = msgBoxRef!!.push()

        val key: String? = dbChatPush.key
        // The upload may end after the user has left or switched the chat: its writes keep this box.
        val chatBox: String? = current_chatBox
        val updateMap: HashMap<String, Any> = HashMap<String, Any>()

        val reciverCount: String? = chatBoxListObv.value!!.get(current_chatBox!!)!!.members.get(strReciver)
        var totalCount: String? = chatBoxListObv.value!!.get(current_chatBox!!)!!.totalCount
        if(totalCount == null || totalCount.equals("")){
            totalCount = "0"
        }

        updateMap.put("chatBoxes/" + current_chatBox + "/lastMessage", "")
        updateMap.put("chatBoxes/" + current_chatBox + "/timeStamp", System.currentTimeMillis().toString())
        updateMap.put("chatBoxes/" + current_chatBox + "/members/" + strReciver, (reciverCount!!.toLong() + 1L).toString())
        updateMap.put("chatBoxes/" + current_chatBox + "/totalCount", (totalCount.toLong() + 1L).toString())

        updateMap.put("chats/" + current_chatBox + "/" + key, msgObj)

        db.reference.updateChildren(updateMap)

        val f = File(file)

        val stream: FileInputStream = FileInputStream(f)

        val data: ByteArray = ByteArray(f.length().toInt())

        stream.read(data)
        stream.close()

        val uploadTask: UploadTask
        if(strType.equals(Constants.TYPE_IMAGE)) {
            uploadTask = dbStorage.getReference().child("images/" + current_chatBox + "/" + key + "." + strExtension).putBytes(data)
        }else{
            uploadTask = dbStorage.getReference().child("audio/" + current_chatBox + "/" + key + "." + strExtension).putBytes(data)
        }

        uploadTask.addOnFailureListener(object : OnFailureListener{
            override fun onFailure(p0: Exception) {
                sendByteMessageSuccessfully.onByteMessageFailed()

                msgObj.message = Constants.ERROR_UPLOAD_CODE
                db.getReference().child("chats/" + chatBox + "/" + key).setValue(msgObj)
            }

        })

        uploadTask.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot>{
            override fun onSuccess(p0: UploadTask.TaskSnapshot?) {
                val storageRef = p0!!.storage
                storageRef.getDownloadUrl().addOnSuccessListener(object : OnSuccessListener<Uri>{
                    override fun onSuccess(uri: Uri?) {
                        // For example, URL u with duration "12" is stored as "u;;12", so readers
                        // must split on ";;".
                        msgObj.message = uri.toString() + ";;" + strDur
                        db.getReference().child("chats/" + chatBox + "/" + key).setValue(msgObj)

                        sendByteMessageSuccessfully.onByteMessageUploaded()
                    }

                })

            }

        })
    }

    /**
     * Each upload ends in one of these calls, depending on the upload result.
     */
    interface SendByteMessageListener{
        fun onByteMessageUploaded()
        fun onByteMessageFailed()
    }

    /**
     * Sets isOnline to true now, then registers a server-side onDisconnect write of false. The
     * server applies that write when the client's connection drops.
     */
    fun callOnConnectMethod() {
        db.reference.child("users").child(Constants.CURRENT_USER)
            .child("isOnline").setValue(true)

        db.reference.child("users").child(Constants.CURRENT_USER).child("isOnline")
            .onDisconnect().setValue(false)
    }

    /**
     * Queues a root-level multi-path onDisconnect update setting the user offline; nothing changes
     * until the connection drops.
     */
    fun onDisconnected(){
        val updateMap = HashMap<String, Any>()
        updateMap.put("users/" + Constants.CURRENT_USER + "/isOnline",false)
        db.reference.onDisconnect().updateChildren(updateMap.toMap())
    }

    /**
     * Writes isOnline=false right away and reports the write's result. The catch covers exceptions
     * thrown while the update is being built or started.
     */
    fun logout(onLogoutListener: OnLogoutListener) {
        val updateMap = HashMap<String, Boolean>()

        try{
            updateMap.put("users/" + Constants.CURRENT_USER + "/isOnline", false)
            db.reference.updateChildren(updateMap.toMap())
                .addOnSuccessListener(object : OnSuccessListener<Void>{
                    override fun onSuccess(v: Void?) {
                        onLogoutListener.onSuccess()
                    }

                })
                .addOnFailureListener(object : OnFailureListener{
                    override fun onFailure(e: Exception) {
                        onLogoutListener.onFailure(e)
                    }
                })
        }catch (ex: Exception){
            ex.printStackTrace()
            onLogoutListener.onFailure(ex)
        }
    }

    interface OnLogoutListener{
        fun onSuccess()
        fun onFailure(th: Throwable)
    }

    companion object {
        /**
         * Writes only the non-empty fields, photo first and name after it, and calls the listener
         * exactly once on each path. If both fields are empty, it reports success without writing
         * anything.
         */
        fun editUserProfile(db: FirebaseDatabase, strUserId: String, photoUrl: String, userName: String, onFirebaseEventListener: OnFirebaseEventListener) {

            if(!TextUtils.isEmpty(photoUrl)){
                db.reference.child("users").child(strUserId)
                    .child("userPhotoUrl")
                    .setValue(photoUrl)
                    .addOnSuccessListener(object : OnSuccessListener<Void>{
                        override fun onSuccess(v: Void?) {

                            // userName is written only after the photo write succeeds. The
                            // listener hears back from that second write, or at once without a name.
                            if(!TextUtils.isEmpty(userName)){
                                db.reference.child("users").child(strUserId)
                                    .child("userName")
                                    .setValue(userName)
                                    .addOnSuccessListener(object : OnSuccessListener<Void>{
                                        override fun onSuccess(v: Void?) {
                                            onFirebaseEventListener.onSuccess(0)
                                        }

                                    })
                                    .addOnFailureListener(object : OnFailureListener{
                                        override fun onFailure(e: Exception) {
                                            onFirebaseEventListener.onError(e)
                                        }

                                    })
                            }else{
                                onFirebaseEventListener.onSuccess(0)
                            }

                        }

                    })
                    .addOnFailureListener(object : OnFailureListener{
                        override fun onFailure(e: Exception) {
                            onFirebaseEventListener.onError(e)
                        }

                    })
            }else if(!TextUtils.isEmpty(userName)){
                // Without a photo only the name is written.
                db.reference.child("users").child(strUserId).child("userName").setValue(userName)
                    .addOnSuccessListener { onFirebaseEventListener.onSuccess(0) }
                    .addOnFailureListener { onFirebaseEventListener.onError(it) }
            }else{
                onFirebaseEventListener.onSuccess(0)
            }
        }

        /**
         * Creates the full user node with an empty room list and online set to true, replacing any
         * node already stored at that id. It reports onSuccess(1) on success and onError on
         * failure.
         */
        fun registerNewUser(db: FirebaseDatabase, strUserId: String, strUserEmail: String,
                            strUserName: String, strUserPhotoUrl: String,
                            onFirebaseEventListener: OnFirebaseEventListener){
            val chatBoxList: ArrayList<String> = ArrayList<String>()

            val userObject = User(strUserName, strUserEmail, strUserId, strUserPhotoUrl, chatBoxList, true)

            db.reference.child("users").child(strUserId)
                .setValue(userObject)
                .addOnSuccessListener(object : OnSuccessListener<Void>{
                    override fun onSuccess(v: Void?) {
                        onFirebaseEventListener.onSuccess(1)
                    }

                })
                .addOnFailureListener(object : OnFailureListener{
                    override fun onFailure(e: Exception) {
                        onFirebaseEventListener.onError(e)
                    }
                })
        }

    }

}
