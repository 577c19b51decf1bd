/*
 * Runs the sign-up screen. Text watchers show live error hints on the email, password,
 * confirm-password and phone fields. A tap on the register button runs checkValidation, which
 * toasts the first problem it finds, and then doRegistration sends the form to CallWebServices
 * with this activity as the listener. A reply with status 1 then writes the user to Firebase
 * through FirebaseTransactionHandler, and the screen closes only when that write succeeds.
 * onCreate must set application before any callback uses it, because those callbacks dereference
 * it with !!.
 */
package com.valdabex.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View

import com.valdabex.DatingApplication
import com.valdabex.R
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.RegistrationResponse
import com.valdabex.chatModule.services.ChatService
import com.valdabex.chatModule.services.FirebaseTransactionHandler
import com.valdabex.util.AppUtil
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_registration.*

class RegistrationActivity : BaseActivity(), View.OnClickListener, CallWebServices.WsListener, DatingApplication.OnServiceLoadCallBack {

    // Assigned in onCreate; onServiceConnected and onResponseSuccess both rely on it being
    // non-null by then.
    private var application: DatingApplication? = null
    // Stays null until the chat service callback fires after loadChatService.
    private var chatServices: ChatService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        // The sign-in link leaves by going back rather than opening another screen.
        registration_tvSignIn.setOnClickListener { onBackPressed() }

        registration_edEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The trim predicate drops every char up to and including space, control
                // characters too, so a field of only blanks counts as empty and shows the hint.
                if (TextUtils.isEmpty(registration_edEmail.text.toString().trim { it <= ' ' }))
                    registration_txtInputemail.error = resources.getString(R.string.validation_enter_email)
                else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(registration_edEmail.text.toString()).matches())
                    registration_txtInputemail.error = resources.getString(R.string.validation_enter_valid_email)
                else
                    registration_txtInputemail.error = ""
            }
        })
        registration_edPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(registration_edPassword.text.toString().trim { it <= ' ' }))
                    registration_txtInputpwd.error = resources.getString(R.string.validation_enter_password)
                else
                    registration_txtInputpwd.error = ""
            }
        })
        registration_edConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(registration_edConfirmPassword.text.toString().trim { it <= ' ' }))
                    registration_txtConfirmInputpwd.error = resources.getString(R.string.validation_enter_Cpassword)
                else
                    registration_txtConfirmInputpwd.error = ""
            }
        })
        registration_edPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The phone hint is updated only when the passwords match, and that match ignores
                // case: "Abc123" and "abc123" pass here, though checkValidation rejects them. On a
                // mismatch the confirm field gets the error and the phone hint is left as it was.
                if (registration_edPassword.text.toString().trim().equals(registration_edConfirmPassword.text.toString().trim(), true)) {
                    if (TextUtils.isEmpty(registration_edPhoneNumber.text.toString().trim { it <= ' ' })) {
                        registration_txtPhoneInput.error = resources.getString(R.string.invalid_phone)
                    } else
                        registration_txtPhoneInput.error = ""
                } else {
                    registration_txtConfirmInputpwd.error = resources.getString(R.string.validation_Cpassword_check)
                }
            }
        })
        // Returning false leaves the touch unconsumed, so the event carries on after the keyboard
        // is hidden.
        ll_parent_registration.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                AppUtil.hideSoftKeyboard(this@RegistrationActivity)
                return false
            }
        })

        registration_btnRegister.setOnClickListener(this)
        // Throws ClassCastException if the app's Application class is not DatingApplication.
        application = applicationContext as DatingApplication
        // Passes this activity as the callback, so onServiceConnected runs once the chat service
        // is loaded.
        application!!.loadChatService(this)
    }

    // Only the register button is wired to this listener; the sign-in link has its own lambda.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.registration_btnRegister ->
                if (checkValidation())
                    doRegistration()
        }
    }

    fun doRegistration() {
        // With no network, no dialog is shown and no request is sent.
        if (AppUtil.isNetworkAvailable()) {
            // Both onResponseSuccess and notifyResponseFailed hide this dialog.
            showProgressDialog(this)
            val email = registration_edEmail.text.toString().trim()
            val password = registration_edPassword.text.toString().trim()
            // The token is null until one has been generated (e.g. on a fresh install); it is then
            // sent as an empty string.
            val token = FirebaseInstanceId.getInstance().getToken()
            val phone = registration_edPhoneNumber.text.toString().trim()
            // Email, password and phone are sent trimmed, and the reply comes back to
            // onResponseSuccess or notifyResponseFailed.
            CallWebServices.registration(email, password, token ?: "", phone, this)
        } else
            noConnection()
    }

    override fun onServiceConnected() {
        chatServices = application!!.chatService
    }

    // Checks run in a fixed order, and the first failure toasts and returns false, so the user
    // sees one message at a time. With both password and phone blank, only the password message
    // appears.
    fun checkValidation(): Boolean {
        if (TextUtils.isEmpty(registration_edEmail.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.validation_enter_email))
            return false
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(registration_edEmail.text.toString()).matches()) {
            showToast(resources.getString(R.string.validation_enter_valid_email))
            return false
        }
        if (TextUtils.isEmpty(registration_edPassword.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.validation_enter_password))
            return false
        }
        if (TextUtils.isEmpty(registration_edConfirmPassword.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.validation_enter_Cpassword))
            return false
        }
        // The alphanumeric rule is checked before the length rule, so a short password that fails
        // it gets the alphanumeric message first.
        if (!AppUtil.checkPWDAlphaNumeric(registration_edPassword.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.validation_pwd_alphanumeric))
            return false
        }
        // The limit counts trimmed text: "ab12c" has 5 chars and is rejected, while "ab12cd"
        // passes.
        if (registration_edPassword.text.toString().trim().length < 6) {
            showToast(resources.getString(R.string.validation_enter_password_security))
            return false
        }
        if (TextUtils.isEmpty(registration_edPhoneNumber.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.blank_phone))
            return false
        }
        // This length counts the trimmed text, the number that is sent.
        if (registration_edPhoneNumber.text.toString().trim().length < 6) {
            showToast(resources.getString(R.string.invalid_phone))
            return false
        }
        // This last check compares exactly, case included, unlike the live watcher on the phone
        // field.
        if (registration_edPassword.text.toString().trim { it <= ' ' } != registration_edConfirmPassword.text.toString().trim { it <= ' ' }) {
            showToast(resources.getString(R.string.validation_Cpassword_check))
            return false
        }
        return true
    }

    // Replies that are not a RegistrationResponse only dismiss the dialog.
    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()
        when (response) {
            is RegistrationResponse -> {
                // Any status other than 1 just shows the server's message, and the screen stays
                // open.
                if (response.status == 1) {
                    showToast(response.message)
                    // The Firebase user is keyed by the server's userid as a string and given the
                    // untrimmed email, unlike the trimmed one sent to the server, plus two empty
                    // strings.
                    FirebaseTransactionHandler.registerNewUser(application!!.firebaseDb,
                            response.userid.toString(),
                            registration_edEmail.text.toString(),
                            "",
                            "",
                            object : FirebaseTransactionHandler.OnFirebaseEventListener {
                                override fun onSuccess(rquestCode: Int) {
                                    // The screen closes only after the Firebase write succeeds.
                                    onBackPressed()
                                }

                                override fun onError(err: Throwable) {
                                    // A null message becomes the text "null", since toString on a
                                    // null String? yields "null".
                                    showToast(err.message.toString())
                                }
                            })
                } else {
                    showToast(response.message)

                }
            }
        }
    }

    // errorCode and message are ignored, and a generic failure is shown.
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        someThingWrong()
    }

}
