/*
 * Renders a chat conversation in a RecyclerView, choosing one of six row layouts from the
 * message's sender side and type (text, image or audio). getItemViewType maps each message to a
 * view-type code, onCreateViewHolder inflates the matching layout into a Viewholder, and
 * onBindViewHolder fills it: text, a Fresco image, the audio duration and seek bar, the status
 * icon, an avatar and the date and time. Each Viewholder keeps the position it was last bound to
 * and uses it in onClick to hand the tapped message to OnChatItemClickListener. itemClickListener
 * has to be assigned before the first row is created, because onCreateViewHolder dereferences it
 * with !!.
 */
package com.valdabex.chatModule.chatListAction.adapters

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.valdabex.api.RestClient
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.models.Message
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

import java.util.Calendar

/**
 * Every override reads data by adapter position, so data and the positions RecyclerView asks for
 * have to stay in step.
 */
class ChatDataAdapter(
    var data: List<Message>,
    var chatUserName: String,
    var chatUserPhotoUrl: String
) :
    RecyclerView.Adapter<ChatDataAdapter.Viewholder>() {
    /**
     * Taken from the parent in onCreateViewHolder; it stays null until the first row has been
     * created.
     */
    var context: Context? = null
    /**
     * Each view-type code is a distinct int; the two codes whose names end in _LEFT are used for
     * incoming audio and image rows, not for sent ones.
     */
    private val VIEW_TYPE_MESSAGE_SENT = 1
    private val VIEW_TYPE_MESSAGE_SENT_IMAGE = 3
    private val VIEW_TYPE_MESSAGE_RECEIVED = 2
    private val VIEW_TYPE_MESSAGE_SENT_AUDIO = 4
    private val VIEW_TYPE_MESSAGE_SENT_AUDIO_LEFT = 5
    private val VIEW_TYPE_MESSAGE_SENT_IMAGE_LEFT = 6
    var itemClickListener: OnChatItemClickListener? = null
    /**
     * Only swaps the list reference and always returns null; it sends no notify call, so the
     * RecyclerView shows the new list only after a notify call made somewhere else.
     */
    fun replaceData(data: List<Message>): Nothing? {
        this.data = data
        return null
    }

    /**
     * Side is checked first, then type: an outgoing image gives 3, an incoming audio message gives
     * 5, and an incoming message of any type other than audio or image falls through to 2.
     */
    override fun getItemViewType(position: Int): Int {

        return if (data.get(position).isFromUs()) {
            if (data.get(position).type.equals(Constants.TYPE_IMAGE))
                VIEW_TYPE_MESSAGE_SENT_IMAGE
            else if (data.get(position).type.equals(Constants.TYPE_AUDIO))
                VIEW_TYPE_MESSAGE_SENT_AUDIO
            else
                VIEW_TYPE_MESSAGE_SENT
        } else {

            if (data.get(position).type.equals(Constants.TYPE_AUDIO))
                VIEW_TYPE_MESSAGE_SENT_AUDIO_LEFT
            else if (data.get(position).type.equals(Constants.TYPE_IMAGE))
                VIEW_TYPE_MESSAGE_SENT_IMAGE_LEFT
            else
                VIEW_TYPE_MESSAGE_RECEIVED
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The layout is inflated with attachToRoot false so that RecyclerView can attach the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {

        this.context = parent.context

        val view: View =
            when (viewType) {
                VIEW_TYPE_MESSAGE_SENT_AUDIO_LEFT -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rcv_chat_message_left_audio, parent, false)
                }
                VIEW_TYPE_MESSAGE_SENT_IMAGE_LEFT -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rcv_chat_message_left_image, parent, false)
                }
                VIEW_TYPE_MESSAGE_RECEIVED -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rcv_chat_message_left, parent, false)
                }
                VIEW_TYPE_MESSAGE_SENT -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rcv_chat_message_right, parent, false)
                }

                VIEW_TYPE_MESSAGE_SENT_IMAGE -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rcv_chat_right_imagemsg, parent, false)
                }
                VIEW_TYPE_MESSAGE_SENT_AUDIO -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rcv_chat_message_right_audio, parent, false)
                }
                else -> {
                    // Reached only if getItemViewType returns a value outside 1 to 6, and its
                    // current mapping never does that.
                    throw Exception("ChatDataAdapter ViewType Not Found")

                }

            }

        // A null itemClickListener throws NullPointerException here, on the first row that is
        // created.
        return Viewholder(view, itemClickListener!!)

    }

    /**
     * The same lookups run for all six layouts; findViewById returns null for an id a layout
     * lacks, and the !! in init means every layout has to contain both ll_audio and iv_img.
     */
    inner class Viewholder(
        var itemView: View,
        var itemClickListener: OnChatItemClickListener
    ) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var tv_msg = itemView.findViewById<TextView>(R.id.tv_msg)
        var iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
        var tv_timeStamp = itemView.findViewById<TextView>(R.id.tv_timeStamp)
        var iv_img = itemView.findViewById<SimpleDraweeView>(R.id.iv_img)
        var ll_audio = itemView.findViewById<LinearLayout>(R.id.ll_audio)
        var ll_txt = itemView.findViewById<LinearLayout>(R.id.ll_txt)
        var ll_stats = itemView.findViewById<LinearLayout>(R.id.ll_stats)
        var ll_chatMsg: LinearLayout? = null
        var sb_prog: SeekBar? = null
        var tv_dur: TextView? = null
        var iv_play: ImageView? = null
        var iv_send_img: SimpleDraweeView? = null
        var tv_audioProcess: TextView? = null
        var tv_date: TextView? = null
        /**
         * Set at the end of onBindViewHolder and read by onClick to index data; it is null until
         * the holder's first bind.
         */
        var position: Int? = null


        init {
            sb_prog = itemView.findViewById<SeekBar>(R.id.sb_progress)
            tv_dur = itemView.findViewById<TextView>(R.id.tv_dur)
            iv_play = itemView.findViewById<ImageView>(R.id.iv_audio)
            iv_send_img = itemView.findViewById<SimpleDraweeView>(R.id.iv_send_img)
            tv_audioProcess = itemView.findViewById<TextView>(R.id.tv_audioProcess)
            tv_date = itemView.findViewById<TextView>(R.id.tv_date)
            ll_audio!!.setOnClickListener(this)
            iv_img!!.setOnClickListener(this)

        }

        /**
         * The audio callback gets the play icon, duration text and seek bar of this same row, so
         * the listener can update the row's playback UI directly.
         */
        override fun onClick(v: View?) {
            if (v == ll_audio) {
                itemClickListener.onAudioItemClick(
                    data[position!!].messageId,
                    data[position!!].message, v!!.findViewById<ImageView>(R.id.iv_audio),
                    tv_dur!!, sb_prog!!
                )
            } else if (v == iv_img) {
                itemClickListener.onImageItemClick(data[position!!].message)
            }
        }


    }

    /**
     * Visibility is set in each type branch because holders are recycled between types; a type
     * matching none of the three constants skips all three branches and keeps whatever visibility
     * an earlier binding left.
     */
    override fun onBindViewHolder(holder: Viewholder, position: Int) {

        if (data.get(position).type.equals(Constants.TYPE_TEXT)) {
            holder.tv_msg!!.text = data.get(position).message
            holder.iv_img!!.visibility = View.GONE
            holder.tv_msg!!.visibility = View.VISIBLE
            holder.ll_txt!!.visibility = View.VISIBLE
            holder.ll_audio!!.visibility = View.GONE

        } else if (data.get(position).type.equals(Constants.TYPE_IMAGE)) {
            holder.tv_msg!!.visibility = View.GONE
            holder.iv_img!!.visibility = View.VISIBLE
            // The placeholder shows the upload state: the error code gives the grain icon, an
            // empty message gives the backup icon, and any other value is treated as a loadable
            // URI and gives the autorenew icon while it loads.
            if (data[position].message.equals(Constants.ERROR_UPLOAD_CODE))
                holder.iv_img!!.hierarchy.setPlaceholderImage(R.drawable.ic_grain_black_24dp)
            else if (data[position].message.equals(""))
                holder.iv_img!!.hierarchy.setPlaceholderImage(R.drawable.ic_backup_black_24dp)
            else
                holder.iv_img!!.hierarchy.setPlaceholderImage(R.drawable.ic_autorenew_black_24dp)

            holder.iv_img!!.setImageURI(data[position].message)
            // The image is decoded at 150 by 150 to limit memory, and setOldController lets Fresco
            // reuse the recycled holder's controller.
            val request: ImageRequest =
                ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(data.get(position).message))
                    .setResizeOptions(ResizeOptions(150, 150))
                    .build()
            holder.iv_img!!.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.iv_img!!.controller)
                .setImageRequest(request)
                .build()
            holder.ll_txt!!.visibility = View.VISIBLE
            holder.ll_audio!!.visibility = View.GONE

        } else if (data.get(position).type.equals(Constants.TYPE_AUDIO)) {
            holder.ll_txt!!.visibility = View.GONE
            holder.ll_audio!!.visibility = View.VISIBLE

            // For "clip;;42", getDur returns "42", which becomes 42000 ms; a missing suffix or "0"
            // gives 0 ms, which formats to "00:00" and marks the clip as still processing. A
            // non-numeric suffix throws NumberFormatException from this line, which lies outside
            // the try below.
            if (AppUtil.getFormatedTime(getDur(data.get(position).message.split(";;")).toLong() * 1000).equals("00:00")) {
                holder.sb_prog!!.visibility = View.GONE
                holder.tv_audioProcess!!.text = "Processing..."
                if (data.get(position).isFromUs()) {
                    holder.iv_play!!.setImageResource(R.drawable.ic_loading_white)
                } else {
                    holder.iv_play!!.setImageResource(R.drawable.ic_history_black_24dp)
                }

            } else {
                // If parsing fails inside this block the exception is only printed, so the views
                // set before the failure keep their new values and the rest keep their earlier
                // ones.
                try {
                    holder.tv_dur!!.text =
                        AppUtil.getFormatedTime(
                            getDur(data.get(position).message.split(";;"))
                                .toLong() * 1000
                        )
                    // The seek bar's max is in whole seconds, for example 42 for "clip;;42", so
                    // progress updates have to use seconds too.
                    holder.sb_prog!!.max =
                        getDur(data.get(position).message.split(";;")).toInt()
                    Log.e("MAX DUR", holder.sb_prog!!.max.toString())
                    holder.sb_prog!!.visibility = View.VISIBLE
                    if (data[position].isFromUs())
                        holder.iv_play!!.setImageResource(R.drawable.ic_play_white)
                    else
                        holder.iv_play!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)

                    holder.tv_audioProcess!!.text = ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        // Both unread and sent show the unread icon; every other status shows the read icon.
        if (data.get(position).status.equals(Constants.STATUS_UNREAD) ||
            data.get(position).status.equals(Constants.STATUS_SENT)
        )
            holder.iv_status!!.setImageResource(R.drawable.ic_status_unread)
        else
            holder.iv_status!!.setImageResource(R.drawable.ic_status_read)

        // Our own avatar is built from RestClient.IMAGE_URL plus the stored user image, while the
        // other side's avatar uses chatUserPhotoUrl exactly as given.
        if (data.get(position).isFromUs()) {

            var request: ImageRequest =
                ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(RestClient.IMAGE_URL + AppPreferences.getUserImage()))
                    .setResizeOptions(ResizeOptions(150, 150))
                    .build()
            holder.iv_send_img!!.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.iv_send_img!!.controller)
                .setImageRequest(request)
                .build()

        } else {
            var request: ImageRequest =
                ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(chatUserPhotoUrl))
                    .setResizeOptions(ResizeOptions(150, 150))
                    .build()
            holder.iv_send_img!!.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.iv_send_img!!.controller)
                .setImageRequest(request)
                .build()
        }

        // Calendar uses the device's default time zone, and MONTH counts from zero, so one is
        // added; no field is zero-padded, so March 7 prints as -3-7 after the year.
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = data.get(position).timeStamp.toLong()
        holder.tv_date!!.text =
            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}"
        holder.tv_timeStamp!!.text =
            AppUtil.getTimeFromMilli(data.get(position).timeStamp.toLong(), 0)

        // Saved last so that onClick indexes data with the position this row was most recently
        // bound to.
        holder.position = position

    }

    // Audio messages carry their duration in seconds after the ";;" separator.
    private fun getDur(split: List<String>): String {
        // Only the second element is read, so any parts after a second separator are ignored, and
        // a message without a separator counts as "0".
        return if (split.size > 1)
            split.get(1)
        else
            "0"
    }


    /**
     * The implementation assigned to itemClickListener receives the taps; each callback runs on
     * the click, on the thread that handles UI events.
     */
    interface OnChatItemClickListener {
        fun onAudioItemClick(
            id: String,
            url: String,
            imgView: ImageView,
            tv_dur: TextView,
            seekBar: SeekBar
        )

        /**
         * For image rows the url is the raw message, which may be the upload error code or an
         * empty string rather than a URI.
         */
        fun onImageItemClick(url: String)
    }


}
