/*
 * Lets a user ask for a password reset by email. The email field is checked on every keystroke and
 * again on submit. Only a non-blank, well-formed address reaches sendForgotLink, which sends the
 * request if the network is up. The WsListener callbacks hide the progress dialog shown before the
 * call and toast the server message. On status 1 they also return to LoginActivity.
 */
package com.valdabex.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View

import com.valdabex.R
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.BaseResponse
import com.valdabex.util.AppUtil

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity(), CallWebServices.WsListener,View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setToolbarTitle("Forgot Password")
        backAction(object : OnBackClick {
            override fun onBackClick() {
                finish()
            }
        })

        forgot_edEmail.addTextChangedListener(object :TextWatcher{
            // Sets the input layout's error on each change: a blank field asks for an email, a
            // malformed one asks for a valid email, and a well-formed one sets the error text to
            // an empty string.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val text = forgot_edEmail.text.toString()
                if (!TextUtils.isEmpty(text.trim())) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(forgot_edEmail.text.toString().trim { it <= ' ' }).matches()){
                        forgot_txtInputEmail.error = resources.getString(R.string.validation_enter_valid_email)
                        return
                    } else {
                        forgot_txtInputEmail.error = ""
                        return
                    }
                } else {
                    forgot_txtInputEmail.error = resources.getString(R.string.validation_enter_email)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        forgot_btnSubmit.setOnClickListener(this)
    }

    private fun sendForgotLink(){
        // Without network no request is sent; otherwise the progress dialog is hidden in either
        // callback.
        if (AppUtil.isNetworkAvailable()){
            showProgressDialog(this)
            CallWebServices.forgotPassword(forgot_edEmail.text.toString().trim(),this)
        }else
            noConnection()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.forgot_btnSubmit->{
                val text = forgot_edEmail.text.toString()
                if (!TextUtils.isEmpty(text.trim())) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(forgot_edEmail.text.toString().trim { it <= ' ' }).matches()) {
                        forgot_txtInputEmail.error = resources.getString(R.string.validation_enter_valid_email)
                        return
                    }
                    sendForgotLink()
                } else {
                    forgot_txtInputEmail.error = resources.getString(R.string.validation_enter_email)

                }
            }
        }
    }

    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()
        if (response is BaseResponse){
            // Both branches toast the server message; only status 1 leaves for the login screen,
            // otherwise the user stays on this screen.
            if (response.status == 1) {
                showToast(response.message)
                val intent = Intent(this, LoginActivity::class.java)
                // If a LoginActivity is already in the task, CLEAR_TOP removes the activities
                // above it rather than stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            else
                showToast(response.message)
        }
    }

    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        // errorCode and message are dropped in favour of a generic error.
        someThingWrong()
    }
}
