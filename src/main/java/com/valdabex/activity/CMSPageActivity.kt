/*
 * Shows a content page picked by the integer extra "cmspage". It fetches the page through
 * CallWebServices behind a progress dialog, then puts the returned title in the toolbar and
 * renders the HTML body in a WebView.
 */
package com.valdabex.activity

import android.os.Bundle
import android.util.Log
import android.webkit.WebView

import com.valdabex.R
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.CMSPageResponse
import com.valdabex.util.AppUtil

class CMSPageActivity : BaseActivity(), CallWebServices.WsListener {

    var cmsId: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cms_page)

        // A missing extra gives 0, which is still sent as the page id.
        cmsId = intent.getIntExtra("cmspage", 0)

        backAction(object : OnBackClick {
            override fun onBackClick() {
                onBackPressed()
            }

        })

        Log.e("cmsid", "" + cmsId)

        getCMS(cmsId!!)
    }

    fun getCMS(cmsId: Int) {

        // Without a network, the no-connection dialog appears instead and its OK closes this
        // screen.
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this@CMSPageActivity)
            CallWebServices.getCMS(cmsId, this)
        } else {
            noConnection()
        }
    }


    override fun onResponseSuccess(call: Any, response: Any) {

        hideProgressDialog()

        when (response) {

            is CMSPageResponse -> {

                if (response.status == 1) {

                    // Only status 1 is handled; any other status or response type leaves the page
                    // blank with no message. The title is forced non-null while the content may be
                    // missing.
                    setToolbarTitle(response.cmsDate["CMSTitle"]!!)

                    val content = response.cmsDate["CMSContent"]
                    if (content != null) {
                        val web = findViewById<WebView>(R.id.wvHelpSupport)
                        web.loadData(content, "text/html", null)


                    }

                }

            }
        }

    }

    /**
     * Every failure shows the same generic error dialog, whatever the code.
     */
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        someThingWrong()
    }



}
