/*
 * Shows the user's notifications, loaded from the server when the screen opens. onCreate creates
 * an empty listItem, calls getNotification, and attaches a NotificationAdapter backed by listItem.
 * The reply arrives in onResponseSuccess, where setData appends rows in place and switches between
 * the list and the no-data view. Leaving the screen through the toolbar or the system back button
 * relaunches MainActivity in a cleared task.
 */
package com.valdabex.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valdabex.MatchScreenModule.MainActivity
import com.valdabex.R
import com.valdabex.adapter.NotificationAdapter
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.BaseResponse
import com.valdabex.api.response.NotificationResponse
import com.valdabex.api.response.NotificationResponse.Notification
import com.valdabex.util.AppUtil

import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : BaseActivity(), NotificationAdapter.ItemClickListener ,CallWebServices.WsListener{
    private var navAdapter: NotificationAdapter? = null

    // The same list instance is handed to the adapter, so appending to it in setData plus
    // notifyDataSetChanged shows the new rows.
    var listItem: ArrayList<Notification>? = null
    var isBind: Boolean? = false
    private val TAG = "tag"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        listItem = ArrayList<Notification>()
        setToolbarTitle("Notifications")
    backAction(object : OnBackClick {
      override fun onBackClick() {
          this@NotificationActivity.onBackPressed()
      }
    })
        getNotification()

        navAdapter = NotificationAdapter(this, this)
        navAdapter!!.setData(listItem)
        notification_recyclerview!!.layoutManager = LinearLayoutManager(this)
        notification_recyclerview!!.adapter = navAdapter
    }

    override fun onClick(view: View, model: Notification) {

    }

    fun getNotification() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this)
            CallWebServices.getNotification(this)
        } else {
            noConnection()
        }
    }

    override fun onResponseSuccess(call: Any, response: Any) {
       hideProgressDialog()
        // NotificationResponse is tested before BaseResponse, so a notification reply never
        // reaches the second branch. An empty list leaves the no-data view in its layout state.
        if (response is NotificationResponse){
            if(response.status == 1){
                if (response.notificationList.size >0){
                    setData(response.notificationList)
                }
                Log.e("success", "Notification Get Success")
            }else{
               Log.e("error", "Notification Error")
            }
        }else if (response is BaseResponse){
            if (response.status == 1){
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    private fun setData(newRequests: ArrayList<Notification>) {
        // Appends at the end: 3 existing rows plus 2 new ones give 5, and the no-data view is
        // hidden.
        listItem!!.addAll(listItem!!.size, newRequests)
        navAdapter!!.notifyDataSetChanged()

        if (listItem!!.size > 0) {
            llNoDataNotification.visibility = View.GONE
        } else {
            llNoDataNotification.visibility = View.VISIBLE
        }
    }

    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        someThingWrong()
    }

    // super.onBackPressed finishes this screen, and the NEW_TASK and CLEAR_TASK flags then make
    // MainActivity the root of a fresh task.
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
