/*
 * Renders a list of User records as like-list rows and passes taps on each row's chat button to a
 * callback. onCreateViewHolder inflates a row and builds a Viewholder, which looks up its views
 * once and registers itself as the chat button's listener. onBindViewHolder fills those views from
 * the user at the given position and stores that position on the holder. The click handler later
 * reads the adapter's shared data list at that stored index. setDataItem swaps the list and
 * redraws every row.
 */
package com.valdabex.MyLikeModule.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdabex.MyLikeModule.models.User
import com.valdabex.R
import com.valdabex.api.RestClient
import com.valdabex.util.AppUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

class MyLikesAdapter(
    data: ArrayList<User>,
    var onUserItemClick: OnUserItemClick
) : RecyclerView.Adapter<MyLikesAdapter.Viewholder>() {
    /**
     * Nullable, but getItemCount dereferences it with !!, so a null list throws as soon as the
     * RecyclerView asks for the count.
     */
    var data: ArrayList<User>? = data
    var byOtherState = false

    /**
     * Assigns the caller's list by reference, and notifyDataSetChanged makes every visible row
     * rebind against it.
     */
    fun setDataItem(dataArray: ArrayList<User>) {
        data = dataArray
        notifyDataSetChanged()
    }


    /**
     * Declared inner so onClick can read the adapter's data list directly.
     */
    inner class Viewholder(itemView: View, onUserItemClick: OnUserItemClick) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var sdv_displayImage: SimpleDraweeView
        var tv_nameAge: TextView
        var tv_stats: TextView
        var tv_location: TextView
        var tv_profession: TextView
        var tv_bioData: TextView
        var tv_likes: TextView
        var tv_superLike: TextView
        var tv_compatible_score: TextView
        var fl_sdv_chat: LinearLayout
        var sdv_chatIcon: ImageView
        /**
         * Starts at 0 and is overwritten at the end of every onBindViewHolder call, so it holds
         * the index of the last bind.
         */
        var position: Int? = 0
        var onUserItemClick: OnUserItemClick

        init {
            sdv_displayImage = itemView.findViewById<View>(R.id.sdv_displayImage) as SimpleDraweeView
            tv_nameAge = itemView.findViewById<View>(R.id.tvTestFragm) as TextView
            tv_stats = itemView.findViewById<View>(R.id.tv_stats) as TextView
            tv_location = itemView.findViewById<View>(R.id.tv_location) as TextView
            tv_profession = itemView.findViewById<View>(R.id.tv_profession) as TextView
            tv_bioData = itemView.findViewById<View>(R.id.tv_bioData) as TextView
            tv_likes = itemView.findViewById<View>(R.id.tv_likes) as TextView
            tv_superLike = itemView.findViewById<View>(R.id.tv_superLike) as TextView

            tv_compatible_score = itemView.findViewById<View>(R.id.tv_compatible_score) as TextView
            fl_sdv_chat = itemView.findViewById<View>(R.id.fl_sdv_chat) as LinearLayout
            sdv_chatIcon = itemView.findViewById<View>(R.id.sdv_chatIcon) as ImageView

            this.onUserItemClick = onUserItemClick
            // Only the chat container gets this listener, so onClick sees taps from nowhere else
            // in the row.
            fl_sdv_chat.setOnClickListener(this)
        }


        override fun onClick(v: View?) {
            // Compares view references, so only the exact fl_sdv_chat instance triggers the
            // callback.
            if (v == fl_sdv_chat) {
                // Resolves the user from the adapter's current list at the index stored during the
                // last bind, so that list must still hold that index when the tap arrives.
                onUserItemClick.onChatIconClicked(data!![position!!])
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): Viewholder {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rcv_row_likes, parent, false)
        return Viewholder(view, onUserItemClick)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(
        holder: Viewholder,
        position: Int
    ) {
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val data = this.data
        if (data != null) {
            val user: User? = data[position]
            if (user != null) {
                // The image address is RestClient.IMAGE_URL with the user's image path appended.
                if (user.getUserImage() != null) {
                    val imageUri = Uri.parse(
                        RestClient.IMAGE_URL
                                + user.getUserImage()
                    )
                    // Asks the pipeline to resize the image to about 150 by 150, which keeps list
                    // memory use low.
                    val request =
                        ImageRequestBuilder.newBuilderWithSource(imageUri)
                            .setResizeOptions(ResizeOptions(150, 150)).build()
                    // Passing the old controller lets Fresco reuse it for the recycled view.
                    val controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.sdv_displayImage.controller)
                        .setImageRequest(request)
                        .build()
                    holder.sdv_displayImage.controller = controller
                }
                // Joins first and last name with a space. When the joined string is blank after
                // trimming spaces and control characters, the nickname is used instead, so an
                // empty first and last name gives something like "Sam, 27".
                val fullName: String =
                    AppUtil.checkforNull(user.getFirstName()).toString() + " " + AppUtil.checkforNull(
                        user.getLastName()
                    ).toString()
                if (TextUtils.isEmpty(fullName.trim({ it <= ' ' }))) {
                    holder.tv_nameAge.setText(
                        AppUtil.checkforNull(
                            user.getNickName()
                        )
                            .toString() + ", " + AppUtil.checkforNull(
                            user.getAge()
                                .toString()
                        )
                    )
                } else {
                    holder.tv_nameAge.setText(
                        fullName + ", " + AppUtil.checkforNull(
                            user.getAge()
                                .toString()
                        )
                    )
                }
                // Only the whole part before the decimal point is converted to feet
                holder.tv_stats.setText(
                    AppUtil.getStatsFunction(
                        user.getBodyType(),
                        AppUtil.getFeet(
                            Integer.parseInt(
                                user.getHeight()!!
                                    .substringBefore(".")
                            )
                        )
                    )
                )
                // Address, bio and the name parts all pass through AppUtil.checkforNull before
                // toString.
                holder.tv_location.setText(
                    AppUtil.checkforNull(
                        user.getAddress()
                    ).toString()
                )
                // INVISIBLE rather than GONE keeps the row height the same whether or not a
                // profession is set.
                if (user.getProfession() != null && !TextUtils.isEmpty(user.getProfession())) {
                    holder.tv_profession.visibility = View.VISIBLE
                    holder.tv_profession.setText(
                        AppUtil.checkforNull(
                            user.getProfession()
                        ).toString()
                    )
                } else {
                    holder.tv_profession.visibility = View.INVISIBLE
                }
                holder.tv_bioData.setText(
                    AppUtil.checkforNull(
                        user.getBioData()
                    ).toString()
                )
                // A null count is shown as zero, so a user with no like count reads "0 Likes".
                holder.tv_likes.setText(
                    ((if (user.getLikeCount() != null) user.getLikeCount() else 0).toString() + " Likes")
                )
                holder.tv_superLike.setText(
                    (if (user.getSuperLikeCount() != null) user.getSuperLikeCount() else 0).toString() + " Super Likes"
                )

                // Only a chat status of exactly 0 hides the chat button, and a hidden button takes
                // no taps. Null or any other value shows it.
                if (user.getChatStatus() != null && user.getChatStatus() == 0) {
                    holder.fl_sdv_chat.visibility = View.INVISIBLE
                } else {
                    holder.fl_sdv_chat.visibility = View.VISIBLE
                }
                // The score is joined as is, so a score of 85 reads "Compatible Score: 85%".
                holder.tv_compatible_score.setText("Compatible Score: " + user.getCompatibleScore() + "%")
            }
        }
        // Set even when the list is null, so onClick always has the latest bound index.
        holder.position = position
    }

    /**
     * Implemented by the owner of the list. It receives the User whose chat button was tapped.
     */
    interface OnUserItemClick {
        fun onChatIconClicked(user: User)

    }
}
