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
 * Thumbnails of photos (local paths or URLs). A tap on a photo asks to zoom it; when removable,
 * its remove control asks to remove it. The adapter keeps its own copy of the list, which
 * removeData shortens.
 */
class OrderStatusPhotoAdapter(
    var context: Context,
    data: ArrayList<String>,
    var removable: Boolean,
    var photoClick: PhotoClick
) : RecyclerView.Adapter<OrderStatusPhotoAdapter.MyViewHolder>() {
    var data: ArrayList<String> = ArrayList(data)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_photo_removable, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Glide.with(context).load(data[position])
            .apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).centerCrop())
            .into(holder.ivPhoto)
        holder.ivRemove.visibility = if (removable) View.VISIBLE else View.GONE
        // The position is read at click time, so it stays right after earlier removals.
        holder.ivPhoto.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) photoClick.onSelectZoom(data[pos], pos)
        }
        holder.ivRemove.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) photoClick.onSelect(data[pos], pos)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun removeData(pos: Int) {
        data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivPhoto: ImageView = itemView.findViewById(R.id.row_photo_ivPhoto)
        var ivRemove: ImageView = itemView.findViewById(R.id.row_photo_ivRemove)
    }

    interface PhotoClick {
        fun onSelect(data: String?, pos: Int)
        fun onSelectZoom(data: String?, pos: Int)
    }
}
