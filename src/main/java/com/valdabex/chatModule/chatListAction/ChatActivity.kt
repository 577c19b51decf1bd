/*
 * Runs a one-to-one chat screen. It loads messages through ChatViewModel, shows them in a reversed
 * RecyclerView and sends text, recorded audio and images, each followed by a push notification
 * request. initialize must run after setContentView. It wires the adapter and scroll paging before
 * asking the view model to load, and the message observer is attached only when the view model
 * calls back through onServiceConnected. A Firebase listener on users/<id> keeps the header name,
 * photo and online label current. A web-service check hides or shows the input area depending on
 * whether that user's account is deleted. chatUser and userid are shared by sending, listener
 * cleanup and onNewIntent.
 */
package com.valdabex.chatModule.chatListAction

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdabex.DatingApplication
import com.valdabex.MatchScreenModule.MainActivity
import com.valdabex.R
import com.valdabex.api.RestClient
import com.valdabex.activity.BaseActivity
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.IsUserDeleteResponse
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.ViewModelFactory
import com.valdabex.chatModule.chatListAction.adapters.ChatDataAdapter
import com.valdabex.chatModule.models.Message
import com.valdabex.chatModule.models.User
import com.valdabex.chatModule.services.FirebaseTransactionHandler
import com.valdabex.chatModule.utilities.Player
import com.valdabex.chatModule.utilities.Recorder
import com.valdabex.dialog.DialogUtils
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.android.synthetic.main.activity_chat.*

import java.io.File
import java.util.Calendar

/**
 * Besides the screen itself, it is the listener for view-model connection, button clicks, adapter
 * item clicks (audio and image) and web-service replies.
 */
class ChatActivity : BaseActivity(), ChatViewModel.OnServiceConnected,
    View.OnClickListener, ChatDataAdapter.OnChatItemClickListener, CallWebServices.WsListener {

    private val TAG: String = ChatActivity::class.java.simpleName
    /**
     * Request code for the gallery picker; onActivityResult matches it to choose the Uri-based
     * upload.
     */
    val ACTION_PICK_IMAGE: Int = 786
    /**
     * Request code for the camera capture; onActivityResult matches it to upload the file at
     * strFilePathProfile.
     */
    val ACTION_TACKE_PICTURE: Int = 237
    val REQUEST_CAMERA: Int = 321
    /**
     * Request code sent with the storage-plus-microphone permission request.
     */
    val REQUEST_AUDIO: Int = 1232

    /**
     * Chat room id from the intent, used directly only when no CHAT_USER_ID extra is given.
     */
    var chatBoxId: String? = ""

    /**
     * Null until onServiceConnected copies it from the view model; the observer and the scroll
     * paging both dereference it with !!.
     */
    var chatMessageObv: MutableLiveData<MutableList<Message>>? = null
    var chatViewModel: ChatViewModel? = null
    /**
     * Recipient id for every send and notification; on the CHAT_USER_ID path it is replaced by
     * chatUserId once the room is found.
     */
    var chatUser: String? = null
    var chatUserId: String? = null
    /**
     * Message total passed in by the opener; a non-zero value keeps the progress bar up through
     * the first observer emission.
     */
    var totalCount = 0
    /**
     * Unread count from the intent; when it equals the loaded list size the observer scrolls to
     * the oldest message.
     */
    var totalUnreadCount = 0
    /**
     * One player shared by every audio row, so starting a clip or scrolling affects whichever row
     * is playing.
     */
    val player = Player(MediaPlayer())
    var recorder: Recorder? = null
    /**
     * Start time of the last accepted recording, used to reject a second start within 1000 ms.
     */
    var timeStamp: Long? = null
    var mediafilePath: String? = null
    /**
     * Holds the recording start time in milliseconds until the Recorder callback overwrites it
     * with the length in whole seconds.
     */
    var mediaDurationInSec: Long? = null
    /**
     * Target path of the pending camera photo; it must survive the round trip to the camera app.
     */
    var strFilePathProfile: String = ""
    var chatUserName: String? = ""
    var chatUserProfileImage: String? = ""
    var chatUserOnlineState : Boolean = false
    /**
     * True only until the first list emission, so that emission can keep the spinner while more
     * messages are expected.
     */
    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        // initialize looks up views from activity_chat, so it must follow setContentView.
        initialize(intent)
        // A pending camera photo's path outlives the activity being recreated meanwhile.
        strFilePathProfile = savedInstanceState?.getString("strFilePathProfile") ?: ""

        findViewById<ImageView>(R.id.iv_img_back).setOnClickListener {
            onBackPressed()
        }

        // Swaps the image button out while there is non-blank text; typing only spaces keeps it
        // visible because the text is trimmed first.
        ed_txtMsg.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                val strTypedText = s.toString()
                if(strTypedText.trim().length > 0){
                    findViewById<ImageView>(R.id.bt_image).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.bt_image).visibility = View.VISIBLE
                }

            }


        })

    }

    /**
     * When this activity is the task root, finishing alone would leave no screen behind it, so
     * MainActivity is started before finishing.
     */
    private fun onBackAction(){
        AppUtil.hideSoftKeyboard(this)
        if (isTaskRoot) {
            hideSoftInput()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            finish()
        }
    }


    /**
     * Does nothing when no view has focus, since the keyboard is closed through the focused view's
     * window token.
     */
    private fun hideSoftInput() {
        val view = this.getCurrentFocus()
        if (view != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    /**
     * Needs chatMessageObv set, which onServiceConnected does before calling this.
     */
    private fun subscribeComponents() {
        chatMessageObv!!.observe(this, object : Observer<List<Message>> {
            override fun onChanged(t: List<Message>?) {
                Log.e("Data In Messages", "Size ${t?.size}")
                // With totalCount 5 the first emission leaves the spinner up and later ones hide
                // it; with totalCount 0 the first emission hides it at once.
                if(!isFirstLoad || totalCount == 0) {
                    findViewById<ProgressBar>(R.id.iv_progress).visibility = View.GONE
                    // The deleted-user check may answer first: its notice keeps the input hidden.
                    if (findViewById<LinearLayout>(R.id.ll_suspended).visibility != View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.ll_normal).visibility = View.VISIBLE
                    }
                }
                isFirstLoad = false
                (rcv_chatMsg.adapter as ChatDataAdapter).apply {

                    // Only the first non-empty emission fills the adapter; after that only
                    // notifyDataSetChanged runs.
                    if (data.size == 0 && t != null && t.size > 0) {
                        replaceData(t)
                    }
                }
                rcv_chatMsg.visibility = View.VISIBLE
                rcv_chatMsg.adapter!!.notifyDataSetChanged()
                rcv_chatMsg.apply {
                    // Position size-1 is the oldest item in the reversed layout. With 3 unread and
                    // 3 loaded, it scrolls to position 2 so reading starts at the first unread.
                    if (totalUnreadCount == t!!.size){
                        rcv_chatMsg.scrollToPosition(t.size - 1)
                    }
                }
            }
        });

    }

    /**
     * Rebuilds the whole screen state from the intent, which lets onNewIntent reuse it for a
     * different chat.
     */
    private fun initialize(intent: Intent) {

        rcv_chatMsg.visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.iv_progress).visibility = View.VISIBLE
        chatBoxId = intent.getStringExtra(Constants.CHAT_BOX_ID_CODE)

        chatViewModel = ViewModelFactory.getInstance(application as DatingApplication)!!
            .create(ChatViewModel::class.java)

        chatBoxId = intent.getStringExtra(Constants.CHAT_BOX_ID_CODE)

        totalCount = intent.getIntExtra(Constants.CHAT_BOX_TOTAL_MESSAGES,0)
        // The unread count arrives as a string. Null or empty gives 0, "12" gives 12, and a
        // non-numeric value makes parseInt throw.
        totalUnreadCount = if (TextUtils.isEmpty(AppUtil.checkforNull(intent.getStringExtra(Constants.CHAT_USER_UNREAD)))){
            0
        }
        else{
            Integer.parseInt(intent.getStringExtra(Constants.CHAT_USER_UNREAD)!!)
        }
        chatUserId = intent.getStringExtra(Constants.CHAT_USER_ID)

        val mLinearLayoutManager = LinearLayoutManager(this)
        // Reversed so index 0, the newest message, sits at the bottom; scrollToPosition(0)
        // therefore means latest and the last index means oldest.
        mLinearLayoutManager.reverseLayout = true
        mLinearLayoutManager.isSmoothScrollbarEnabled = true
        rcv_chatMsg.layoutManager = mLinearLayoutManager

        // The adapter takes non-null strings, so nulls are turned into empty text first.
        if(chatUserName == null){
            chatUserName = ""
        }
        if(chatUserProfileImage == null){
            chatUserProfileImage = ""
        }

        // Starts with an empty list; the observer fills it from the view model.
        rcv_chatMsg.adapter = ChatDataAdapter(mutableListOf(), chatUserName!!,chatUserProfileImage!!)
        (rcv_chatMsg.adapter as ChatDataAdapter).itemClickListener = this
        (rcv_chatMsg.adapter as ChatDataAdapter).apply {

            rcv_chatMsg.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    (rcv_chatMsg.layoutManager as LinearLayoutManager).apply {
                        // Any scroll stops a playing clip, because the row holding its views may
                        // be recycled.
                        if (player.currentPlayView != null) {
                            player.stop()
                        }
                        // In the reversed layout the last completely visible position is the
                        // topmost row on screen.
                        val firstVisibleItem = this.findLastCompletelyVisibleItemPosition()
                        // The oldest loaded message is fully visible: request the next page
                        if (firstVisibleItem == recyclerView.adapter!!.itemCount - 1) {

                            // Paging only happens when the list is longer than the rows on screen;
                            // 8 items all visible with 8 children asks for nothing.
                            if (rcv_chatMsg.adapter!!.itemCount > childCount) {

                                Log.e("Scroll", "Scroll Element Called")

                                // The next observer emission hides this spinner again, and while
                                // it shows onClick refuses to send text.
                                findViewById<ProgressBar>(R.id.iv_progress).visibility = View.VISIBLE
                                // The id of the last, oldest loaded message is the cursor for
                                // fetching earlier ones.
                                chatViewModel!!.mChatServie!!.transactionHandler!!.paginateData(
                                    chatMessageObv!!.value!!.get(chatMessageObv!!.value!!.size - 1).messageId
                                )
                            }
                        }
                    }
                }
            })
        }

        chatUser = intent.getStringExtra(Constants.CHAT_USER)
        Log.e("ChatBoxId", "" + chatBoxId)

        bt_send.setOnClickListener(this)
        bt_image.setOnClickListener(this)
        bt_audio.setRecordView(record_view)
        setRecListener()

        // With a user id the room id is looked up first and then loaded; otherwise the room id and
        // user come straight from the intent.
        if (!chatUserId.equals("") && chatUserId != null){
            setUserListener(chatUserId!!)
            // This first loadData only waits for the service to connect; the second, inside
            // onChatIdFound, passes the activity so its onServiceConnected subscribes to messages.
            chatViewModel!!.loadData(object : ChatViewModel.OnServiceConnected {
                override fun onServiceConnected() {
                    chatViewModel!!.findChatRoomId(
                        chatUserId!!,
                        object : FirebaseTransactionHandler.OnChatIdFound {
                            override fun onChatIdFound(strChatIdFound: String) {
                                // Sends must target the user id the room was found for.
                                chatUser = chatUserId
                                chatViewModel!!.loadData(
                                    this@ChatActivity,
                                    strChatIdFound,
                                    totalCount,
                                    totalUnreadCount
                                )
                            }

                            override fun onErrorOccured(error: String) {
                                // A failed room lookup only shows a toast; no messages load and
                                // the spinner stays.
                                Toast.makeText(this@ChatActivity, error, Toast.LENGTH_SHORT).show()
                            }
                        })
                }


            })
        }
        else {
            setUserListener(chatUser!!)
            chatViewModel!!.loadData(this, chatBoxId!!, totalCount, totalUnreadCount);
        }
    }

    /**
     * Remembers whose node the Firebase listener is on, so onDestroy and onNewIntent detach it
     * from the same path.
     */
    var userid : String = ""
    /**
     * Attaches the profile listener and sets AppUtil.currentUser, which onDestroy clears. It then
     * asks the server whether that account is deleted.
     */
    fun setUserListener(userid : String) {
        this.userid = userid
        AppUtil.currentUser = userid
        (application as DatingApplication).firebaseDb.reference.child("users").child(userid).addValueEventListener(userListener)

        if(AppUtil.isNetworkAvailable()) {
            CallWebServices.isUserDeleted(
                AppPreferences.getUserToken(),
                AppPreferences.getUserId(),
                userid,
                object : CallWebServices.WsListener {
                    override fun onResponseSuccess(call: Any, response: Any) {
                        when (response) {
                            is IsUserDeleteResponse -> {
                                // Status 1 with isDeleted 0 shows the input; any other isDeleted
                                // value shows the suspended notice instead.
                                if (response.status == 1) {
                                    if (response.isDeleted == 0) {
                                        findViewById<LinearLayout>(R.id.ll_normal).visibility =
                                            View.VISIBLE
                                        findViewById<LinearLayout>(R.id.ll_suspended).visibility =
                                            View.GONE
                                    } else {
                                        findViewById<LinearLayout>(R.id.ll_normal).visibility =
                                            View.GONE
                                        findViewById<LinearLayout>(R.id.ll_suspended).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.txtSuspend).text =
                                            "User account is no longer active. You can not chat with " + AppUtil.checkforNull(
                                                chatUserName
                                            ) + " anymore ☹"
                                    }
                                } else {
                                    // A status other than 1 hides both the input and the notice
                                    // and shows the server's message.
                                    findViewById<LinearLayout>(R.id.ll_normal).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.ll_suspended).visibility =
                                        View.GONE
                                    showToast(response.message)
                                }
                            }
                        }
                    }

                    // On request failure neither area is shown, so the user cannot type in this
                    // chat.
                    override fun notifyResponseFailed(errorCode: Int, message: String) {
                        findViewById<LinearLayout>(R.id.ll_normal).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_suspended).visibility = View.GONE
                        showToast(getString(R.string.something_went_wrong))
                    }
                })
        }else{
            // Offline, no deletion check runs and the areas keep their layout state.
            noConnection()
        }
    }

    /**
     * Activity-level web-service listener: both outcomes only close the progress dialog.
     */
    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()
        when (response) {
            is IsUserDeleteResponse -> {
                if (response.status == 1) {

                }
            }
        }
    }

    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
    }

    /**
     * Called from userListener. A null name becomes empty and the stored photo path is prefixed
     * with RestClient.IMAGE_URL before use.
     */
    fun updateUserNew(userName : String?, userPhotoUrl : String?, userIsOnline : Boolean){

            chatUserName = userName ?: ""
            chatUserProfileImage = RestClient.IMAGE_URL+userPhotoUrl

            (rcv_chatMsg.adapter as ChatDataAdapter).apply {
                chatUserPhotoUrl = chatUserProfileImage!!
                // Inside apply the bare name chatUserName resolves to the adapter's property, so
                // the activity's value needs the qualified this@ChatActivity.
                chatUserName = this@ChatActivity.chatUserName!!
                notifyDataSetChanged()

                findViewById<TextView>(R.id.tv_headerTitle).setText(chatUserName+"")
                if(userIsOnline){
                    findViewById<TextView>(R.id.tv_headerTitle2).setText("online")
                }else{

                    findViewById<TextView>(R.id.tv_headerTitle2).setText("away")
                }
                if (!TextUtils.isEmpty(chatUserProfileImage)) {
                    val uri = Uri.parse(chatUserProfileImage)
                    // Fresco decodes at about 150 by 150 pixels, and setOldController reuses the
                    // view's current controller instead of creating a fresh one.
                    val request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(ResizeOptions(150, 150)) /* resize options */
                        .build()
                    val controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(findViewById<SimpleDraweeView>(R.id.iv_send_img).getController())
                        .setImageRequest(request)
                        .build()


                    findViewById<SimpleDraweeView>(R.id.iv_send_img).setController(controller)
                }
            }


    }

    /**
     * Same header and adapter update as updateUserNew, but it takes a User object and also stores
     * its online flag in chatUserOnlineState.
     */
    fun updateUser(user : User){

            chatUserName = user.userName
            chatUserOnlineState = user.isOnline
            chatUserProfileImage = RestClient.IMAGE_URL+user.userPhotoUrl

            (rcv_chatMsg.adapter as ChatDataAdapter).chatUserPhotoUrl = chatUserProfileImage!!
            (rcv_chatMsg.adapter as ChatDataAdapter).chatUserName = chatUserName!!
            (rcv_chatMsg.adapter as ChatDataAdapter).notifyDataSetChanged()

            findViewById<TextView>(R.id.tv_headerTitle).setText(chatUserName+"")
            if(chatUserOnlineState){
                findViewById<TextView>(R.id.tv_headerTitle2).setText("online")
            }else{

                findViewById<TextView>(R.id.tv_headerTitle2).setText("away")
            }
            if (!TextUtils.isEmpty(chatUserProfileImage)) {
                val uri = Uri.parse(chatUserProfileImage)
                val request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(ResizeOptions(150, 150))
                    .build()
                val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(findViewById<SimpleDraweeView>(R.id.iv_send_img).getController())
                    .setImageRequest(request)
                    .build()


                findViewById<SimpleDraweeView>(R.id.iv_send_img).setController(controller)
            }


    }

    /**
     * Registered in setUserListener on users/<id> and removed in onDestroy and onNewIntent with
     * the same path.
     */
    var userListener : ValueEventListener = object : ValueEventListener{
        override fun onCancelled(error: DatabaseError) {
            Log.e(TAG,"OnError")
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // A missing node gives a null value and leaves the header unchanged.
            if(dataSnapshot.getValue() != null) {
                var isOnline : Boolean = false
                var userPhotoUrl : String? = null
                var userName : String? = null
               // Keys absent from the node leave their defaults: offline, null photo and null
               // name.
               for(snapShot in dataSnapshot.children){

                   if(snapShot.key.equals("isOnline")){
                       Log.e(TAG,"userIsOnline "+snapShot.value)
                       // The isOnline value is cast directly, so it has to be stored as a boolean.
                       isOnline = snapShot.value as Boolean


                   }

                   if(snapShot.key.equals("userPhotoUrl")){
                       userPhotoUrl = "${snapShot.value}"
                   }

                   if(snapShot.key.equals("userName")){
                       userName = "${snapShot.value}"
                   }
               }

                updateUserNew(userName, userPhotoUrl, isOnline)


            }
        }

    }

    /**
     * Stops playback when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (player.currentPlayView != null) {
            player.stop()
        }
    }

    /**
     * sendMsg is shared by all four callbacks: onStart sets it, and a cancel or too-short
     * recording clears it so the Recorder callback sends nothing.
     */
    private fun setRecListener() {
        var sendMsg = false
        record_view.setOnRecordListener(object : OnRecordListener {
            override fun onStart() {
                if (checkPermissionAudio()) {
                    // A start within 1000 ms of the last accepted one is refused; for example,
                    // starts at 4500 ms and 5000 ms are 500 ms apart, so the second is dropped.
                    if(timeStamp != null && (System.currentTimeMillis() - timeStamp!!) <= 1000){
                        requestPermissionAudio()
                        return
                    }
                    timeStamp = System.currentTimeMillis()
                    mediafilePath = AppUtil.createMediaFile()
                    mediaDurationInSec = System.currentTimeMillis()
                    sendMsg = true
                    // The callback computes the length from the start time. Starting at 10000 and
                    // ending at 13500 gives milliDuration 3500, and 3 seconds is sent as text.
                    recorder = Recorder(
                        mediafilePath!!
                    ) {
                        val timeEnd = System.currentTimeMillis()
                        val milliDuration = (timeEnd - mediaDurationInSec!!)
                        mediaDurationInSec = (timeEnd - mediaDurationInSec!!) / 1000
                        // After a one-second delay it scrolls to the newest message, sends the
                        // audio if still wanted and at least 1000 ms long, then shows the typing
                        // area again.
                        Handler().postDelayed({
                            (rcv_chatMsg.adapter)!!.apply {
                                if (itemCount != 0) {
                                    rcv_chatMsg.scrollToPosition(0)
                                }
                            }
                            if (sendMsg && milliDuration >= 1000) {
                                chatViewModel!!.sendByteMessage(
                                    mediafilePath!!,
                                    chatUser!!,
                                    Constants.TYPE_AUDIO,
                                    ".3gp",
                                    "" + mediaDurationInSec
                                )
                                sendChatNoti(
                                    AppPreferences.getUserId(),
                                    AppPreferences.getUserToken(),
                                    AppPreferences.getUserFirstName() + ": Audio Received",
                                    chatUser!!
                                )
                            }

                            findViewById<CardView>(R.id.ll_msgTypeArea).visibility = View.VISIBLE
                        }, 1000)
                    }
                    recorder!!.start()
                    // The typing area is hidden while recording and comes back through the cancel,
                    // too-short or delayed send paths.
                    findViewById<CardView>(R.id.ll_msgTypeArea).visibility = View.GONE
                } else {
                    requestPermissionAudio()
                }

            }

            // Discards the recording and blocks the record button for one second so a quick retry
            // is not taken.
            override fun onCancel() {
                if (recorder != null) {
                    recorder!!.stop()
                    recorder = null
                    sendMsg = false
                }
                findViewById<CardView>(R.id.ll_msgTypeArea).visibility = View.VISIBLE
                findViewById<RecordButton>(R.id.bt_audio).isTouchable = false
                Handler().postDelayed(Runnable {
                    findViewById<RecordButton>(R.id.bt_audio).isTouchable = true
                }, 1000)
            }

            // Only stops the recorder and blocks the button for one second; sending and showing
            // the typing area again happen in the Recorder callback from onStart.
            override fun onFinish(recordTime: Long) {

                if (recorder != null) {
                    recorder!!.stop()
                    recorder = null
                }
                findViewById<RecordButton>(R.id.bt_audio).isTouchable = false
                Handler().postDelayed(Runnable {
                    findViewById<RecordButton>(R.id.bt_audio).isTouchable = true
                }, 1000)
            }

            // Too short to keep: the recorder is stopped, the send flag is cleared and the typing
            // area returns.
            override fun onLessThanSecond() {
                if (recorder != null) {
                    recorder!!.stop()
                    recorder = null
                    sendMsg = false
                }
                findViewById<CardView>(R.id.ll_msgTypeArea).visibility = View.VISIBLE
            }

        })
    }

    /**
     * Recording needs both storage and microphone; either one missing counts as not granted.
     */
    fun checkPermissionAudio(): Boolean {
        val result =
            ContextCompat.checkSelfPermission(
                applicationContext,
                WRITE_EXTERNAL_STORAGE
            )
        val result1 = ContextCompat.checkSelfPermission(applicationContext, RECORD_AUDIO)
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissionAudio() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                WRITE_EXTERNAL_STORAGE,
                RECORD_AUDIO
            ),
            REQUEST_AUDIO
        )
    }

    /**
     * Runs after a loadData call that was given the activity as listener: it takes the view
     * model's LiveData and starts observing it.
     */
    override fun onServiceConnected() {
        chatMessageObv = chatViewModel!!.chatMessageObv
        subscribeComponents()
    }

    override fun onClick(v: View?) {
        if (v == bt_send) {
            if (AppUtil.isNetworkAvailable()) {
                // A visible spinner means a load or a page is in flight, and text sends are
                // refused until it hides.
                if(iv_progress.visibility != View.VISIBLE) {
                    sendMessage()
                }
                else{
                    showToast("In Progress")
                }
            }
            else{
                noConnection()
            }
        } else if (v == bt_image) {
            if (AppUtil.isNetworkAvailable()) {
                sendImage()
            }
            else{
                noConnection()
            }
        }
    }

    override fun onAudioItemClick(
        id: String,
        url: String,
        audioImage: ImageView,
        tv_dur: TextView,
        sb_prog: SeekBar
    ) {
        // An empty URL means the upload is still running, and a URL containing ERROR_UPLOAD_CODE
        // marks a failed upload; only other URLs are played.
        if(!url.equals("") && !url.contains(Constants.ERROR_UPLOAD_CODE)) {
            player.playAudio(id, url, audioImage, tv_dur, sb_prog)
        }else if (url.equals("")){
            Toast.makeText(this, "Media is currently in process", Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this, "Media Play Error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Blank or whitespace-only input sends nothing, but the field is cleared either way.
     */
    private fun sendMessage() {
        if (!TextUtils.isEmpty(ed_txtMsg.text.toString().trim())) {
            scrollToBottom()
            // The message is trimmed before sending, and the notification text is built as "<first
            // name>: <message>".
            chatViewModel!!.sendChatMessage(ed_txtMsg.text.toString().trim(), chatUser!!);
            sendChatNoti(
                AppPreferences.getUserId(),
                AppPreferences.getUserToken(),
                AppPreferences.getUserFirstName() + ": " + ed_txtMsg.text.toString().trim(),
                chatUser!!
            )

        }
        ed_txtMsg.setText("")
    }

    /**
     * Position 0 is the newest message in the reversed layout; an empty adapter is skipped.
     */
    private fun scrollToBottom() {
        (rcv_chatMsg.adapter)!!.apply {
            if (itemCount != 0) {
                rcv_chatMsg.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Taking a photo needs both storage and camera; either one missing counts as not granted.
     */
    fun checkPermissionCamera(): Boolean {
        val result =
            ContextCompat.checkSelfPermission(
                applicationContext,
                WRITE_EXTERNAL_STORAGE
            )
        val result1 = ContextCompat.checkSelfPermission(applicationContext, CAMERA)
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermissionCamera() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                WRITE_EXTERNAL_STORAGE,
                CAMERA
            ),
            REQUEST_CAMERA
        )
    }

    /**
     * Without permission it only requests it; the user has to tap again after granting.
     */
    private fun sendImage() {
        if (checkPermissionCamera()) {
            openDialog()
        } else {
            requestPermissionCamera()
        }
    }

    private fun openDialog() {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_select_photo)

        val txtCamera = dialog.findViewById<TextView>(R.id.txtCamera)
        val txtGallery = dialog.findViewById<TextView>(R.id.txtGallery)

        txtCamera!!.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // The current time in milliseconds makes each photo file name distinct.
            strFilePathProfile =
                DatingApplication().folderPath.toString() + "/" + Calendar.getInstance().timeInMillis + "photo.jpeg"

            val file = File(strFilePathProfile)
            // The authority packageName + ".provider" must match the FileProvider declared for the
            // app, or getUriForFile throws.
            val photoURI = FileProvider.getUriForFile(
                this@ChatActivity,
                applicationContext.packageName.toString() + ".provider",
                file
            )

            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // With EXTRA_OUTPUT the camera writes to the file, so onActivityResult uses the stored
            // path rather than the returned data.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            Log.e("getpath", strFilePathProfile)
            startActivityForResult(cameraIntent, ACTION_TACKE_PICTURE)
        })

        txtGallery!!.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, ACTION_PICK_IMAGE)
        })
        dialog.show()
    }

    /**
     * Gallery result: uploads by Uri and notifies the recipient with "<first name>: Image
     * Received".
     */
    private fun handleImageUploadTask(data: Uri?) {
        chatViewModel!!.handleImageUploadTask(data, chatUser!!)
        sendChatNoti(
            AppPreferences.getUserId(),
            AppPreferences.getUserToken(),
            AppPreferences.getUserFirstName() + ": Image Received",
            chatUser!!
        )

    }

    /**
     * Camera result: uploads the file at the saved path and sends the same image notification.
     */
    private fun handleImageUploadTask(strFilePath: String?) {
        chatViewModel!!.handleImageUploadTask(strFilePath!!, chatUser!!)
        sendChatNoti(
            AppPreferences.getUserId(),
            AppPreferences.getUserToken(),
            AppPreferences.getUserFirstName() + ": Image Received",
            chatUser!!
        )
    }

    /**
     * Opens the tapped image full screen, passing its URL under KEY_URL_IMAGE_VIEW.
     */
    override fun onImageItemClick(url: String) {
        val intent = Intent(this, ImageViewActivity::class.java)
        intent.putExtra(Constants.KEY_URL_IMAGE_VIEW, url)
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in onCreate.
        outState.putString("strFilePathProfile", strFilePathProfile)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick or capture is ignored, and no upload or notification happens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTION_PICK_IMAGE) {
                handleImageUploadTask(data!!.data)
            } else if (requestCode == ACTION_TACKE_PICTURE) {
                handleImageUploadTask(strFilePathProfile)
            }
        }
    }

    override fun onBackPressed() {
        // Leaves immediately when neither audio nor image is uploading; otherwise it asks for
        // confirmation first.
        if (chatViewModel!!.isLoadingAudio == false && chatViewModel!!.isLoadingImage == false) {

            onBackAction()
            return
        }

        // When both are uploading, the message names audio.
        val type = if(chatViewModel!!.isLoadingAudio == true){
            "Audio"
        }
        else{
            "Image"
        }
        DialogUtils.displayAlertDialog(
            this,
            "Confirm exit !",
            "Some of your " +
                    type +
                    " files are still uploading exit now can interupt the process. You want to wait ?",
            "Yes",
            "No",
            object : DialogInterface.OnClickListener {
                // "Yes" means wait, so only the dialog closes; "No" leaves the screen.
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    dialog!!.cancel()
                }
            },
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    onBackAction()
                }
            })
    }

    /**
     * Clears the current user and detaches both the view model's and the profile listeners before
     * super runs.
     */
    override fun onDestroy() {
        AppUtil.currentUser = ""
        chatViewModel!!.removeListener()
        (application as DatingApplication).firebaseDb.reference.child("users").child(userid).removeEventListener(userListener)
        super.onDestroy()

    }

    /**
     * Sends the notification and ignores both success and failure. Offline it only calls
     * noConnection, so a message sent over audio or image gets no push.
     */
    fun sendChatNoti(userid: String, token: String, message: String, toUserId: String) {
        if (AppUtil.isNetworkAvailable()) {
            CallWebServices.sendChatNotification(
                userid,
                token,
                message,
                toUserId,
                object : CallWebServices.WsListener {
                    override fun onResponseSuccess(call: Any, response: Any) {

                    }

                    override fun notifyResponseFailed(errorCode: Int, message: String) {

                    }

                })
        }else{
            noConnection()
        }

    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("dffdsf", "new Intent Called")
        // A new intent reruns the whole setup with the new extras. This includes a fresh, empty
        // adapter and another call to loadData. The previous chat's observer and user listener
        // are removed first.
        chatMessageObv?.removeObservers(this)
        (application as DatingApplication).firebaseDb.reference.child("users").child(userid).removeEventListener(userListener)
        initialize(intent!!)

    }

    fun isUserDeleted(){

    }
}
