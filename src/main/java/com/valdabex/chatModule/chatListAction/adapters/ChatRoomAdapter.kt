package com.valdabex.chatModule.chatListAction.adapters

import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.valdabex.api.RestClient
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.models.ChatBox
import com.valdabex.util.AppUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ChatRoomAdapter(dataItem: ArrayList<ChatBox>, onChatBoxClick: OnChatBoxClick) : RecyclerView.Adapter<ChatRoomAdapter.Viewholder>() {
    var data: List<ChatBox>
    var onChatBoxClickListener: OnChatBoxClick? = null
    fun setDataAndNotify(data: List<ChatBox>): Void? {
        this.data = data
        notifyDataSetChanged()
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rcv_chat_room, parent, false)
        return Viewholder(view, onChatBoxClickListener!!)
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {

        try {
            holder.position = position
            holder.tv_senderName?.text = data[position].user!!.userName
            val txTMeassage= data[position].lastMessage.toString().trim()
            if (TextUtils.isEmpty(txTMeassage)){
                holder.tv_txtMessage?.text = Html.fromHtml("<I>media-file</I>")
            }else{
                holder.tv_txtMessage?.text = data[position].lastMessage.toString()
            }

            if (data[position].members[Constants.CURRENT_USER]!!.toInt() > 0) {
                holder.tv_unRead!!.visibility = View.VISIBLE
            } else {
                holder.tv_unRead!!.visibility = View.INVISIBLE
            }
            holder.tv_unRead?.text = data[position].members[Constants.CURRENT_USER].toString()
            holder.tv_timeStamp?.text = AppUtil.getTimeFromMilli(data[position].timeStamp.toLong(), 0).toString()
            val uriImageProfileThumb = Uri.parse(RestClient.IMAGE_URL + data[position].user!!.userPhotoUrl)
            val requestImageProfileThumb = ImageRequestBuilder.newBuilderWithSource(uriImageProfileThumb).setResizeOptions(ResizeOptions(150, 150)).build()
            holder.iv_displayImage!!.controller = Fresco.newDraweeControllerBuilder().setOldController(holder.iv_displayImage!!.controller).setImageRequest(requestImageProfileThumb).build()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class Viewholder(itemView: View, onChatBoxClick: OnChatBoxClick) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var tv_senderName: TextView? = null
        var tv_txtMessage: TextView? = null
        var tv_timeStamp: TextView? = null
        var tv_unRead: TextView? = null
        var iv_displayImage: SimpleDraweeView? = null
        var position: Int? = null
        var chatBoxClick: OnChatBoxClick
        override fun onClick(v: View?) {
            chatBoxClick.onChatBoxClick(data[position!!], v!!)
        }

        init {
            chatBoxClick = onChatBoxClick
            iv_displayImage = itemView.findViewById(R.id.iv_displayImage)
            tv_senderName = itemView.findViewById(R.id.tv_senderName)
            tv_txtMessage = itemView.findViewById(R.id.tv_txtMessage)
            tv_unRead = itemView.findViewById(R.id.tv_unRead)
            tv_timeStamp = itemView.findViewById(R.id.tv_timeStamp)
            itemView.setOnClickListener(this)
        }
    }

    interface OnChatBoxClick {
        fun onChatBoxClick(chatBox: ChatBox, view: View)
    }

    init {
        data = dataItem
        onChatBoxClickListener = onChatBoxClick
    }
}
