/*
 * Handles Firebase transaction results for the profile screen. On success with request code 1, it
 * records the stored user id as the current chat user, waits for the application's chat service to
 * connect, and then restarts the task on MainActivity. Any other request code opens MainActivity
 * at once. Errors show the throwable's message in a short toast.
 */
package com.valdabex.activity

import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.valdabex.DatingApplication
import com.valdabex.MatchScreenModule.MainActivity
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.services.FirebaseTransactionHandler
import com.valdabex.util.AppPreferences

class ProfileFirebaseListener(val activity: ProfileActivity) : FirebaseTransactionHandler.OnFirebaseEventListener {
    override fun onSuccess(requestCode: Int) {
        if(requestCode==1) {
            Constants.CURRENT_USER = AppPreferences.getUserId()
            Log.e("userid", AppPreferences.getUserId())
            (activity.application as DatingApplication).loadChatService(object : DatingApplication.OnServiceLoadCallBack {
                override fun onServiceConnected() {
                    val intent = Intent(activity, MainActivity::class.java)
                    // These flags start a fresh task with MainActivity as its only activity, and
                    // finish() also closes the profile screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                }
            })
        }else{
            val intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun onError(th: Throwable) {
        Toast.makeText(activity, th.message, Toast.LENGTH_SHORT).show()
    }
}
