/*
 * Pages through the news feed for the signed-in user, filtered to "Me" or "Other" by two tab
 * views. A scroll listener calls getNews when the last loaded row is visible. isLoading blocks
 * overlapping requests, and comparing the item count with the server's totalCount stops paging
 * once everything is loaded. Each successful response appends to newsList and advances pageNo.
 * Switching tabs, or returning from a successful post, resets the page to 1, clears the list and
 * fetches again. The first load comes from the simulated tap on tvByMe at the end of onCreate.
 */
package com.valdabex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdabex.R
import com.valdabex.adapter.NewsAdapter
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.NewsListResponse
import com.valdabex.model.NewsModel
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil

import kotlinx.android.synthetic.main.activity_news.*

/**
 * News feed list, showing either the news posted by me or by others
 */

class NewsListActivity : BaseActivity(), NewsAdapter.ItemClickListener, CallWebServices.WsListener,
        View.OnClickListener {
    // Page number for the next request; it starts at 1 and goes back to 1 whenever the list is
    // cleared.
    private var pageNo: Int = 1
    var newsList: ArrayList<NewsModel>? = null
    // This blocks overlapping requests while scrolling. getNews sets it, and every response or
    // failure clears it.
    private var isLoading = false
    // Server total from the last successful response; -1 until then, so an empty list's item count
    // of 0 can never match it.
    private var totalCount = -1
    private var newsAdapter: NewsAdapter? = null
    // Request code for NewsPostActivity, checked in onActivityResult.
    val INTENT_NEWS_POST = 5455
    // Current filter: true sends "Me" to the server, and false sends "Other".
    var byMe: Boolean? = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)

        rvNews.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        newsList = ArrayList()
        setToolbarTitle("News Feeds")
        backAction(object : OnBackClick {
            override fun onBackClick() {
                onBackPressed()
            }
        })

        newsAdapter = NewsAdapter(this, this)
        newsAdapter!!.setData(newsList)
        rvNews!!.adapter = newsAdapter



        fabNewsPost.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@NewsListActivity, NewsPostActivity::class.java)
                this@NewsListActivity.startActivityForResult(intent, INTENT_NEWS_POST)
            }

        })



        // The layout manager is cast once here, and the listener reads counts from it on every
        // scroll.
        val layoutManager = rvNews.layoutManager as LinearLayoutManager
        rvNews.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                if (!isLoading) {
                    // Once the loaded item count equals the server total, further scrolling
                    // requests nothing.
                    if (totalCount != totalItemCount) {
                        // Example: with 10 items loaded, 4 visible and the first visible at index
                        // 6, 4 + 6 = 10 >= 10, so the next page is requested. The >= 0 check skips
                        // the -1 that is returned when no row is laid out.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                            getNews(byMe!!)
                        }
                    }
                }
            }
        })

        tvByMe.setOnClickListener(this)
        tvByOther.setOnClickListener(this)

        // performClick runs onClick for tvByMe, which colors the tabs and requests page 1.
        tvByMe.performClick()

    }


    // Highlights the active tab with colorPrimaryDark and white text, and paints the other white
    // with black text.
    private fun updateByMeState(byMe: Boolean){
        if(byMe){
            tvByMe.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            tvByOther.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
            tvByMe.setTextColor(ContextCompat.getColor(this, android.R.color.white))
            tvByOther.setTextColor(ContextCompat.getColor(this, android.R.color.black))
        }
        else{
            tvByMe.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
            tvByOther.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            tvByMe.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            tvByOther.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        }
    }


    // Adapter tap: passes the whole model as a Serializable extra, which NewsDetailActivity reads
    // back.
    override fun onClick(view: View, model: NewsModel) {
        var intent = Intent(this, NewsDetailActivity::class.java)
        intent.putExtra("news_data", model)
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    // Shows progress and sets isLoading before the call. With no network, only noConnection runs,
    // and isLoading and pageNo stay as they were.
    private fun getNews(isMyNews : Boolean) {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this)
            isLoading = true
            // The user id is turned into a string by joining it to an empty string.
            CallWebServices.getNews("" + AppPreferences.getUserId(), if(isMyNews) "Me" else "Other", pageNo, this)
        } else {
            noConnection()
        }
    }

    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()
        if (response is NewsListResponse) {
            // Status 1 means success. Any other status appends an empty list, which only refreshes
            // the no-data view.
            if (response.status == 1) {
                isLoading = false
                totalCount = response.newsCount
                // A negative count appends nothing and leaves pageNo unchanged.
                if (totalCount >= 0) {

                    if (response.newsList != null) {
                        setData(response.newsList!!)
                        // pageNo advances only after a list arrives, so a page that did not load
                        // is asked for again with the same number on the next scroll.
                        pageNo++
                    }
                }
            } else {
                isLoading = false
                setData(ArrayList())
            }
        }
    }

    // A failure clears isLoading but keeps pageNo, so scrolling again retries the same page.
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        isLoading = false
        hideProgressDialog()
        someThingWrong()
    }

    private fun setData(newRequests: ArrayList<NewsModel>) {
        // Inserting at index size appends the new page after the rows already loaded.
        newsList!!.addAll(newsList!!.size, newRequests)
        newsAdapter!!.notifyDataSetChanged()
        // The no-data view appears only when the combined list is empty, not when one page comes
        // back empty.
        if (newsList!!.size > 0) {
            llNoData.visibility = View.GONE
        } else {
            llNoData.visibility = View.VISIBLE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful post reloads. It switches to the "Me" tab and restarts from page 1, so
        // the user's own feed is fetched again.
        if(requestCode == INTENT_NEWS_POST && resultCode == Activity.RESULT_OK){
            pageNo =1
            newsList!!.clear()
            newsAdapter!!.notifyDataSetChanged()
            byMe = true
            updateByMeState(byMe!!)
            getNews(byMe!!)
        }
    }

    // Both tabs reset the page and clear the list before fetching, so pages from the other filter
    // don't mix in; tapping the tab that is already active also reloads from page 1.
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.tvByMe -> {
                byMe = true
                pageNo = 1
                newsList!!.clear()
                newsAdapter!!.notifyDataSetChanged()
                updateByMeState(byMe!!)
                getNews(byMe!!)
            }
            R.id.tvByOther -> {
                byMe = false
                pageNo = 1
                newsList!!.clear()
                newsAdapter!!.notifyDataSetChanged()
                updateByMeState(byMe!!)
                getNews(byMe!!)
            }
        }
    }


}
