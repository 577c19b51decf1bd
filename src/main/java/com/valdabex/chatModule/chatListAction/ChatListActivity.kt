/*
 * Shows the signed-in user's chat rooms as a list, newest first, and opens a ChatActivity when one
 * is tapped. On creation it prepares the adapter and list, gets a ChatViewModel from the shared
 * ViewModelFactory and calls loadData with itself as the connection listener. When
 * onServiceConnected fires, it takes the view model's live map of chat boxes and observes it. Each
 * emission hides the progress spinner, sorts the map's values by timestamp, hands them to the
 * adapter and shows or hides the empty-list placeholder.
 */
package com.valdabex.chatModule.chatListAction

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdabex.DatingApplication
import com.valdabex.R
import com.valdabex.activity.BaseActivity
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.ViewModelFactory
import com.valdabex.chatModule.chatListAction.adapters.ChatRoomAdapter
import com.valdabex.chatModule.models.ChatBox
import com.valdabex.util.AppPreferences

class ChatListActivity : BaseActivity(),
        ChatViewModel.OnServiceConnected,
        ChatRoomAdapter.OnChatBoxClick {

    private lateinit var chatAdapter: ChatRoomAdapter
    /**
     * Stays null until initialize runs, and onServiceConnected dereferences it with !!, so the
     * callback must not come before loadData.
     */
    var chatViewModel: ChatViewModel? = null
    var chatBoxListObv: MutableLiveData<HashMap<String, ChatBox>>? = null

    override fun onChatBoxClick(chatBox: ChatBox, view: View) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra(Constants.CHAT_BOX_ID_CODE, chatBox.chatBoxId)
        intent.putExtra(Constants.CHAT_USER, chatBox.getSenderName())
        intent.putExtra(Constants.CHAT_BOX_TOTAL_MESSAGES, chatBox.totalCount.toInt())
        intent.putExtra(Constants.CHAT_USER_NAME, chatBox.user!!.userName)
        intent.putExtra(Constants.CHAT_USER_PROFILE_IMG, chatBox.user!!.userPhotoUrl)
        intent.putExtra(Constants.CHAT_USER_ONLINE, chatBox.user!!.isOnline)
        // The unread count comes from the tapped row's tv_unRead text, not from the ChatBox, so
        // the next screen gets exactly what the row showed.
        intent.putExtra(Constants.CHAT_USER_UNREAD, (view.findViewById<TextView>(R.id.tv_unRead)).text.toString())
        startActivity(intent)
    }

    override fun onServiceConnected() {
        chatBoxListObv = chatViewModel!!.chatBoxListObv
        subscribeComponents()
    }

    //region ON CREATE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_list)
        initialize()
        backAction(object : OnBackClick {
            override fun onBackClick() {
                finish()
            }
        })
    }
    //endregion

    //region SUBSCRIBE LIST COMPONENTS
    private fun subscribeComponents() {
        // Bound to this activity's lifecycle, so updates only arrive while it is active and stop
        // when it is destroyed.
        chatBoxListObv!!.observe(this, Observer {
            Log.e("Data In Activity", "Size ${it?.size}")
            // The spinner shown in initialize is hidden on the first emission, even when that
            // emission is empty.
            findViewById<ProgressBar>(R.id.iv_progress).visibility = View.GONE
            val itemList: ArrayList<ChatBox> = ArrayList()
            for (chatBox in it.values) {
                itemList.add(chatBox)
            }
            // Newest first; an unparsable timestamp counts as 0
            itemList.sortWith(Comparator { o1, o2 ->
                var time1 = 0L
                try {
                    time1 = java.lang.Long.valueOf(o1.timeStamp)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

                var time2 = 0L
                try {
                    time2 = java.lang.Long.valueOf(o2.timeStamp)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

                // Reversed order: with o1 at 100 and o2 at 200, the result is positive, so the 200
                // chat sorts before the 100 one.
                time2.compareTo(time1)
            })
            chatAdapter.setDataAndNotify(itemList)
            // With no chat boxes, the ll_no_viewsLeft placeholder takes the list's place.
            if (chatAdapter.itemCount > 0) {
                findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.VISIBLE
            }
        })
    }
    //endregion

    //region INITIALIZE
    private fun initialize() {
        setToolbarTitle("Chat History")
        findViewById<ProgressBar>(R.id.iv_progress).visibility = View.VISIBLE

        // Set in a shared static before loading starts, so code that reads it later sees this
        // user.
        Constants.CURRENT_USER = AppPreferences.getUserId()
        chatAdapter = ChatRoomAdapter(ArrayList(), this@ChatListActivity)
        findViewById<RecyclerView>(R.id.rcv_chatRoom).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_chatRoom).adapter = chatAdapter

        val viewModelFactory = ViewModelFactory.getInstance(application as DatingApplication)
        chatViewModel = viewModelFactory!!.create(ChatViewModel::class.java)
        // Must run last, since the callback it can trigger uses both chatViewModel and
        // chatAdapter.
        chatViewModel!!.loadData(this)
    }
    //endregion

}
