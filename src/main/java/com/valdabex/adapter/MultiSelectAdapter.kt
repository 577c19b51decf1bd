/*
 * RecyclerView adapter that shows GenericModel options as checkboxes and keeps each model's
 * isSelected flag in step with its box. setData must supply a non-null list before layout, because
 * itemCount and binding dereference itemList with !!. getData returns that same list with the
 * user's choices written into it.
 */
package com.valdabex.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.valdabex.model.GenericModel

class MultiSelectAdapter(var context: Context,
                         var itemClickListener: ItemClickListener) : RecyclerView.Adapter<MultiSelectAdapter.MyViewHolder>() {
    var itemList: ArrayList<GenericModel>? = null
    var  selectedString:String? = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_multiselect, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.chOption.text = itemList!![position].item
        Log.e("check", "" + itemList!![position].isSelected)

        // The listener is replaced before isChecked is restored below. Restoring a recycled row
        // therefore fires this row's callback, which writes back the value it just read, instead
        // of changing the row the holder showed before.
        holder.chOption.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (holder.chOption.isChecked) {
                itemList!![position].isSelected = true
                holder.chOption.setSelected(true)
            } else {
                itemList!![position].isSelected = false
                holder.chOption.setSelected(false)
            }
        }

        if (itemList!![position].isSelected) {
            holder.chOption.isChecked = true;
        } else {
            holder.chOption.isChecked = false;
        }

        // A new Typeface is built from the asset on every bind.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/montserrat_regular.ttf")
        holder.chOption.setTypeface(typeface)
    }

    override fun getItemCount(): Int {
        return itemList!!.size
    }

    fun setData(itemList: ArrayList<GenericModel>?) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<GenericModel> {
        return itemList!!;
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var chOption: CheckBox = itemView.findViewById(R.id.multiselect_chOption)
    }

    interface ItemClickListener {
        fun onClick(view: View, model: GenericModel)
    }
}
