/*
 * Shared base for the app's activities: it keeps one progress dialog, a pulsing fade animation,
 * toolbar helpers bound to fixed view ids, and ready-made dialogs for session expiry, lost
 * connection and generic errors. The main flow is logout: it clears notifications, asks the chat
 * transaction handler to log out when the chat service is running, unbinds and stops the swipe
 * service, wipes stored user data and social logins, then restarts at the login screen on a fresh
 * task. The toolbar helpers cast findViewById results directly, so a subclass must set a layout
 * containing those ids before calling them.
 */
package com.valdabex.activity

import android.app.Activity
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.valdabex.DatingApplication
import com.valdabex.MatchScreenModule.services.SwipeService
import com.valdabex.R
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.services.ChatService
import com.valdabex.chatModule.services.FirebaseTransactionHandler
import com.valdabex.dialog.LogoutDialog
import com.valdabex.facebook.FacebookSession
import com.valdabex.instagram.InstagramSession
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager

import java.util.Arrays

/**
 * Open so that screens such as the CMS page can inherit the dialogs, toolbar wiring and logout
 * flow.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Holds at most one dialog; showProgressDialog replaces it and hideProgressDialog nulls it, so
     * a second hide finds null and does nothing.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Null until onCreate runs; nothing in this class starts it.
     */
    var anim: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fades from transparent to opaque over 400 ms after a 20 ms delay, then REVERSE with
        // INFINITE makes it fade back and forth without end.
        anim = AlphaAnimation(0.0f, 1.0f)
        anim!!.duration = 400
        anim!!.startOffset = 20
        anim!!.repeatMode = Animation.REVERSE
        anim!!.repeatCount = Animation.INFINITE
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Every activity built on this class closes its progress dialog and unbinds both application
     * services when it is destroyed.
     */
    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is gone before the activity's
        // window is torn down.
        hideProgressDialog()
        super.onDestroy()
        (applicationContext as DatingApplication).unBindService()
        (applicationContext as DatingApplication).unBindServiceSwipe()
    }

    /**
     * A dialog still showing is cancelled first, so two calls in a row leave one spinner; the new
     * dialog is built on the passed activity, cannot be cancelled by the user and stays until
     * hideProgressDialog runs.
     */
    fun showProgressDialog(context: Activity) {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing)
                mProgressDialog!!.cancel()
        }
        mProgressDialog = ProgressDialog(context)
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgressDialog!!.setMessage(getString(R.string.fetching_data))
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.show()
    }

    /**
     * Shows a one-button expired-session dialog whose OK runs the full logOut flow; any exception
     * while building or showing it is printed and swallowed.
     */
    fun sessionExpire() {
        try {
            val dialog = LogoutDialog(this, resources.getString(R.string.session_timeout), object : LogoutDialog.DialogClick {
                override fun onClick() {
                    logOut()
                }
            })

            if (!dialog.isShowing) {
                dialog.show()
            }

            dialog.setYesTitle("OK")
            dialog.hideNoButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Any exception from dismissal is printed rather than thrown; when dismiss throws, the field
     * still holds the old dialog.
     */
    fun hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog!!.dismiss()
                mProgressDialog = null
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Turns imgMenu into a left-arrow back button that hides the soft keyboard before calling the
     * caller's callback; if the layout lacks imgMenu, the cast of the null result throws.
     */
    fun backAction(backClick: OnBackClick) {
        val back = findViewById<View>(R.id.imgMenu) as ImageView
        back.setImageResource(R.drawable.ic_left_arrow)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppUtil.hideSoftKeyboard(this@BaseActivity)
                backClick.onBackClick()
            }
        })
    }

    /**
     * Wires tvOption to the given callback, reusing OnBackClick as a plain click callback; unlike
     * backAction it leaves the keyboard alone.
     */
    fun optionClick(backClick: OnBackClick) {
        val option = findViewById<View>(R.id.tvOption) as TextView
        option.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                backClick.onBackClick()
            }
        })
    }

    /**
     * Sets the option label and forces the view visible whatever its state in the layout.
     */
    fun setToolbarOption(title: String) {
        val option = findViewById<View>(R.id.tvOption) as TextView
        option.text = title
        option.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the icon's space in the toolbar, while hideBackIconGone uses GONE so
     * neighbouring views can take that space.
     */
    fun hideBackIcon() {
        val bacIcon = findViewById<View>(R.id.imgMenu) as ImageView
        bacIcon.visibility = View.INVISIBLE
    }

    fun hideBackIconGone() {
        val bacIcon = findViewById<View>(R.id.imgMenu) as ImageView
        bacIcon.visibility = View.GONE
    }

    fun setToolbarTitle(title: String) {
        val titletext = findViewById<View>(R.id.tvTitle) as TextView
        titletext.text = title
    }

    fun showRemainigDays(day: String) {
        val days = Integer.parseInt(day)
    }

    /**
     * Closes any open keyboard whenever the user leaves a screen with the back key.
     */
    override fun onBackPressed() {
        AppUtil.hideSoftKeyboard(this)
        super.onBackPressed()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    fun noInternetConnection() {
        Toast.makeText(this, resources.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show()
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    fun doCall(txt: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + txt))
        startActivity(intent)
    }

    /**
     * Unlike sessionExpire, OK here closes the current activity instead of logging out, and errors
     * from showing the dialog are not caught.
     */
    fun noConnection() {
        var dialog = LogoutDialog(this, resources.getString(R.string.no_internet_connection), object : LogoutDialog.DialogClick {
            override fun onClick() {
                finish()
            }
        })
        dialog.show()
        dialog.setYesTitle("OK")
        dialog.hideNoButton()
    }

    /**
     * The OK callback does nothing, so the current screen stays as it is.
     */
    fun someThingWrong() {

            var dialog = LogoutDialog(this, resources.getString(R.string.something_went_wrong), object : LogoutDialog.DialogClick {
                override fun onClick() {
                }
            })
            dialog.show()
            dialog.setYesTitle("OK")
            dialog.hideNoButton()

    }

    /**
     * All three branches end the same way: unbind the swipe service, stop SwipeService, wipe
     * preferences, open LoginActivity and finish. Only when ChatService is running and the
     * application holds a chatService does the flow wait for the chat handler's logout, and only
     * that path also unbinds the chat service.
     */
    fun logOut() {

        clearAllNotification()

        Log.e("Service Stop", "Stop Service Called")

        if (ChatService.isRunning) {

            val chatService = (applicationContext as DatingApplication).chatService

            if (chatService != null) {

                val transactionHandler = chatService.transactionHandler
                transactionHandler!!.logout(object : FirebaseTransactionHandler.OnLogoutListener {
                    override fun onSuccess() {

                        (applicationContext as DatingApplication).unBindService()

                        (applicationContext as DatingApplication).unBindServiceSwipe()

                        stopService(Intent(applicationContext, SwipeService::class.java))

                        resetPreferences()

                        val i = Intent(this@BaseActivity, LoginActivity::class.java)
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                        // screen cannot return to signed-in screens.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(i)
                        finish()
                    }

                    // A failed chat logout only shows the error text; preferences and services are
                    // left untouched, so the user stays signed in.
                    override fun onFailure(throwable: Throwable) {
                        Toast.makeText(this@BaseActivity, throwable.message, Toast.LENGTH_SHORT).show()
                    }
                })

            } else {

                (applicationContext as DatingApplication).unBindServiceSwipe()

                stopService(Intent(applicationContext, SwipeService::class.java))

                resetPreferences()

                val i = Intent(this@BaseActivity, LoginActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()

            }

        } else {

            (applicationContext as DatingApplication).unBindServiceSwipe()

            stopService(Intent(applicationContext, SwipeService::class.java))

            resetPreferences()

            val i = Intent(this@BaseActivity, LoginActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            finish()
        }
    }

    /**
     * Blanks the stored id, names, phone, email, address, image and token, and marks the user
     * logged out. It then starts an asynchronous Facebook logout that logOut does not wait for,
     * clears the Instagram token and empties the chat module's current user.
     */
    fun resetPreferences() {

        AppPreferences.setUserId("")
        AppPreferences.setUserFirstName("")
        AppPreferences.setUserLastName("")
        AppPreferences.setUserMiddleName("")
        AppPreferences.setUserMobileNum("")
        AppPreferences.setEmail("")
        AppPreferences.setUserAddress("")
        AppPreferences.setUserImage("")
        AppPreferences.setUserToken("")
        AppPreferences.setUserLogin(false)

        logoutFromFacebook(object : BaseActivity.LogoutFromFacebookListener {
            override fun onLoggedOutFromFacebook() {
                Log.e("logout", "fb logout successfully")
            }
        })

        InstagramSession(this).resetAccessToken()

        Constants.CURRENT_USER = ""
    }

    /**
     * With no Facebook token saved at login, the listener is called at once. Otherwise a DELETE
     * Graph request is sent whose path, since a list's toString adds brackets, comes out as
     * "/me/[email]/". Its callback ignores the response: it always resets the local Facebook
     * session and the SDK login, then notifies.
     */
    fun logoutFromFacebook(listener: LogoutFromFacebookListener) {
        if (LoginActivity.fbaccessToken == null) {
            listener.onLoggedOutFromFacebook()
            return
        }
        GraphRequest(LoginActivity.fbaccessToken,
                "/me/" + Arrays.asList("email").toString() + "/", null, HttpMethod.DELETE,
                GraphRequest.Callback { graphResponse ->
                    FacebookSession(this@BaseActivity).resetFacebookSession()
                    LoginManager.getInstance().logOut()
                    listener.onLoggedOutFromFacebook()
                }).executeAsync()
    }

    /**
     * Plain click callback used by both backAction and optionClick.
     */
    interface OnBackClick {
        fun onBackClick()
    }


    /**
     * Cancels every notification this app has posted; logOut calls it before anything else.
     */
    fun clearAllNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * Called when the Facebook side of logout is done, or at once when there was no token.
     */
    interface LogoutFromFacebookListener {

        fun onLoggedOutFromFacebook()
    }

    companion object {

        private val TAG = BaseActivity::class.java.simpleName
    }
}
