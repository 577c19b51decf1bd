/*
 * Shows notifications in a RecyclerView, one inflated row per item with its description, day,
 * month-year and title. The list arrives through setData, which replaces it and redraws every row.
 * Taps on a row's description text are passed to the supplied ItemClickListener along with that
 * row's notification.
 */
package com.valdabex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.valdabex.api.response.NotificationResponse

import java.util.ArrayList

class NotificationAdapter(var context: Context, var itemClickListener: ItemClickListener) :
    RecyclerView.Adapter<NotificationAdapter.MyViewHolder>() {

    /**
     * Starts as null, and getItemCount and onBindViewHolder both unwrap it with !!, so setData
     * must supply a non-null list before the RecyclerView asks for a count.
     */
    var itemList: ArrayList<NotificationResponse.Notification>? = null

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tvNotification: TextView = itemView.findViewById(R.id.layout_notification_tvNotification)
        var tvDateNumber: TextView = itemView.findViewById(R.id.layout_notification_tvDateNumber)
        var tvDate: TextView = itemView.findViewById(R.id.layout_notification_tvDate)
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var llmain: RelativeLayout = itemView.findViewById(R.id.layout_notification_llMain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_notification, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tvNotification.text = itemList!![position].notificationDesc
        holder.tvDateNumber.text = itemList!![position].dateOnly
        holder.tvDate.text = itemList!![position].dateMonthYear
        holder.tvTitle.text = itemList!![position].notificationTitle
        // Only the description text gets a click listener, so taps elsewhere in the row report
        // nothing.
        holder.tvNotification.setOnClickListener {
            itemClickListener.onClick(it, itemList!![position])
        }
    }

    override fun getItemCount(): Int {
        return itemList!!.size
    }

    fun setData(itemList: ArrayList<NotificationResponse.Notification>?){
        this.itemList = itemList
        // No diff is computed, so every visible row is rebound even when only one item changed.
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onClick(view: View, model: NotificationResponse.Notification)
    }
}
