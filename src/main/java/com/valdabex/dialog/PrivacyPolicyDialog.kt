/*
 * Shows HTML text in a WebView inside a dialog that cannot be cancelled. The only way to close it
 * is the Yes button, which stores acceptance in AppPreferences and then dismisses.
 */
package com.valdabex.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.TextView

import com.valdabex.R
import com.valdabex.util.AppPreferences

class PrivacyPolicyDialog(context: Context,val message: String) : Dialog(context),View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_layout_privacy_policy)
        setCancelable(false)
        // message is loaded as HTML markup, not as a URL to fetch.
        findViewById<WebView>(R.id.wvHelpSupport).loadData(message,"text/html", null)
        findViewById<TextView>(R.id.logout_dialog_tvYes).setOnClickListener(this);
    }

    override fun onClick(view: View?) {
        // Clicks on any other view are ignored and leave the dialog open.
        if(view!!.id == R.id.logout_dialog_tvYes) {
            AppPreferences.setPrivacyAccepted(true)
            dismiss()
        }
    }

    fun setYesTitle(title: String) {
        findViewById<TextView>(R.id.logout_dialog_tvYes).text = title
    }

    fun hideNoButton() {
        findViewById<TextView>(R.id.logout_dialog_tvNo).visibility = View.GONE
    }

    interface DialogClick {
        fun onClick()
    }
}
