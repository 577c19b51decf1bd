/*
 * Collects and edits the signed-in user's profile. onCreate fills fields from a social-login
 * bundle or from stored preferences, then requests the dropdown lists. When that response arrives
 * the spinners are bound and, unless the screen came from login, the saved profile is fetched and
 * most fields are locked. A photo from the camera or gallery is compressed before it is shown, and
 * a location comes back from LocationActivity. Update validates the form, posts it as multipart,
 * stores the returned user in preferences and then writes the Firebase profile. One progress
 * dialog covers both the dropdown fetch and the user-data fetch.
 */
package com.valdabex.activity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.valdabex.DatingApplication
import com.valdabex.R
import com.valdabex.api.RestClient
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.GetEditUserDataResponse
import com.valdabex.api.response.GetProfileDropDown
import com.valdabex.api.response.SaveProfileResponse
import com.valdabex.chatModule.models.Address
import com.valdabex.chatModule.services.FirebaseTransactionHandler
import com.valdabex.dialog.LogoutDialog
import com.valdabex.model.GenericModel
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.valdabex.util.CompressPack
import com.valdabex.util.CompressTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.login.LoginManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.iid.FirebaseInstanceId

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The activity is the listener for its own web-service calls and for clicks on the date, update,
 * photo and location views. onResponseSuccess tells the three response kinds apart by their class.
 */
class ProfileActivity : BaseActivity(), CallWebServices.WsListener, View.OnClickListener{
    /**
     * Request codes for the permission request and the startActivityForResult calls.
     * onActivityResult matches results by these values, so each must differ from the others.
     */
    private val REQUEST_CAMERA = 1001
    private val TAKE_PICTURE = 1111
    private var ACTION_PICK_IMAGE = 2125
    private  val ADD_ADDRESS = 111
    private val ADD_ADDRESS_NEW = 112
    private val MULTI_SELECT = 113
    /**
     * Set from the "isfromlogin" extra. When true, no saved profile is fetched after the dropdowns
     * load, and leaving with back also logs the user out.
     */
    private var isFromLogin = false
    /**
     * Local path of the photo to upload. It is set to the camera target path, or to the gallery
     * file path, and then replaced by the compressed file's path. A non-empty value attaches the
     * file in saveUserProfile and passes the photo check in checkValidation.
     */
    private var strFilePathProfile = ""
    /**
     * Image path from the server, with spaces encoded as %20. It is appended to
     * RestClient.IMAGE_URL for display, and a non-empty value lets validation pass without a new
     * local photo.
     */
    private var strProfileUrlServer = ""
    /**
     * Follows the gender radio group. The text is sent unchanged as the gender part.
     */
    private var strGender  = ""
    /**
     * Chosen location's coordinates, from LocationActivity or rebuilt from the saved latitude and
     * longitude. While null, the location picker opens with no start point and the save request
     * carries null latitude and longitude parts.
     */
    private var add : Address? = null
    /**
     * Sent as the userImageUrl part of the save request.
     */
    private var strUrlProfile  = ""
    private var isRegisterUser = false
    /**
     * Social-login id taken from the userData bundle, or empty. Sent as the socialMediaUserId
     * part.
     */
    private var strikeyId = ""
    private val totalCount = 200
    /**
     * Becomes true once a saved race is applied and the race spinner is locked. The race spinner's
     * selection listener then greys the selected text.
     */
    private var isRaceDisable = false
    private var isProfessionDisable = false

    private var selectedList: ArrayList<GenericModel>? = null

    /**
     * Lists that back the dropdown spinners. Each starts empty in onCreate and is replaced by the
     * server's list when one is present.
     */
    private var nameTitleList : ArrayList<String>? = null
    private var raceList : ArrayList<String>? = null
    private var professionList : ArrayList<String>? = null
    private var disablitiesList : ArrayList<String>? = null
    private var sexList : ArrayList<String>? = null
    private var bodytypeList : ArrayList<String>? = null
    private var bodyArtList : ArrayList<String>? = null
    private var religionList : ArrayList<String>? = null
    private var kidsAgeList : ArrayList<String>? = null
    private var petsList : ArrayList<String>? = null

    private var smokehabitList : ArrayList<String>? = null
    private var drinkhabitList : ArrayList<String>? = null
    private var exerciseList : ArrayList<String>? = null
    /**
     * True after a social login. The fields then come from the userData bundle, email is editable
     * only on a first-time profile, and a successful save registers a new Firebase user instead of
     * editing one.
     */
    private var isSocialMedia = false
    private var kidsAgeId = 0
    /**
     * Date-picker state. onCreate moves it 18 years back, and that value becomes the picker's max
     * date, so a birth date must be at least 18 years before today. onDateSet overwrites it with
     * each picked date.
     */
    private var myCalendar = Calendar.getInstance()
    /**
     * Read with toString, so a missing "isFirstTime" extra becomes the text "null". Only the exact
     * value "1" unlocks the email for social users, and the value is sent as the isFirstTime part.
     */
    private var isProfileFirstTime = "0"

    // Accepts letters and spaces only
    var filterText: InputFilter = InputFilter { source, start, end, _, _, _ ->
        for (index in start until end) {
            if (!Character.isLetter(source[index]) && !Character.isSpaceChar(source[index])) {
                // One bad character rejects the whole inserted range. For example, pasting "Ann2"
                // inserts nothing, not "Ann".
                return@InputFilter ""
            }
        }
        // Returning null tells the framework to keep the source text as given.
        null
    }

    // Accepts letters and '#' only
    var filter: InputFilter = InputFilter { source, start, end, _, _, _ ->
        for (index in start until end) {
            // Same all-or-nothing rule as filterText, except that '#' is the extra allowed
            // character instead of spaces. A middle name of just "#" is accepted later in
            // checkValidation.
            if (!Character.isLetter(source[index]) && source[index] != '#') {
                return@InputFilter ""
            }
        }
        null
    }

    /**
     * Reads the launch extras, prefills fields, starts the dropdown request and wires the
     * listeners. Saved user data is loaded only from the dropdown response, so this request starts
     * the whole loading chain.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        isFromLogin = intent.getBooleanExtra("isfromlogin",false)
        isSocialMedia = intent.getBooleanExtra("social_media",false)
        isProfileFirstTime = intent.getStringExtra("isFirstTime").toString()
        // Default gender. The radio listener installed next overwrites it on any change, including
        // the checks made during the social prefill.
        strGender  = "Male"
        // Installed before the social prefill, so that checking a radio button there also updates
        // strGender.
        genderSelection()
        if(isSocialMedia){
            val bundle = intent.getBundleExtra("userData")
            // A missing bundle or a missing id leaves strikeyId empty.
            strikeyId = bundle?.getString("social_media_id") ?: ""
            profile__edfirstname.setText(bundle?.getString("social_media_firstname"))
            profile__edlastname.setText(bundle?.getString("social_media_lastname"))
            profile_edEmail.setText(bundle?.getString("social_media_email"))
            // The birthday is passed through AppUtil.chageDateFormate with the two patterns. The
            // date picker later reads this field by fixed character offsets as yyyy-MM-dd.
            profile_edDateOfBirth.setText(AppUtil.chageDateFormate("dd/MM/yyyy", "yyyy-MM-dd", bundle?.getString("social_media_birthday")))
            // The match ignores case, so "FeMale" also matches "female". Any other value leaves
            // the default male gender.
            if (bundle?.getString("social_media_gender").equals("Male",true)) {
                profile_rbmale.isChecked = true
            }else if (bundle?.getString("social_media_gender").equals("FeMale",true)){
                profile_rbfemale.isChecked = true
            }

        }else{
            // Without social data, email and phone come from values saved in preferences earlier.
            profile_edEmail.setText(AppPreferences.getEmail())
            profile_edPhone.setText(AppPreferences.getUserMobileNum())
        }
        // Email is editable only for a social-login user whose first-time extra is exactly "1". In
        // every other case it is locked.
        profile_edEmail.isEnabled = isSocialMedia && (isProfileFirstTime == "1")
        setToolbarTitle("Profile")
        // Fresh empty lists, so spinner binding and the getOrNull lookups on save work even if the
        // server leaves a list out.
        nameTitleList = ArrayList()
        raceList = ArrayList()
        professionList = ArrayList()
        disablitiesList = ArrayList()
        sexList = ArrayList()
        bodytypeList = ArrayList()
        bodyArtList = ArrayList()
        religionList = ArrayList()
        kidsAgeList = ArrayList()
        petsList = ArrayList()
        smokehabitList = ArrayList()
        drinkhabitList = ArrayList()
        exerciseList = ArrayList()
        selectedList = ArrayList()
        // Shows the progress dialog and requests the dropdown values. The reply reaches
        // onResponseSuccess as GetProfileDropDown.
        getDropDownData()
        backAction(object : OnBackClick {
            override fun onBackClick() {

                onBackPressed()
            }
        })

        spinnerItemSelected()

        // Keeps the '#' filter on the middle name and changes its length cap. While the text is
        // exactly "#" the cap is 1, so nothing more can be typed; after the '#' is deleted the cap
        // goes back to 32.
        profile__edmiddlename.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                if(profile__edmiddlename.text.toString().equals("#",true)){
                    profile__edmiddlename.filters = arrayOf(filter,  InputFilter.LengthFilter(1))
                }else{
                    profile__edmiddlename.filters = arrayOf(filter,  InputFilter.LengthFilter(32))
                }
            }
            override fun afterTextChanged(p0: Editable?) {
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // Both the picker's first position and its max date are taken from this value, 18 years
        // before now.
        myCalendar.add(Calendar.YEAR, -18)
        profile_edDateOfBirth.setOnClickListener(this)
        profile_btnUpdate.setOnClickListener(this)
        profile_image.setOnClickListener(this)
        ed_location.setOnClickListener(this)
    }

    override fun onClick(view: View?){
        // Only the four views registered in onCreate send clicks here.
        when(view!!.id){

            R.id.ed_location -> {

                // The request depends only on add, whatever the address text is. If add has
                // coordinates, the picker starts there under ADD_ADDRESS; otherwise it opens with
                // no extras under ADD_ADDRESS_NEW.
                val address = ed_location.text.toString()
                val intent= Intent(this@ProfileActivity , LocationActivity::class.java)
                if(!TextUtils.isEmpty(address.trim())){
                    if (add != null) {
                        intent.putExtra("LattitudeKeyConstant",add!!.getLattitude())
                        intent.putExtra("LongitudeKeyConstant",add!!.getLongitude())
                        startActivityForResult(intent,ADD_ADDRESS);
                    } else {
                        startActivityForResult(intent , ADD_ADDRESS_NEW);
                    }
                }else{
                    if (add != null) {
                        intent.putExtra("LattitudeKeyConstant",add!!.getLattitude())
                        intent.putExtra("LongitudeKeyConstant",add!!.getLongitude())
                        startActivityForResult(intent,ADD_ADDRESS);
                    } else {
                        startActivityForResult(intent , ADD_ADDRESS_NEW);
                    }
                }

            }
            R.id.profile_btnUpdate -> {
                AppUtil.hideSoftKeyboard(this@ProfileActivity)
                // saveUserProfile runs only when every check passes. checkValidation has already
                // shown the first failing field.
                if (checkValidation()) {
                    saveUserProfile()
                    Log.e("height check",""+AppUtil.getTotalInch(profile_edHeightFt.text.toString().toInt(),if(profile_edHeightIn.text.toString().isEmpty()) 0 else profile_edHeightIn.text.toString().toInt()))

                }
            }
            R.id.profile_edDateOfBirth -> {
                // The dialog opens at the calendar's current value: 18 years back on first use, or
                // the last picked date.
                val datePicker =
                    DatePickerDialog(this@ProfileActivity,object :DatePickerDialog.OnDateSetListener{
                        override fun onDateSet(p0: DatePicker?, year: Int, month: Int, day: Int) {
                            // The pick is stored in myCalendar so the next opening starts there.
                            // It is written as yyyy-MM-dd with Locale.US so the digits stay ASCII
                            // and the offset parsing below works.
                            myCalendar.set(Calendar.YEAR, year)
                            myCalendar.set(Calendar.MONTH, month)
                            myCalendar.set(Calendar.DAY_OF_MONTH, day)
                            val myFormat = "yyyy-MM-dd"
                            val sdf = SimpleDateFormat(myFormat, Locale.US)
                            profile_edDateOfBirth.setText(sdf.format(myCalendar.time))
                        }


                    }
                        ,myCalendar.get(Calendar.YEAR)
                        ,myCalendar.get(Calendar.MONTH)
                        ,myCalendar.get(Calendar.DAY_OF_MONTH))


                // With an empty field, the max date is the calendar value, which is 18 years
                // before now.
                if (TextUtils.isEmpty(profile_edDateOfBirth.text.toString().trim())) {
                    datePicker.datePicker.maxDate = myCalendar!!.timeInMillis
                }else{

                    // The field holds a "yyyy-MM-dd" date
                    val yearNew = profile_edDateOfBirth.text.toString().trim().substring(0,4)
                    // Characters 5-6 hold the month and 8-9 the day. Month text "07" is passed as
                    // 6, because DatePicker months start at 0.
                    val mon = profile_edDateOfBirth.text.toString().trim().substring(5,7)
                    val day = profile_edDateOfBirth.text.toString().trim().substring(8,10)
                    datePicker.updateDate(Integer.parseInt(yearNew),Integer.parseInt(mon)-1,Integer.parseInt(day))

                    // Resets the calendar to 18 years before now. Without this, the max date would
                    // follow the last picked birth date. The dialog already shows the parsed date
                    // through updateDate.
                    myCalendar = Calendar.getInstance()
                    myCalendar.add(Calendar.YEAR, -18)
                    datePicker.datePicker.maxDate = myCalendar!!.timeInMillis
                }
                datePicker.show()

            }
            R.id.profile_image -> {
                // The camera/gallery choice opens only when both the storage and camera
                // permissions are held. Otherwise the permissions are requested instead.
                if (checkPermissionCamera()) {
                    openDialog()
                } else {
                    requestPermissionCamera()
                }
            }


        }

    }

    /**
     * Bottom sheet with a camera option and a gallery option. Each option dismisses the sheet and
     * starts an activity whose result is handled in onActivityResult.
     */
    private fun openDialog() {
        val dialog = BottomSheetDialog(this@ProfileActivity)
        dialog.setContentView(R.layout.dialog_select_photo)
        val txtCamera = dialog.findViewById<TextView>(R.id.txtCamera)
        val txtGallery = dialog.findViewById<TextView>(R.id.txtGallery)
        txtCamera!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
                // Timestamped target file in the app folder. The camera result carries no path
                // back, so the path is kept in strFilePathProfile and read there.
                strFilePathProfile = DatingApplication().getFolderPath() + "/" +
                        Calendar.getInstance().timeInMillis + "photo.jpeg"
                // The camera app gets a content URI from FileProvider. The authority is the
                // package name plus ".provider", which must match the provider declared for the
                // app.
                val fileUri =
                    FileProvider.getUriForFile(
                        this@ProfileActivity,
                        applicationContext.packageName + ".provider",
                        File(strFilePathProfile)
                    )
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                Log.e("getpath",strFilePathProfile);
                startActivityForResult(intent, TAKE_PICTURE)
            }
        })
        txtGallery!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
                // Gallery pick of any image type. onActivityResult turns the returned URI into a
                // file path.
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, ACTION_PICK_IMAGE)
            }
        })
        dialog.show()
    }

    private fun requestPermissionCamera() {
        ActivityCompat.requestPermissions(
            this@ProfileActivity, arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ),
            REQUEST_CAMERA
        )
    }

    /**
     * True only when both storage write and camera are granted. If either is missing, the photo
     * tap goes to requestPermissionCamera.
     */
    fun checkPermissionCamera(): Boolean {
        val storageResult =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraResult =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)

        return storageResult == PackageManager.PERMISSION_GRANTED &&
                cameraResult == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // grantResults follows the order given in requestPermissions: storage is [0] and camera is
        // [1]. An empty array means the request was interrupted and triggers another request. A
        // denial only says so; after a grant the user must tap the photo again.
        if (requestCode == REQUEST_CAMERA) {

            if (grantResults.size > 0) {
                val storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED

                if (!storageAccepted || !cameraAccepted) {
                    showToast(resources.getString(R.string.photo_permission_denied))

                }
            } else {
                requestPermissionCamera()
            }
        }
    }

    /**
     * Routes results by request code. Gallery and camera results are compressed and then shown;
     * location results store the Address and fill the text field. Results that are not RESULT_OK
     * are not acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ACTION_PICK_IMAGE && resultCode == Activity.RESULT_OK &&
            null != data
        ) {
            try {
                if (data.data != null) {
                    // Turns the content URI into a file path. A null path skips the update, and
                    // the previous photo stays.
                    val path = AppUtil.getRealPathFromURI(
                        this@ProfileActivity,
                        data.data
                    )
                    if (path != null) {
                        strFilePathProfile=(path)
                        // Compression works on a list, so the single path is wrapped. Its callback
                        // gets the output paths, and the first one replaces strFilePathProfile so
                        // the upload sends the compressed file.
                        val listPaths = java.util.ArrayList<String>()
                        listPaths.add(strFilePathProfile)
                        val compressPack = CompressPack(
                            listPaths
                        ) {
                            if(it.size > 0) {
                                strFilePathProfile=(it[0])
                                updateImage(it[0],false)
                            }
                        }
                        // The preview and path change only inside the callback. An empty result
                        // list leaves both unchanged.
                        CompressTask().execute(compressPack)
                    }
                }


            } catch (e: Exception) {
                // Any exception while resolving the path or starting compression shows this toast
                // and keeps the prior photo.
                showToast("Image Not Available")
            }

        }else if(requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK){
            try {

                // The camera wrote to the path chosen in openDialog, so that path is compressed
                // the same way as a gallery pick.
                val listPaths = java.util.ArrayList<String>()
                listPaths.add(strFilePathProfile)
                val compressPack = CompressPack(
                    listPaths
                ) {
                    if(it.size > 0) {
                        strFilePathProfile=(it[0])
                        updateImage(it[0],false)
                    }
                }
                CompressTask().execute(compressPack)


            } catch (e: Exception) {
                showToast("Image Not Available")
            }
        }  else if (requestCode == ADD_ADDRESS || requestCode == ADD_ADDRESS_NEW) {

            // Both location request codes are handled the same way.
            if (resultCode == Activity.RESULT_OK) {
                Log.e("Got Result Successfully","Got Result Success Fully")
                // A result without "pAddress_key" keeps the previous add, and updateFields redraws
                // the text from it. If there was no previous add, the field is left as it was.
                if (data!!.getSerializableExtra("pAddress_key")!=null){
                    add = data.getSerializableExtra("pAddress_key") as Address
                }
                updateFields(add)
            }
        }
    }

    /**
     * Joins sublocality, locality, first-level administrative area and country with commas, each
     * passed through AppUtil.checkforNull. The result goes through AppUtil.removeChars before it
     * is shown. A null Address leaves the field untouched.
     */
    private fun updateFields(add: Address?) {
        if (add != null) {
            var address =  AppUtil.checkforNull(add.sublocality) + "," +
                    AppUtil.checkforNull(add.locality) + "," +
                    AppUtil.checkforNull(add.administrative_area_level_1) + "," +
                    AppUtil.checkforNull(add.country)
            address.trim { it <= ' ' }
            ed_location.setText(AppUtil.removeChars(address))
        }

    }

    /**
     * Loads a local path or a URL into ivProfile with a circular crop.
     */
    private fun updateImage(src: String, isServer: Boolean) {
        Glide.with(this@ProfileActivity)
            .load(src)
            .apply(RequestOptions.circleCropTransform())
            .into(ivProfile)
    }

    /**
     * The progress dialog shown here stays up until the dropdown response or, when saved data is
     * loaded after it, until the user-data response. When offline, noConnection is called and no
     * lists load.
     */
    private fun getDropDownData() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this@ProfileActivity)
            CallWebServices.getDropDownValue(this);
        } else {
            noConnection()
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each tap shows one
     * message. The photo check passes with either a local file or a server image. The height
     * checks assume numeric text in the feet and inch fields.
     */
    fun checkValidation():Boolean{
        if(TextUtils.isEmpty(strFilePathProfile) && TextUtils.isEmpty(strProfileUrlServer) ){
            showToast(resources.getString(R.string.blank_profile))
            return false
        } else if (TextUtils.isEmpty(profile__edfirstname.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.blank_first_name))
            return false
        } else if (TextUtils.isEmpty(profile__edmiddlename.text.toString().trim { it <= ' ' })) {
            // An empty middle name shows a one-button dialog instead of a toast. Its click handler
            // does nothing beyond closing.
            val logoutDialog = LogoutDialog(this, resources.getString(R.string.middle_name), object : LogoutDialog.DialogClick {
                override fun onClick() {
                }
            })
            logoutDialog.show()
            logoutDialog.setYesTitle("OK")
            logoutDialog.hideNoButton()
            return false
        }
        // Apart from the exact "#" case, a middle name needs at least 2 characters. "A" fails,
        // while "Al" and "#" pass.
        if(!profile__edmiddlename.text.toString().equals("#",true)){
            if (profile__edmiddlename.text.toString().length < 2) {
                showToast(resources.getString(R.string.min_character))
                return false
            }
        }
        if (TextUtils.isEmpty(profile__edlastname.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.blank_last_name))
            return false
        }else if (TextUtils.isEmpty(profile_edDateOfBirth.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.blank_dob))
            return false
        } else if (TextUtils.isEmpty(profile_edEmail.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.validation_enter_email))
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(profile_edEmail.text.toString().trim { it <= ' ' }).matches()) {
            showToast(resources.getString(R.string.validation_enter_valid_email))
            return false
        } else if (TextUtils.isEmpty(profile_edPhone.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.blank_phone))
            return false
        } else if (profile_edPhone.text.toString().trim().length<6) {
            showToast(resources.getString(R.string.invalid_phone))
            return false
        } else if (TextUtils.isEmpty(strGender)) {
            showToast(resources.getString(R.string.gender_not_selected))
            return false
        }else if (TextUtils.isEmpty(ed_location.text.toString().trim { it <= ' ' })) {
            showToast(resources.getString(R.string.location_not_selected))
            return false
        }else if (TextUtils.isEmpty(profile_edHeightFt.text.toString().trim())) {
            showToast(resources.getString(R.string.enter_height))
            return false
        }else if (!TextUtils.isEmpty(profile_edHeightFt.text.toString().trim()) && profile_edHeightFt.text.toString().trim().toInt() < 4) {
            showToast(resources.getString(R.string.height_greater_ft))
            return false
        }else  if (!TextUtils.isEmpty(profile_edHeightFt.text.toString().trim()) && profile_edHeightFt.text.toString().trim().toInt() >= 11) {
            showToast(resources.getString(R.string.height_less_ft))
            return false
        } else if (!TextUtils.isEmpty(profile_edHeightIn.text.toString().trim()) && profile_edHeightIn.text.toString().trim().toInt() < 0) {
            showToast(resources.getString(R.string.height_greater_in))
            return false
        }else  if (!TextUtils.isEmpty(profile_edHeightIn.text.toString().trim()) && profile_edHeightIn.text.toString().trim().toInt() > 11) {
            showToast(resources.getString(R.string.height_less_in))
            return false
        }
        return true
    }


    /**
     * Fetches the saved profile for the stored user id. It reuses the progress dialog left open by
     * getDropDownData, and the GetEditUserDataResponse branch hides it.
     */
    private fun getUserData() {
        if (AppUtil.isNetworkAvailable()) {
            val userId = AppPreferences.getUserId()
            CallWebServices.getUserData(userId,this)
        } else {
            noConnection()
        }
    }

    /**
     * Builds each form value as a text/plain multipart body and sends all of them in one
     * saveProfileData call. The argument order must match that method's parameters.
     */
    private fun saveUserProfile() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this@ProfileActivity)

            var userImage: MultipartBody.Part? = null
            // The photo part is added only when a local file path is set. It uses the form name
            // "filename", with the local path as the file name.
            if (!TextUtils.isEmpty(strFilePathProfile)) {
                val requestFile =
                    RequestBody.create(MediaType.parse("*/*"), File(strFilePathProfile))
               userImage =
                    MultipartBody.Part.createFormData("filename", strFilePathProfile, requestFile)
            }
            // Name title and bio are always sent empty.
            var nameTitle =
                RequestBody.create(MediaType.parse("text/plain"), "")
            var firstName =
            RequestBody.create(MediaType.parse("text/plain"), profile__edfirstname.text.toString().trim())
            var middleName =
                RequestBody.create(MediaType.parse("text/plain"), profile__edmiddlename.text.toString().trim())
            var lastName =
                RequestBody.create(MediaType.parse("text/plain"), profile__edlastname.text.toString().trim())
                var nickName =
                    RequestBody.create(MediaType.parse("text/plain"), profile_ednickname.text.toString().trim())
            var dob =
                RequestBody.create(MediaType.parse("text/plain"), profile_edDateOfBirth.text.toString().trim())
            var email =
                RequestBody.create(MediaType.parse("text/plain"), profile_edEmail.text.toString().trim())
            var phone =
                RequestBody.create(MediaType.parse("text/plain"), profile_edPhone.text.toString().trim())
            var gender =
                RequestBody.create(MediaType.parse("text/plain"), strGender)
            var address =
                RequestBody.create(MediaType.parse("text/plain"), ed_location.text.toString().trim())
            // Each spinner was bound to this same list in setSpinnerAdapter, so its selected
            // position indexes the list directly; an empty list (no selection) sends "".
            var race =
                RequestBody.create(MediaType.parse("text/plain"), raceList?.let { it.getOrNull(profile_spRace.selectedItemPosition) }
                    ?: "")
            var profession =
                RequestBody.create(MediaType.parse("text/plain"), professionList?.let { it.getOrNull(profile_spProfession.selectedItemPosition) }
                    ?: "")
            var disability =
                RequestBody.create(MediaType.parse("text/plain"), disablitiesList?.let { it.getOrNull(profile_spDisabilities.selectedItemPosition) }
                    ?: "")
            // Height is sent as total inches from AppUtil.getTotalInch(feet, inches), with empty
            // inches passed as 0. For example, 5 ft with empty inches passes (5, 0).
            var height =
                RequestBody.create(MediaType.parse("text/plain"), if (!TextUtils.isEmpty(profile_edHeightFt.text.toString().trim())) AppUtil.getTotalInch(profile_edHeightFt.text.toString().toInt(),if(TextUtils.isEmpty(profile_edHeightIn.text.toString())) 0 else profile_edHeightIn.text.toString().toInt()) else "")
            var sex =
                RequestBody.create(MediaType.parse("text/plain"), sexList?.let { it.getOrNull(profile_spSex.selectedItemPosition) }
                    ?: "")
            var bodyType =
                RequestBody.create(MediaType.parse("text/plain"), bodytypeList?.let { it.getOrNull(profile_spbodytype.selectedItemPosition) }
                    ?: "")
            var bodyArt =
                RequestBody.create(MediaType.parse("text/plain"), bodyArtList?.let { it.getOrNull(profile_spbodyart.selectedItemPosition) }
                    ?: "")
            var religion =
                RequestBody.create(MediaType.parse("text/plain"), religionList?.let { it.getOrNull(profile_spReligion.selectedItemPosition) }
                    ?: "")
            var kids =
                RequestBody.create(MediaType.parse("text/plain"), kidsAgeList?.let { it.getOrNull(profile_spKids.selectedItemPosition) }
                    ?: "")
            var pets =
                RequestBody.create(MediaType.parse("text/plain"), petsList?.let { it.getOrNull(profile_spLiveWithPets.selectedItemPosition) }
                    ?: "")
            var smoking =
                RequestBody.create(MediaType.parse("text/plain"), smokehabitList?.let { it.getOrNull(profile_spsmokehabit.selectedItemPosition) }
                    ?: "")
            var drinks =
                RequestBody.create(MediaType.parse("text/plain"), drinkhabitList?.let { it.getOrNull(profile_spDrink.selectedItemPosition) }
                    ?: "")
            var bioData =
                RequestBody.create(MediaType.parse("text/plain"), "")
            // User id, user token and Firebase token come from preferences, not from the form.
            var userRegId =
                RequestBody.create(MediaType.parse("text/plain"), AppPreferences.getUserId())
            var userImageUrl =
                RequestBody.create(MediaType.parse("text/plain"), strUrlProfile)
            var socialMediaUserId =
                RequestBody.create(MediaType.parse("text/plain"), strikeyId)

            var userToken =
                RequestBody.create(MediaType.parse("text/plain"), AppPreferences.getUserToken())
            var firebaseToken =
                RequestBody.create(MediaType.parse("text/plain"), AppPreferences.getFirebaseToken())
            var isFirstTime =   RequestBody.create(
                MediaType.parse("text/plain"),
                isProfileFirstTime
            )

            // Coordinates are added only when add is set. Otherwise null parts go to
            // saveProfileData.
            var rLattitude: RequestBody? = null
            var rLongitude: RequestBody? = null
            if(add!= null){
                rLattitude = RequestBody.create(MediaType.parse("text/plain"), "" + add!!.lattitude)
            }
            if(add!=null){
                rLongitude = RequestBody.create(MediaType.parse("text/plain"), "" + add!!.longitude)
            }
            CallWebServices.saveProfileData(userImage,nameTitle,firstName,middleName,lastName,nickName,dob,email,phone,gender,address,
                race,profession,disability,height,sex,bodyType,bodyArt,religion,kids,pets,smoking,drinks,
                bioData,userRegId,userImageUrl,socialMediaUserId,rLattitude,rLongitude,userToken,firebaseToken,isFirstTime,this)


        } else {
            noConnection()
        }
    }

    /**
     * Keeps strGender in step with the radio group: the male button gives "Male" and the female
     * button gives "Female". Any other id leaves it unchanged.
     */
    fun genderSelection(){
       profile_rgGender.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
           override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
               if(p1 == R.id.profile_rbmale){
                   strGender  = "Male"
                   Log.e("check",profile_spProfession.selectedItemId.toString())
               }else if(p1 == R.id.profile_rbfemale){
                   strGender  = "Female"
               }
           }
       })
    }

    /**
     * Dispatches on the response type. The dropdown reply binds the spinners and may request the
     * user data; the user-data reply fills and locks the form; the save reply stores the user and
     * writes to Firebase. Any other type only hides the progress dialog.
     */
    override fun onResponseSuccess(call: Any, response: Any) {
        if (response is GetProfileDropDown) {
            val responseData = response
            // Status 1 means success. Any other status shows the server message, and the loading
            // chain stops here.
            if (responseData.status == 1) {

                // Each server list replaces the empty default only when present, so the !! calls
                // below always get a list.
                if(responseData.nameTitleList!= null) {
                    nameTitleList = responseData.nameTitleList
                }
                if(responseData.raceList!= null) {
                    raceList = responseData.raceList
                }
                if(responseData.professionList!= null) {
                    professionList = responseData.professionList
                }
                if(responseData.disabilitiesList!= null) {
                    disablitiesList = responseData.disabilitiesList
                }
                if(responseData.sexList!= null) {
                    sexList = responseData.sexList
                }
                if(responseData.bodyTypeList!= null) {
                    bodytypeList = responseData.bodyTypeList
                }
                if(responseData.bodyArtsList!= null) {
                    bodyArtList = responseData.bodyArtsList
                }
                if(responseData.religionList!= null) {
                    religionList = responseData.religionList
                }
                if(responseData.kidsAgeList!= null) {
                    kidsAgeList = responseData.kidsAgeList
                }
                if(responseData.livewithpetsList!= null) {
                    petsList = responseData.livewithpetsList
                }
                if(responseData.smokeHabitList!= null) {
                    smokehabitList = responseData.smokeHabitList
                }

                if(responseData.drinkList!= null) {
                    drinkhabitList = responseData.drinkList
                }

                // Spinners must be bound before getUserData, because setSpinnerSelection matches
                // saved values against these same lists.
                setSpinnerAdapter(profile_spRace, raceList!!)
                setSpinnerAdapter(profile_spProfession, professionList!!)
                setSpinnerAdapter(profile_spDisabilities, disablitiesList!!)
                setSpinnerAdapter(profile_spSex, sexList!!)
                setSpinnerAdapter(profile_spbodytype, bodytypeList!!)
                setSpinnerAdapter(profile_spbodyart, bodyArtList!!)
                setSpinnerAdapter(profile_spKids, kidsAgeList!!)
                setSpinnerAdapter(profile_spLiveWithPets, petsList!!)
                setSpinnerAdapter(profile_spReligion, religionList!!)
                setSpinnerAdapter(profile_spsmokehabit, smokehabitList!!)
                setSpinnerAdapter(profile_spDrink, drinkhabitList!!)

                // After login there is no saved profile to load, so the dialog closes here.
                // Otherwise it stays open for getUserData.
                if(!isFromLogin) {
                    getUserData()
                } else{
                    hideProgressDialog()
                }

            }
            else{
                hideProgressDialog()
                showToast(responseData.message)
            }
        } else if (response is GetEditUserDataResponse) {
            hideProgressDialog()
            val responseData = response
            // Status -1 ends the session through sessionExpire. Other failures show the server
            // message.
            if (responseData.status == 1) {

                // The form is filled only when userImage is non-null. Otherwise the fields keep
                // their current text.
                if(responseData.userData.userImage!=null) {

                    profile__edfirstname.setText(responseData.userData.firstName)
                    profile__edmiddlename.setText(responseData.userData.middleName)
                    profile__edlastname.setText(responseData.userData.lastName)
                    profile_ednickname.setText(responseData.userData.nickName)
                    profile_edEmail.setText(responseData.userData.email)
                    profile_edPhone.setText(responseData.userData.phone)
                    profile_edDateOfBirth.setText(responseData.userData.birthDate)
                    ed_location.setText(responseData.userData.address)

                     // Saved identity fields are locked: first and last name, email, phone, birth
                     // date and gender in every case. Middle name and nickname are locked only
                     // when non-empty, so a missing one can still be added. Location stays
                     // editable only when the paid status is "paid", ignoring case.
                     profile__edfirstname.isEnabled = false
                    if (!TextUtils.isEmpty(responseData.userData.middleName)) {
                        profile__edmiddlename.isEnabled = false
                    }
                    profile__edlastname.isEnabled = false
                                        if (!TextUtils.isEmpty(responseData.userData.nickName)) {
                                            profile_ednickname.isEnabled = false
                                        }
                    profile_edEmail.isEnabled = false
                    profile_edPhone.isEnabled = false
                    profile_edDateOfBirth.isEnabled = false
                    if (!responseData.userData.paidStatus.equals("paid",true)) {
                        ed_location.isEnabled = false

                    }
                    profile_rbmale.isEnabled = false
                    profile_rbfemale.isEnabled = false

                    // add is rebuilt only when both coordinates are non-empty, so a later save
                    // sends them. Both strings must parse as Double.
                    if (!TextUtils.isEmpty(AppUtil.checkforNull(responseData.userData.lattitude))) {
                        if (!TextUtils.isEmpty(AppUtil.checkforNull(responseData.userData.longitude))) {
                            add = Address()
                            add!!.lattitude = responseData.userData.lattitude.toDouble()
                            add!!.longitude = responseData.userData.longitude.toDouble()
                        }
                    }

                    if (responseData.userData.userImage != null) {
                        strProfileUrlServer = responseData.userData.userImage
                        // Spaces in the image path are encoded as %20 before it is joined to
                        // RestClient.IMAGE_URL.
                        strProfileUrlServer = strProfileUrlServer.replace(" ", "%20")
                    }
                    // Fresco decodes the image resized to 60x60. setOldController lets the builder
                    // reuse the view's current controller.
                    val imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(RestClient.IMAGE_URL+strProfileUrlServer))
                        .setResizeOptions(ResizeOptions(60,60))
                        .build()

                    ivProfile.controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(ivProfile.controller)
                        .setImageRequest(imageRequest)
                        .build()
                    Log.e("link image",RestClient.IMAGE_URL+strProfileUrlServer);

                    // Checking a disabled radio button still fires the group listener, so
                    // strGender follows the saved gender.
                    if (responseData.userData.gender.equals("Male", true)) {
                        profile_rbmale.isChecked = true
                    }else{
                        if (responseData.userData.gender.equals("FeMale", true)) {
                            profile_rbfemale.isChecked = true
                        }
                    }

                    if(responseData.userData.height != null) {if (!TextUtils.isEmpty(responseData.userData.height)) {
                        // Only the part before the first '.' is used. For example, "71.50" is read
                        // as 71, and "71" stays 71. The getFeet result is split at its first and last apostrophe into
                        // feet and inches.
                        val totalInch =  responseData.userData.height.substringBefore(".")
                            var dataFeetInch = AppUtil.getFeet(totalInch.toInt())
                            var ft =   dataFeetInch.substring(0,dataFeetInch.indexOf("'"))
                            var inch =   dataFeetInch.substring(dataFeetInch.lastIndexOf("'")+1)
                            profile_edHeightFt.setText(ft)
                           profile_edHeightIn.setText(inch)
                    }
                    }
                    // A saved race also locks the race spinner and sets isRaceDisable, so its
                    // selection listener greys the text.
                    if(responseData.userData.race != null) {if (!TextUtils.isEmpty(responseData.userData.race)) {
                        setSpinnerSelection(profile_spRace, responseData.userData.race,raceList!!)
                        profile_spRace.isEnabled = false
                        isRaceDisable = true
                    }
                    }
                    // Matching ignores case. A value not in the list leaves the spinner where it
                    // was.
                    if(responseData.userData.profession != null) {if (!TextUtils.isEmpty(responseData.userData.profession)) {
                        setSpinnerSelection(profile_spProfession, responseData.userData.profession,professionList!!)
                    }
                    }
                    if(responseData.userData.disabilities != null) {
                        if (!TextUtils.isEmpty(responseData.userData.disabilities)) {
                        setSpinnerSelection(profile_spDisabilities, responseData.userData.disabilities,disablitiesList!!)
                    }
                    }
                    if(responseData.userData.sex != null) {
                        if (!TextUtils.isEmpty(responseData.userData.sex)) {
                        setSpinnerSelection(profile_spSex, responseData.userData.sex,sexList!!)
                    }
                    }
                    if(responseData.userData.bodyType != null) {
                        if (!TextUtils.isEmpty(responseData.userData.bodyType)) {
                        setSpinnerSelection(profile_spbodytype, responseData.userData.bodyType,bodytypeList!!)
                    }
                    }
                    if(responseData.userData.bodyArt != null) {
                        if (!TextUtils.isEmpty(responseData.userData.bodyArt)) {
                        setSpinnerSelection(profile_spbodyart, responseData.userData.bodyArt,bodyArtList!!)
                    }
                    }
                    if(responseData.userData.religion != null) {
                        if (!TextUtils.isEmpty(responseData.userData.religion)) {
                        setSpinnerSelection(profile_spReligion, responseData.userData.religion,religionList!!)
                    }
                    }
                    if(responseData.userData.liveWithKids != null) {
                        if (!TextUtils.isEmpty(responseData.userData.liveWithKids)) {
                        setSpinnerSelection(profile_spKids, responseData.userData.liveWithKids,kidsAgeList!!)
                    }
                    }
                    if(responseData.userData.liveWithPets != null) {
                        if (!TextUtils.isEmpty(responseData.userData.liveWithPets)) {
                        setSpinnerSelection(profile_spLiveWithPets, responseData.userData.liveWithPets,petsList!!)
                    }
                    }
                    if(responseData.userData.smokes != null) {
                        if (!TextUtils.isEmpty(responseData.userData.smokes)) {
                        setSpinnerSelection(profile_spsmokehabit, responseData.userData.smokes,smokehabitList!!)
                    }
                    }
                    if(responseData.userData.drinks != null) {
                        if (!TextUtils.isEmpty(responseData.userData.drinks)) {
                        setSpinnerSelection(profile_spDrink, responseData.userData.drinks,drinkhabitList!!)
                    }                        }
                    if(responseData.userData.exercise != null) {
                        if (!TextUtils.isEmpty(responseData.userData.exercise)) {
                        setSpinnerSelection(profile_spDrink, responseData.userData.exercise,exerciseList!!)
                    }
                    }
                }

            }
            else if(responseData.status == -1){
                sessionExpire()
            }else{
                showToast(responseData.message)
            }
        }
        else if (response is SaveProfileResponse) {

           hideProgressDialog()
           var responseData = response
           if (responseData.status == 1) {
               AppUtil.hideSoftKeyboard(this@ProfileActivity)
               if(responseData.userData != null) {
                // The returned user is written to preferences first, because the non-social
                // Firebase edit below reads the id, image and first name back from there.
                AppPreferences.setUserId(responseData.userData.userID)
                AppPreferences.setEmail(responseData.userData.email)
                AppPreferences.setUserFirstName(responseData.userData.firstName)
                AppPreferences.setUserLastName(responseData.userData.lastName)
                AppPreferences.setUserMiddleName(responseData.userData.middleName)
                AppPreferences.setUserMobileNum(responseData.userData.phone)
                AppPreferences.setUserAddress(responseData.userData.address)
                AppPreferences.setUserToken(responseData.userData.token)
                AppPreferences.setUserImage(responseData.userData.userImage)
                AppPreferences.setUserLogin(true)
                AppPreferences.setFirebaseToken(FirebaseInstanceId.getInstance().getToken());

               }
               // The screen closes only after the Firebase write succeeds. A failure shows the
               // error and leaves the form open.
               val onFireBaseEventListener = ProfileFirebaseListener(this)
               // Non-social users update their existing Firebase entry. Social users are
               // registered with the id, email, first name and image from the response.
               if(!isSocialMedia) {

                   FirebaseTransactionHandler.editUserProfile(
                       (application as DatingApplication).firebaseDb,
                       AppPreferences.getUserId(),
                       AppPreferences.getUserImage(),
                       AppPreferences.getUserFirstName(),
                       onFireBaseEventListener
                   )

               }else{
                   FirebaseTransactionHandler.registerNewUser(
                       (application as DatingApplication).firebaseDb,
                       responseData.userData.userID,
                       responseData.userData.email,
                       responseData.userData.firstName,
                       responseData.userData.userImage,
                       onFireBaseEventListener
                   )
               }
               // This toast shows whatever the Firebase outcome.
               showToast(responseData.message)

           } else if (responseData.status == -1) {
               sessionExpire()
           } else{
               showToast(responseData.message)
           }
       }else{
            hideProgressDialog()
        }

    }

    /**
     * Greys the race spinner's selected text once a saved race has locked it. The selected item
     * view is cast to TextView.
     */
    fun spinnerItemSelected(){
        profile_spRace?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun  onItemSelected(
                parent: AdapterView<*>?,
                view: View?, position: Int, id: Long
            ) {
                 if(isRaceDisable) {
                    (profile_spRace.selectedView as TextView).setTextColor(
                        resources.getColor(R.color.disable_text)
                    )
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?){
            }
        }

    }

    /**
     * Uses layout_spinner_item for both the closed view and the dropdown rows. The list passed in
     * is the adapter's data.
     */
    fun setSpinnerAdapter(spinner: Spinner, list : ArrayList<String>){
        val spinnerArrayAdapter = ArrayAdapter<String>(this@ProfileActivity, R.layout.layout_spinner_item, list)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.layout_spinner_item) // The drop down vieww
        spinner.adapter = spinnerArrayAdapter
    }

    /**
     * Scans the whole list and calls setSelection for each case-insensitive match, so the last
     * match wins. With ["Asian", "asian"] and value "ASIAN", index 0 is selected first and then
     * index 1. No match leaves the spinner unchanged.
     */
    fun setSpinnerSelection(spinner: Spinner, value: String, arrayList: ArrayList<String>) {
        arrayList.forEach{

            if(it.equals(value,true)){
                spinner.setSelection(arrayList.indexOf(it))
            }
        }
    }

    /**
     * Any failed call hides the progress dialog and shows a generic error. The errorCode and
     * message are not displayed.
     */
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        someThingWrong()
    }

    /**
     * After login, going back also logs out of Facebook and then ends the app session through
     * logOut. super.onBackPressed runs first.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(isFromLogin){
            LoginManager.getInstance().logOut()
            logOut()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the keyboard as the screen is destroyed.
        AppUtil.hideSoftKeyboard(this@ProfileActivity)
    }


}
