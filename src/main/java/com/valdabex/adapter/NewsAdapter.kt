/*
 * Shows a list of NewsModel items as RecyclerView rows, all using one row layout that holds three
 * alternative sections. Each bind shows only one section. setData stores the list and refreshes
 * every row. onCreateViewHolder inflates a row, and MyViewHolder looks up its views once.
 * onBindViewHolder then picks a section based on whether the item has news text and how many image
 * URLs it has, loads those images with Glide, and fills in the name, text and dates. A tap on a
 * row is passed to the ItemClickListener given to the constructor, together with that row's
 * NewsModel.
 */
package com.valdabex.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.valdabex.model.NewsModel
import com.valdabex.util.AppUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * Every Glide.with call in this adapter uses context, so image loads follow that context rather
 * than each row's view.
 */
class NewsAdapter(
        var context: Context,
        var itemClickListener: ItemClickListener
) : RecyclerView.Adapter<NewsAdapter.MyViewHolder>() {
    /**
     * Stays null until setData is called. The adapter keeps the caller's list object rather than a
     * copy.
     */
    var itemList: ArrayList<NewsModel>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params, and RecyclerView
        // attaches the row to parent itself.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_news, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // itemList must be set through setData before binding.
        val newsObj = itemList!![position]
        // The image-only sections are used only when the text from AppUtil.checkforNull(news) is
        // empty and there is at least one image URL. Any other item goes to the text section
        // below.
        if (TextUtils.isEmpty(AppUtil.checkforNull(newsObj.news)) && newsObj.newsImages != null && newsObj.newsImages!!.size > 0) {
            // Rows are recycled, so all three sections are hidden first. Without this, the section
            // left from a previous item could stay visible.
            holder.llOne.setVisibility(View.GONE)
            holder.llTwo.setVisibility(View.GONE)
            holder.llThree.setVisibility(View.GONE)
            // One or two images go in the two-image section, and three or more go in the
            // multi-image section.
            if (newsObj.newsImages!!.size < 3) {
                holder.llTwo.setVisibility(View.VISIBLE)
                holder.llThree.setVisibility(View.GONE)
                // Hidden before the size check, so a one-image item shown in a recycled row does
                // not keep the previous item's second image.
                holder.imgOnly2!!.setVisibility(View.GONE)

                //Image 1
                val url1 = newsObj.newsImages!![0]!!.replace(" ", "%20")
                val request1 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url1))
                        .setResizeOptions(ResizeOptions(150, 150))
                        .build()
                // Spaces in the URL are replaced by %20 before loading. The camera icon is shown
                // while loading, and the image is sized to 150x150 pixels and scaled with
                // fitCenter.
                Glide.with(context).load(url1).apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).override(150, 150).fitCenter()).into(holder.imgOnly1!!)

                //Image 2
                if (newsObj.newsImages!!.size > 1) {
                    // Shown again only when a second URL exists. Index 1 is read only in that
                    // case.
                    holder.imgOnly2!!.setVisibility(View.VISIBLE)
                    val url2 = newsObj.newsImages!![1]!!.replace(" ", "%20")
                    val request2 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url2))
                            .setResizeOptions(ResizeOptions(150, 150))
                            .build()
                    Glide.with(context).load(url2).apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).override(150, 150).fitCenter()).into(holder.imgOnly2!!)
                }

                //Date & Time
                holder.txtNewsDateFull2.setText(AppUtil.checkforNull(newsObj.newsDateMonthYear.toString()))
                holder.txtNewsDate2.setText(AppUtil.checkforNull(newsObj.newsDateOnly.toString()))
            } else {
                // llOne was already hidden above, so only the multi-image section stays visible.
                // Indexes 0 to 2 are safe here because the list has at least three entries.
                holder.llThree.setVisibility(View.VISIBLE)
                holder.llTwo.setVisibility(View.GONE)

                //Image 1
                val urlM1 = newsObj.newsImages!![0]!!.replace(" ", "%20")
                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlM1))
                        .setResizeOptions(ResizeOptions(150, 150))
                        .build()
                Glide.with(context).load(urlM1).apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).override(150, 150).fitCenter()).into(holder.imgMulti1!!)

                //Image 2
                val urlM2 = newsObj.newsImages!![1]!!.replace(" ", "%20")
                val request2 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlM2))
                        .setResizeOptions(ResizeOptions(150, 150))
                        .build()
                Glide.with(context).load(urlM2).apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).override(150, 150).fitCenter()).into(holder.imgMulti2!!)

                //Image 3
                val urlM3 = newsObj.newsImages!![2]!!.replace(" ", "%20")
                val request3 = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlM3))
                        .setResizeOptions(ResizeOptions(150, 150))
                        .build()
                // The third image is loaded even when the check below hides its view.
                Glide.with(context).load(urlM3).apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).override(150, 150).fitCenter()).into(holder.imgMulti3!!)
                // With five URLs, imgMulti3 is hidden and txtMulti takes its place. With exactly
                // three, imgMulti3 is shown and txtMulti is hidden. The text of txtMulti is not
                // set here, so it shows whatever the layout defines.
                if (newsObj.newsImages!!.size > 3) {
                    holder.imgMulti3!!.setVisibility(View.GONE)
                    holder.txtMulti.setVisibility(View.VISIBLE)
                } else {
                    holder.imgMulti3!!.setVisibility(View.VISIBLE)
                    holder.txtMulti.setVisibility(View.GONE)
                }

                //Date & Time
                holder.txtNewsDateFull3.setText(AppUtil.checkforNull(newsObj.newsDateMonthYear.toString()))
                holder.txtNewsDate3.setText(AppUtil.checkforNull(newsObj.newsDateOnly.toString()))
            }
        } else {
            // Text section. It is used whenever there is news text or no images at all.
            holder.llOne.setVisibility(View.VISIBLE)
            holder.llTwo.setVisibility(View.GONE)
            holder.llThree.setVisibility(View.GONE)
            if (newsObj.newsImages != null && newsObj.newsImages!!.size > 0) {
                holder.llSingleImage.setVisibility(View.VISIBLE)
                val url = newsObj.newsImages!![0]!!.replace(" ", "%20")
                Glide.with(context).load(url).apply(RequestOptions().placeholder(android.R.drawable.ic_menu_camera).override(150, 150).fitCenter()).into(holder.img1)
                // Reset to hidden on every bind, so a recycled row drops the count left from an
                // earlier item.
                holder.txtImageNumber.setVisibility(View.GONE)
                if (newsObj.newsImages!!.size > 1) {
                    holder.txtImageNumber.setVisibility(View.VISIBLE)
                    // For example, four URLs show "4 Images". A single image shows no count.
                    holder.txtImageNumber.setText(newsObj.newsImages!!.size.toString() + " Images")
                }
            } else {
                // Items with no image URLs, or a null list, show only text, name and dates.
                holder.llSingleImage.setVisibility(View.GONE)
            }

            //Date & Time
            holder.txtNewsDate1.setText(AppUtil.checkforNull(newsObj.newsDateOnly.toString()))
            holder.txtNewsDateFull1.setText(AppUtil.checkforNull(newsObj.newsDateMonthYear.toString()))
        }
        // The name is written into all three sections, so whichever section is visible shows it.
        holder.txtNamellOne.setText(newsObj.name)
        holder.txtNamellTwo.setText(newsObj.name)
        holder.txtNamellThree.setText(newsObj.name)
        // The news text is passed through AppUtil.decodeEmoji before display. It is set even when
        // the text section is hidden.
        holder.txtNews.setText(AppUtil.decodeEmoji(newsObj.news))
        // A new listener is set on every bind. It captures this position's newsObj, so a recycled
        // row reports the item it currently shows.
        holder.llmain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.onClick(v, newsObj)
            }
        })
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException while itemList is null, so setData must have been given a
        // non-null list before RecyclerView asks for the count.
        return itemList!!.size
    }

    fun setData(itemList: ArrayList<NewsModel>?) {
        this.itemList = itemList
        // Rebinds every row, because the adapter does not know which items changed. Later changes
        // to the same list object show only after another notify call.
        notifyDataSetChanged()
    }

    /**
     * Implemented by the screen using this adapter. It receives the tapped row view and its item.
     */
    interface ItemClickListener {
        fun onClick(view: View, model: NewsModel)
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. Section views are grouped by
     * suffix: One is the text section, Two the one-or-two-image section, Three the multi-image
     * section.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNamellOne: TextView
        var txtNamellTwo: TextView
        var txtNamellThree: TextView
        var img1: ImageView
        var llmain: LinearLayout
        var llOne: LinearLayout
        var llSingleImage: LinearLayout
        var txtNews: TextView
        var llTwo: LinearLayout
        var llThree: LinearLayout
        var txtImageNumber: TextView
        var imgOnly1: ImageView?
        var imgOnly2: ImageView?
        var imgMulti1: ImageView?
        var imgMulti2: ImageView?
        var imgMulti3: ImageView?
        var txtMulti: TextView
        /**
         * The suffixes 1, 2 and 3 match the text, two-image and multi-image sections, so each
         * section shows its own copy of the dates.
         */
        var txtNewsDate1: TextView
        var txtNewsDateFull1: TextView
        var txtNewsDate2: TextView
        var txtNewsDateFull2: TextView
        var txtNewsDate3: TextView
        var txtNewsDateFull3: TextView

        /**
         * The views are looked up once when the holder is created, so binding only sets values and
         * never searches the row's view hierarchy again.
         */
        init {
            txtNamellOne = itemView.findViewById(R.id.txtNamellOne)
            txtNamellTwo = itemView.findViewById(R.id.txtNamellTwo)
            txtNamellThree = itemView.findViewById(R.id.txtNamellThree)
            img1 = itemView.findViewById(R.id.iv_displayImage)
            llmain = itemView.findViewById(R.id.llNewsMain)
            llOne = itemView.findViewById(R.id.llImageText)
            llSingleImage = itemView.findViewById(R.id.llSingleImage)
            txtNews = itemView.findViewById(R.id.txtNews)
            llTwo = itemView.findViewById(R.id.llImages)
            llThree = itemView.findViewById(R.id.llImagesMultiple)
            txtImageNumber = itemView.findViewById(R.id.txtImageNumber)
            imgOnly1 = itemView.findViewById(R.id.imgOnly1)
            imgOnly2 = itemView.findViewById(R.id.imgOnly2)
            imgMulti1 = itemView.findViewById(R.id.imgMulti1)
            imgMulti2 = itemView.findViewById(R.id.imgMulti2)
            imgMulti3 = itemView.findViewById(R.id.imgMulti3)
            txtMulti = itemView.findViewById(R.id.txtMulti)
            txtNewsDate1 = itemView.findViewById(R.id.txtNewsDate1)
            txtNewsDateFull1 = itemView.findViewById(R.id.txtNewsDateFull1)
            txtNewsDate2 = itemView.findViewById(R.id.txtNewsDate2)
            txtNewsDateFull2 = itemView.findViewById(R.id.txtNewsDateFull2)
            txtNewsDate3 = itemView.findViewById(R.id.txtNewsDate3)
            txtNewsDateFull3 = itemView.findViewById(R.id.txtNewsDateFull3)
        }
    }
}
