/*
 * RecyclerView adapter that loads each news photo URL with Glide, center-cropped over a camera
 * placeholder, and reports taps through PhotoClick with the URL and its position.
 */
package com.valdabex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Full-width photos of a news item, by URL. A tap asks to zoom the photo.
 */
class NewsPhotoAdapter(
    var context: Context,
    var data: ArrayList<String>?,
    var photoClick: PhotoClick
) : RecyclerView.Adapter<NewsPhotoAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_news_photo, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The !! holds because getItemCount reports 0 for a null list, so binding only happens
        // when the list exists.
        val url = data!![position]
        Glide.with(context).load(url)
            .apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).centerCrop())
            .into(holder.ivPhoto)
        // URL and position are captured at bind time and stay valid only while the list is
        // unchanged after binding.
        holder.ivPhoto.setOnClickListener { photoClick.onSelectZoom(url, position) }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivPhoto: ImageView = itemView.findViewById(R.id.row_news_photo_ivPhoto)
    }

    interface PhotoClick {
        fun onSelectZoom(data: String, pos: Int)
    }
}
