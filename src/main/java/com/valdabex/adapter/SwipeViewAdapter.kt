package com.valdabex.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valdabex.MatchScreenModule.SwipeViewPac.SwipeViewHolder
import com.valdabex.MatchScreenModule.models.User
import com.valdabex.R
import com.valdabex.api.RestClient
import com.valdabex.util.AppUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Binds the users of the home deck to swipe cards. It reads the list it was given, so users the
 * view model appends to that same list show after SwipeViewGroup.notifyDataChanged.
 */
class SwipeViewAdapter(var data: ArrayList<User>?, var context: Context) :
    com.valdabex.MatchScreenModule.SwipeViewPac.SwipeViewAdapter() {

    /**
     * The card is added to the SwipeView here, because the view group does not add it itself.
     */
    override fun onCreateView(parent: ViewGroup): SwipeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_swipe_card, parent, false)
        parent.addView(view)
        return Viewholder(view)
    }

    override fun onBindView(viewHolder: Any?, adapterPosition: Int) {
        val holder = viewHolder as Viewholder
        val user = data!![adapterPosition]
        holder.id = user.userID

        val image = AppUtil.checkforNull(user.userImage)
        Glide.with(context).load(if (TextUtils.isEmpty(image)) null else RestClient.IMAGE_URL + image)
            .apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).centerCrop())
            .into(holder.iv_image)

        // The nickname stands in for a missing first name, e.g. "Ana, 30".
        var name = AppUtil.checkforNull(user.firstName)
        if (TextUtils.isEmpty(name.trim())) name = AppUtil.checkforNull(user.nickName)
        val age = AppUtil.checkforNull(user.age)
        holder.tv_name.text = if (TextUtils.isEmpty(age)) name else "$name, $age"

        holder.tv_height.text = getHeight(user.height)
        holder.tv_profession.text = AppUtil.checkforNull(user.profession)
        holder.tv_address.text = AppUtil.checkforNull(user.address)
        holder.tv_bio.text = AppUtil.checkforNull(user.bioData)
        holder.tv_likes.text = (user.likeCount ?: 0).toString() + " Likes"
        holder.tv_superLikes.text = (user.superLikeCount ?: 0).toString() + " Super Likes"
        holder.tv_score.text = "Compatible Score: " + (user.compatibleScore ?: 0) + "%"
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * The height comes in inches, e.g. "67.00"; only the whole part is used, so this gives
     * "5.7 ft" (5 feet 7 inches). Anything else gives "".
     */
    private fun getHeight(height: String?): String {
        val inches = AppUtil.checkforNull(height).substringBefore(".").trim().toIntOrNull() ?: return ""
        val feet = AppUtil.getFeet(inches)
        return feet.replace("'", ".") + " ft"
    }

    class Viewholder(itemView: View) : SwipeViewHolder(itemView) {
        /**
         * The bound user's UserID, sent with the swipe.
         */
        var id: String? = null
        var iv_image: ImageView = itemView.findViewById(R.id.swipe_card_ivImage)
        var tv_name: TextView = itemView.findViewById(R.id.swipe_card_tvName)
        var tv_height: TextView = itemView.findViewById(R.id.swipe_card_tvHeight)
        var tv_profession: TextView = itemView.findViewById(R.id.swipe_card_tvProfession)
        var tv_address: TextView = itemView.findViewById(R.id.swipe_card_tvAddress)
        var tv_bio: TextView = itemView.findViewById(R.id.swipe_card_tvBio)
        var tv_likes: TextView = itemView.findViewById(R.id.swipe_card_tvLikes)
        var tv_superLikes: TextView = itemView.findViewById(R.id.swipe_card_tvSuperLikes)
        var tv_score: TextView = itemView.findViewById(R.id.swipe_card_tvScore)
    }
}
