/*
 * Shows one news item passed as a serialized NewsModel under "news_data": the poster's name, the
 * full date, the decoded text and a vertical list of photos. The text card is hidden when the item
 * has no text. Tapping a photo opens ImageViewActivity with that photo's string under
 * Constants.KEY_URL_IMAGE_VIEW. The screen reads only the intent and makes no network calls of its
 * own.
 */
package com.valdabex.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valdabex.R
import com.valdabex.adapter.NewsPhotoAdapter
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.chatListAction.ImageViewActivity
import com.valdabex.model.NewsModel
import com.valdabex.util.AppUtil

import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity : BaseActivity() {



    lateinit var newsObj : NewsModel
    private var photos : ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)


        var linearLayoutManager =  LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvPhotos!!.layoutManager = linearLayoutManager


        // The cast does not allow null, so launching without the "news_data" extra throws here;
        // NewsListActivity.onClick supplies it.
        newsObj = intent.getSerializableExtra("news_data") as NewsModel

        // TextUtils.isEmpty is true for both null and "", so a missing text hides the whole card
        // instead of showing an empty one.
        if(TextUtils.isEmpty(newsObj.news)){
            cardViewText.visibility= View.GONE
        }
        else{
            cardViewText.visibility= View.VISIBLE
            txtNews.text = AppUtil.decodeEmoji(newsObj.news)
        }


        // Back just finishes, with no result sent to the caller.
        backAction(object : OnBackClick {
            override fun onBackClick() {
                finish()
            }
        })

        setToolbarTitle("News Details")

        txtName.text = newsObj.name
        txtDate.text = newsObj.newsFullDate

        photos = newsObj.newsImages


        // The adapter is attached only when at least one photo exists; with a null or empty list,
        // rvPhotos keeps no adapter and shows nothing.
        if(photos!=null){
            if(photos!!.size>0){
                var newspotoAdapter = NewsPhotoAdapter(this, photos, object : NewsPhotoAdapter.PhotoClick{
                    // Only the photo string is forwarded; the position is not used.
                    override fun onSelectZoom(data: String, pos: Int) {
                        var intent = Intent(this@NewsDetailActivity, ImageViewActivity::class.java)
                        intent.putExtra(Constants.KEY_URL_IMAGE_VIEW, data)
                        startActivity(intent)
                    }

                })
                rvPhotos.adapter = newspotoAdapter
            }
        }




    }
}
