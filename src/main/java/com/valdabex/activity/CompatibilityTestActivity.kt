/*
 * Collects a first, middle, last and nick name plus a date of birth, checks them and asks the
 * server for a compatibility score. Taps on the date field and on the check button both come
 * through onClick. The date field opens a picker whose choice is kept in myCalendar and written
 * back as text. The button runs checkValidation and, if it passes, checkCompatibility. The request
 * answers through the WsListener callbacks, which hide the progress dialog and either reveal the
 * score and prospects text or show a generic error.
 */
package com.valdabex.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker

import com.valdabex.R
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.CompatiblityResponse
import com.valdabex.dialog.LogoutDialog
import com.valdabex.util.AppUtil

import kotlinx.android.synthetic.main.activity_compatibility_test.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class CompatibilityTestActivity : BaseActivity(), View.OnClickListener,
    CallWebServices.WsListener {

    /**
     * Set to 18 years before today in onCreate, then holds the last picked date, so the picker
     * reopens on that date.
     */
    lateinit var myCalendar: Calendar

    // Accepts only letters and '#'
    var filter: InputFilter = object : InputFilter {
        // Each inserted character is matched on its own. If any one fails, returning an empty
        // string drops the whole insertion, while null keeps the input as typed, so pasting "Ann3"
        // inserts nothing.
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int,
        ): String? {
            for (i in start until end) {
                val mMatcher: Matcher =
                    Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#]*").matcher(source[i].toString())
                if (!mMatcher.matches()) {
                    return ""
                }
            }
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compatibility_test)

        myCalendar = Calendar.getInstance()
        myCalendar.add(Calendar.YEAR, -18)

        setToolbarTitle("Compatibility Check")
        backAction(object : OnBackClick {
            override fun onBackClick() {
                finish()
            }
        })

        compatibility_edMiddle.filters = arrayOf(filter, InputFilter.LengthFilter(32))
        compatibility_edMiddle.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A field holding only '#' gets a length limit of 1, so nothing can be typed after
                // it; any other content restores the 32 limit.
                if (compatibility_edMiddle.text.toString().equals("#", true)) {
                    val filters =
                        arrayOf(filter, InputFilter.LengthFilter(1))
                    compatibility_edMiddle.filters = filters
                }else {
                    val filters =
                        arrayOf(filter, InputFilter.LengthFilter(32))
                    compatibility_edMiddle.filters = filters
                }

            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        compatiblity_edDateOfBirth.setOnClickListener(this)
        compatiblity_btnCheck.setOnClickListener(this)
        compatibility_tvYourScore.setText("0")
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.compatiblity_edDateOfBirth ->{
                AppUtil.hideSoftKeyboard(this)
                DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
                    // month arrives zero-based, the same as Calendar.MONTH, so it is stored
                    // unchanged; picking 5 January 1990 (month 0) shows "1990-01-05".
                    override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                        myCalendar.set(Calendar.YEAR, year)
                        myCalendar.set(Calendar.MONTH, month)
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val myFormat = "yyyy-MM-dd"
                        val dateFormat =
                            SimpleDateFormat(myFormat, Locale.US)
                        compatiblity_edDateOfBirth.setText(
                            dateFormat.format(myCalendar.getTime())
                        )
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).apply {
                    // Dates after today cannot be picked.
                    datePicker.maxDate = System.currentTimeMillis()
                    show()
                }
            }

            R.id.compatiblity_btnCheck->{
                AppUtil.hideSoftKeyboard(this)
                if (checkValidation()){
                    checkCompatibility()
                }
            }
        }
    }

    /**
     * Checks fields in the order first, middle, last, date of birth and stops at the first empty
     * one, so only one message shows at a time. Values are trimmed of spaces and control
     * characters first, so a field of only spaces counts as empty. The nickname is not checked.
     */
    fun checkValidation():Boolean{
        val edFirst = compatibility_edFirst.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(edFirst)) {
            showToast("Please Enter First Name")
            return false
        } else {
            val edMiddle = compatibility_edMiddle.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(edMiddle)) {
                // An empty middle name gets a dialog instead of a toast; its click callback does
                // nothing and its no button is hidden.
                LogoutDialog(this,
                    resources.getString(R.string.middle_name),
                    object : LogoutDialog.DialogClick {
                        override fun onClick() {
                        }
                    }).apply {
                    show()
                    hideNoButton()
                }
                return false
            } else {
                val edLast = compatibility_edLast.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(edLast)) {
                    showToast("Please Enter Last Name")
                    return false
                } else {
                    val edDate = compatiblity_edDateOfBirth.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(edDate)) {
                        showToast("Please Enter Date Of Birth")
                        return false
                    }
                }
            }
        }
        return true
    }

    fun checkCompatibility(){
        // The progress dialog shown here is hidden by whichever callback the request ends in.
        if (AppUtil.isNetworkAvailable()){
            showProgressDialog(this)
            // Arguments go in the order first, middle, last, nickname, date of birth; the nickname
            // may be empty.
            CallWebServices.checkCompatibility(compatibility_edFirst.text.toString().trim(),
            compatibility_edMiddle.text.toString().trim(),compatibility_edLast.text.toString().trim(),
            compatibility_edNickName.text.toString().trim(),compatiblity_edDateOfBirth.text.toString().trim(),this)
        }else
            noConnection()
    }

    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()
        // Any other response type, or a status other than 1, only hides the progress dialog and
        // leaves the screen as it was.
        if (response is CompatiblityResponse){
            if (response.status == 1){
                gpScore.visibility = View.VISIBLE
                compatibility_tvYourScore.setText(response.compatiblityscore)

                // Only "1", with case ignored, picks the prospects_1 text; every other value,
                // including empty, picks prospects_0.
                if (response.prospects.equals("1", true))
                    compatibility_tvProspects.setText(resources.getString(R.string.prospects_1))
                else
                    compatibility_tvProspects.setText(resources.getString(R.string.prospects_0))
            }
        }
    }

    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        // The error code and message are not shown; the user sees a generic error.
        someThingWrong()
    }
}
