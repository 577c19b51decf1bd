/*
 * Shows a yes/no confirmation that the user cannot cancel. onCreate inflates the layout, fills in
 * the message and sends both buttons to onClick. Yes dismisses and then calls the DialogClick
 * callback; No only dismisses.
 */
package com.valdabex.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import com.valdabex.R

class LogoutDialog(context: Context, val message: String, val dialogClick: DialogClick) :
    Dialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_logout_dialog)
        // Back press and outside touches do nothing, so the user must choose a button.
        setCancelable(false)
        findViewById<TextView>(R.id.logout_dialog_tvMessage).text = message;
        findViewById<TextView>(R.id.logout_dialog_tvNo).setOnClickListener(this);
        findViewById<TextView>(R.id.logout_dialog_tvYes).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.logout_dialog_tvYes -> {
                // The dialog is dismissed before the callback runs, so the callback starts with
                // the dialog already closed.
                dismiss()
                dialogClick.onClick()
            }
            R.id.logout_dialog_tvNo -> {
                dismiss()
            }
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
