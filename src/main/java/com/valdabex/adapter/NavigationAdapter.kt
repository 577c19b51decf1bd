/*
 * RecyclerView adapter for menu entries in which a click leaves exactly one NavigationModel
 * selected. The selected row shows the marker view and tints its icon and label pink; other rows
 * use black_bold. Tapping a label clears every flag, marks that row, informs the
 * ItemClickListener, and then rebinds the whole list. setData must supply a non-null list before
 * layout.
 */
package com.valdabex.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.valdabex.model.NavigationModel

class NavigationAdapter(var context: Context,
                        var itemClickListener: ItemClickListener) : RecyclerView.Adapter<NavigationAdapter.MyViewHolder>() {
    var itemList: List<NavigationModel>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_nav_item, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tvItemName.text = itemList!![position].strItemName
        holder.ivItemImage.setImageDrawable(context.resources.getDrawable(itemList!![position].itemImageId))

        val selected:Boolean = itemList!![position].selected
        // Both branches set visibility and colors because a recycled holder keeps the tint and
        // visibility of the row it last showed.
        if(selected){
            holder.viewPink.visibility = View.VISIBLE
            holder.ivItemImage.setColorFilter(ContextCompat.getColor(context, R.color.pink), PorterDuff.Mode.SRC_IN)
            holder.tvItemName.setTextColor(ContextCompat.getColor(context,R.color.pink))
        }else{
            holder.viewPink.visibility = View.GONE
            holder.ivItemImage.setColorFilter(ContextCompat.getColor(context, R.color.black_bold), PorterDuff.Mode.SRC_IN)
            holder.tvItemName.setTextColor(ContextCompat.getColor(context,R.color.black_bold))
        }

        holder.tvItemName.setOnClickListener {
            val itemCount:Int = getItemCount()
            // Clearing every entry first keeps the selection single. For example, tapping row 2
            // while row 0 is selected leaves only row 2 true.
            for(i in 0 until itemCount){
                itemList!![i].selected = false
            }
            itemList!![position].selected = true

            itemClickListener.onClick(it,itemList!![position])

            // A full refresh is needed because the previously selected row, wherever it is, must
            // be rebound to lose its pink marker.
            notifyDataSetChanged();
        }
    }

    override fun getItemCount(): Int {
        return itemList!!.size
    }

    fun setData(itemList: List<NavigationModel>?) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItemName: TextView = itemView.findViewById(R.id.nav_item_tvItemName)
        var ivItemImage: ImageView = itemView.findViewById(R.id.nav_item_ivItemImage)
        var llmain: FrameLayout = itemView.findViewById(R.id.nav_item_llMain)
        var viewPink: View = itemView.findViewById(R.id.viewPink)
    }

    interface ItemClickListener {
        fun onClick(view: View, model: NavigationModel)
    }
}
