/*
 * Entry screen that either forwards a stored session to MainActivity or runs one of two sign-ins,
 * both ending in storeUser. E-mail login validates the fields and calls dologin. Facebook login
 * goes through LoginManager, whose result reaches the registered callback via onActivityResult,
 * then a Graph profile request and a backend existence check. All backend answers arrive in
 * onResponseSuccess, which picks the branch by response type, and the progress dialog is hidden
 * there or in notifyResponseFailed.
 */
package com.valdabex.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View

import com.valdabex.MatchScreenModule.MainActivity
import com.valdabex.R
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.CMSPageResponse
import com.valdabex.api.response.LoginResponse
import com.valdabex.api.response.UserExistsResponse
import com.valdabex.chatModule.Constants
import com.valdabex.dialog.PrivacyPolicyDialog
import com.valdabex.facebook.FacebookSession
import com.valdabex.model.UserDataModel
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_login.*

/**
 * The launcher. A logged-in user goes straight on; others log in with e-mail and password or
 * Facebook, after accepting the privacy policy once.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, CallWebServices.WsListener {

    private var callbackManager: CallbackManager? = null
    // Filled from the Facebook profile and kept until an unknown account is sent on to
    // ProfileActivity to finish sign-up.
    private var socialBundle: Bundle? = null

    companion object {
        /**
         * Companion field, so the last Facebook token outlives this activity instance; set on
         * login success and read by getFacebookProfile.
         */
        var fbaccessToken: AccessToken? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppPreferences.isUserLogin()) {
            // Restores the in-memory current user from preferences, as storeUser does on a fresh
            // login, then leaves before any layout or callback is set up.
            Constants.CURRENT_USER = AppPreferences.getUserId()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_login)
        // The push token is fetched only while none is stored; TextUtils.isEmpty treats null as
        // empty, so a null token is simply tried again on the next launch.
        if (TextUtils.isEmpty(AppPreferences.getFirebaseToken()))
            AppPreferences.setFirebaseToken(FirebaseInstanceId.getInstance().getToken())
        login_btnLogin.setOnClickListener(this)
        login_btnFacebook.setOnClickListener(this)
        login_tvSignUp.setOnClickListener(this)
        login_tvForgotPassword.setOnClickListener(this)

        // Must be registered before the Facebook button can be used; results only reach it through
        // onActivityResult below.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                fbaccessToken = result.accessToken
                getFacebookProfile()
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
                showToast(error.message.toString())
            }
        })

        // Fetches CMS page 1 only while the policy is not accepted; its answer opens the dialog in
        // onResponseSuccess.
        if (!AppPreferences.isPrivacyAccepted())
            CallWebServices.getCMS(1, this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.login_btnLogin -> if (checkValidation()) doLogin()
            R.id.login_btnFacebook -> LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
            R.id.login_tvSignUp -> startActivity(Intent(this, RegistrationActivity::class.java))
            R.id.login_tvForgotPassword -> startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
    }

    private fun checkValidation(): Boolean {
        // Checks run in order and stop at the first failure, e.g. "ana@" passes the empty check
        // but fails the pattern; a password of only spaces counts as empty.
        val email = login_edEmail.text.toString().trim()
        if (TextUtils.isEmpty(email)) {
            showToast(resources.getString(R.string.validation_enter_email))
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToast(resources.getString(R.string.validation_enter_valid_email))
            return false
        }
        if (TextUtils.isEmpty(login_edPassword.text.toString().trim())) {
            showToast(resources.getString(R.string.validation_enter_password))
            return false
        }
        return true
    }

    private fun doLogin() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this)
            // Both fields are trimmed before sending, as in validation, so surrounding spaces in
            // the password are not sent.
            CallWebServices.dologin(login_edEmail.text.toString().trim(), login_edPassword.text.toString().trim(), this)
        } else
            noConnection()
    }

    /**
     * Reads the signed-in Facebook profile, keeps it, and asks the backend whether its owner has an
     * account.
     */
    private fun getFacebookProfile() {
        val request = GraphRequest.newMeRequest(fbaccessToken) { me, _ ->
            val id = me.optString("id")
            // optString gives "" for a missing key, so a profile without e-mail is sent with an
            // empty e-mail alongside the id.
            val email = me.optString("email")
            // The Facebook birthday is passed through AppUtil.chageDateFormate with the patterns
            // MM/dd/yyyy and dd/MM/yyyy, and the result feeds both the session and the bundle.
            val birthday = AppUtil.chageDateFormate("MM/dd/yyyy", "dd/MM/yyyy", me.optString("birthday"))
            FacebookSession(this).storeUserData(me.optString("first_name"), me.optString("last_name"),
                    email, me.optString("gender"), birthday, "")
            socialBundle = Bundle().apply {
                putString("social_media_id", id)
                putString("social_media_firstname", me.optString("first_name"))
                putString("social_media_lastname", me.optString("last_name"))
                putString("social_media_email", email)
                putString("social_media_birthday", birthday)
                putString("social_media_gender", me.optString("gender"))
            }
            showProgressDialog(this)
            CallWebServices.getUserExistsData(email, id, this)
        }
        request.executeAsync()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward the Facebook callback registered in onCreate never fires.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    private fun storeUser(user: UserDataModel, isFirstTime: String?) {
        AppPreferences.setUserId(user.userID)
        Constants.CURRENT_USER = user.userID
        AppPreferences.setUserToken(user.token)
        AppPreferences.setUserFirstName(user.firstName)
        AppPreferences.setUserLastName(user.lastName)
        AppPreferences.setUserMiddleName(user.middleName)
        AppPreferences.setEmail(user.email)
        AppPreferences.setUserMobileNum(user.phone)
        AppPreferences.setUserAddress(user.address)
        AppPreferences.setUserImage(user.userImage)
        AppPreferences.setUserLogin(true)
        // Only "1" opens ProfileActivity; any other value, null included, goes to MainActivity.
        // Either way finish drops the login screen from the back stack.
        if (isFirstTime == "1") {
            val intent = Intent(this, ProfileActivity::class.java)
            intent.putExtra("isfromlogin", true)
            intent.putExtra("isFirstTime", "1")
            startActivity(intent)
        } else
            startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()
        when (response) {
            is LoginResponse -> {
                if (response.status == 1) {
                    AppPreferences.setIsFacebookLogin(false)
                    storeUser(response.userData, response.isFirstTime)
                } else
                    showToast(response.message)
            }
            is UserExistsResponse -> {
                if (response.status == 1) {
                    AppPreferences.setIsFacebookLogin(true)
                    storeUser(response.userData, response.isFirstTime)
                } else if (response.status != 0) {
                    showToast(response.message)
                } else {
                    // Status 0: no account yet, so the Facebook data goes to ProfileActivity as a
                    // first-time sign-up; this screen is not finished, so back returns here.
                    val intent = Intent(this, ProfileActivity::class.java)
                    intent.putExtra("isfromlogin", true)
                    intent.putExtra("social_media", true)
                    intent.putExtra("isFirstTime", "1")
                    intent.putExtra("userData", socialBundle)
                    startActivity(intent)
                }
            }
            is CMSPageResponse -> {
                val dialog = PrivacyPolicyDialog(this, response.cmsDate["CMSContent"].toString())
                dialog.show()
                dialog.setYesTitle("Accept")
                dialog.hideNoButton()
            }
        }
    }

    override fun notifyResponseFailed(errorCode: Int, message: String) {
        // Every failure, the policy fetch included, gets the same generic message; errorCode and
        // message are ignored.
        hideProgressDialog()
        someThingWrong()
    }
}
