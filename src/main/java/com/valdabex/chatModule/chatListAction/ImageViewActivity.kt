package com.valdabex.chatModule.chatListAction

import android.os.Bundle
import android.widget.ImageView

import com.valdabex.R
import com.valdabex.activity.BaseActivity
import com.valdabex.chatModule.Constants
import com.bumptech.glide.Glide

/**
 * Shows one image, named by a URL or a local file path in the KEY_URL_IMAGE_VIEW extra.
 */
class ImageViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)
        backAction(object : BaseActivity.OnBackClick {
            override fun onBackClick() {
                finish()
            }
        })
        Glide.with(this).load(intent.getStringExtra(Constants.KEY_URL_IMAGE_VIEW))
            .into(findViewById<ImageView>(R.id.image_view_ivImage))
    }
}
