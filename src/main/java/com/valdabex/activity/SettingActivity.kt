/*
 * Loads the user's discovery and notification settings from a web service, shows them on a
 * distance seek bar, an age label and five switches, and sends them back when "Done" is tapped.
 * The current values live in string fields holding "1"/"0" flags and numbers. Three things write
 * to those fields: the fetch response handler, the switch and seek bar listeners, and the defaults
 * in onCreate. saveDiscoverySetting then posts them. Both requests report back through
 * onResponseSuccess or notifyResponseFailed. A successful save restarts MainActivity in a cleared
 * task.
 */
package com.valdabex.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.SeekBar

import com.valdabex.MatchScreenModule.MainActivity
import com.valdabex.R
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.BaseResponse
import com.valdabex.api.response.GetDiscoverySettingDataResponse
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.appyvet.rangebar.RangeBar
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(),RangeBar.OnRangeBarChangeListener, CallWebServices.WsListener
, CompoundButton.OnCheckedChangeListener{

    // Last fetched settings, null until the fetch succeeds. saveDiscoverySetting reads its first
    // userDiscoveryData entry and refuses to save unless its status is 1.
    var discoverySettingDataResponse: GetDiscoverySettingDataResponse? = null

    // Ages are kept as strings and parsed only when saving. These defaults are replaced by the
    // fetched fromAge/toAge, or by the same defaults if those are null.
    private var ageFrom="20"
    private var ageTo="26"


    // Distance in km as a decimal string; onCreate and saveDiscoverySetting rely on it parsing as
    // an Int. The seek bar listener rewrites it on every progress change.
    private var distance="20"
    // Flags sent as "1" or "0" in the save request. onCheckedChanged and the fetch handler keep
    // them matching the switches.
    private var stravaibaleStatus="1"
    private var isShowMale="1"
    private var isShowFeMale="1"
    private var newMatches="1"
    private var newMessage="1"
    private var likesuperLike="1"
    private var inappVibration="1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setting)

        // Sets the seek bar range to 0..1000 km and shows the default 20km until the fetched
        // distance arrives.
        setting_discovery_Distancerangebar.max = 1000
        setting_discovery_Distancerangebar.progress= Integer.parseInt(distance)
        setting_discovery_tvdistance.text = distance + "km"

        getDiscoverySetting()
        setting_switch_showAvailable.isChecked=true
        setting_switch_macthes.isChecked=true
        setting_switch_messages.isChecked=true
        setting_switch_likes.isChecked=true
        setting_switch_vibration.isChecked=true

        setToolbarTitle("Settings")
        backAction(object : OnBackClick {
            override fun onBackClick() {
                onBackPressed()

            }
        })

        setToolbarOption("Done")
        optionClick(object : OnBackClick {
            override fun onBackClick() {
                saveDiscoverySetting()

            }
        })
        setting_switch_macthes.isChecked = true
        setting_switch_messages.isChecked = true
        setting_switch_likes.isChecked = true
       // Until the server answers, the vibration switch follows the locally stored preference. The
       // flag is lowered as well, so that a save sends the same value the switch shows.
       if(AppPreferences.isInAppVibration()){

            setting_switch_vibration.isChecked = true
        }else{
            setting_switch_vibration.isChecked = false
            inappVibration="0"
        }
        seekbarchange()



        // Listeners are attached only after all the programmatic isChecked calls above, so those
        // calls do not run onCheckedChanged. Any later change does, whether it comes from the user
        // or from the fetch handler.
        setting_switch_showAvailable.setOnCheckedChangeListener(this)
        setting_switch_macthes.setOnCheckedChangeListener(this)
        setting_switch_messages.setOnCheckedChangeListener(this)
        setting_switch_likes.setOnCheckedChangeListener(this)
        setting_switch_vibration.setOnCheckedChangeListener(this)

    }

    // Shows a progress dialog and requests the settings for the stored user id; the result comes
    // back through onResponseSuccess or notifyResponseFailed, both of which hide the dialog. With
    // no network, nothing is requested, so discoverySettingDataResponse stays null and saving is
    // refused.
    fun getDiscoverySetting() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this)
            val userid = AppPreferences.getUserId()
            CallWebServices.getDiscoverySettingData(userid, this)


        } else {
            noConnection()
        }
    }


    fun saveDiscoverySetting() {
        if (AppUtil.isNetworkAvailable()) {
            // Nothing is saved until the settings have loaded, as the values below come from them.
            if (discoverySettingDataResponse?.status != 1) {
                someThingWrong()
                return
            }
            showProgressDialog(this)



            // Clamps the age range before sending, for example ageFrom "16" becomes "18" and ageTo
            // "120" becomes "100"; in-range values pass unchanged. A non-numeric string makes
            // parseInt throw NumberFormatException.
            val  validAgeFrom  = if (Integer.parseInt(ageFrom)<18) "18" else ageFrom
            val  validAgeTo  = if (Integer.parseInt(ageTo)>100) "100" else ageTo







            // The settings response has arrived with status 1, so it has a userDiscoveryData
            // entry. Gender and filter values are sent back as fetched, with null becoming an
            // empty string.
            val isShowMale = if(discoverySettingDataResponse!!.userDiscoveryData[0].showMeMale!=null) discoverySettingDataResponse!!.userDiscoveryData[0].showMeMale.toString() else ""
            val isShowFeMale = if(discoverySettingDataResponse!!.userDiscoveryData[0].showMeFemale!=null) discoverySettingDataResponse!!.userDiscoveryData[0].showMeFemale.toString() else ""
            val filterDisabilities = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterDisabilities!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterDisabilities else ""
            val filterSex = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterSex!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterSex else ""
            val filterBodyType = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterBodyType!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterBodyType else ""
            val filterBodyArt = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterBodyart!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterBodyart else ""
            val filterReligion = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterReligion!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterReligion else ""
            val filterLiveKids = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterLiveWithKids!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterLiveWithKids else ""
            val filterLivePets = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterLiveWithPets!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterLiveWithPets else ""
            val filterDrink = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterDrink!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterDrink else ""
            val filterSmokes = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterSmokes!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterSmokes else ""
            val filterHeight = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterHeight!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterHeight else ""
            val filterRace = if(discoverySettingDataResponse!!.userDiscoveryData[0].filterRace!=null)discoverySettingDataResponse!!.userDiscoveryData[0].filterRace else ""



            // Arguments are positional, so their order must match the service method. The reply is
            // handled by the BaseResponse branch of onResponseSuccess.
            CallWebServices.saveDiscoverySettingData(distance,validAgeFrom,validAgeTo,stravaibaleStatus,isShowMale,isShowFeMale,newMatches,newMessage,likesuperLike,inappVibration,filterDisabilities,filterSex,filterBodyType,filterBodyArt,filterReligion,filterLiveKids,filterLivePets,filterDrink,filterSmokes,filterHeight,filterRace,this)


        } else {
            noConnection()
        }
    }
    // The listener also runs when progress is set in code, as in the fetch handler, so distance
    // and the km label follow the fetched maxDistance as well as user drags.
    fun seekbarchange(){

        setting_discovery_Distancerangebar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                distance=progress.toString()
                setting_discovery_Distancerangebar.progress = progress
                setting_discovery_tvdistance.text = distance + "km"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

    }


    // OnCheckchangelistner
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only the five switches register this listener, so each id maps to one flag. The matches
        // and vibration switches also write to AppPreferences at once, even if the user never taps
        // Done.
        when(buttonView!!.id){

            R.id.setting_switch_showAvailable ->{
                stravaibaleStatus = if (isChecked) "1" else "0"
            }
            R.id.setting_switch_macthes ->{
                if (isChecked) {
                    newMatches = "1"
                    AppPreferences.setNotiNewMatches(true)
                } else {
                    newMatches="0"
                    AppPreferences.setNotiNewMatches(false)
                }
            }

            R.id.setting_switch_messages ->{
              newMessage= if (isChecked) "1" else "0"
            }

            R.id.setting_switch_likes ->{
                likesuperLike= if (isChecked) "1" else "0"
            }

            R.id.setting_switch_vibration ->{
                if(isChecked){
                    inappVibration="1"
                    AppPreferences.setInAppVibration(true)
                }else{
                    inappVibration="0"
                    AppPreferences.setInAppVibration(false)
                }
            }




        }
    }


    // OnRangeChangeListner
    override fun onRangeChangeListener(rangeBar: RangeBar?,
                                       leftPinIndex: Int,
                                       rightPinIndex: Int,
                                       leftPinValue: String?,
                                       rightPinValue: String?) {


    }
    // Api Reaponse


    override fun onResponseSuccess(call: Any, response: Any) {

        // The dialog is hidden first, whichever request this reply belongs to.
        hideProgressDialog()
        // The settings type is tested before BaseResponse, so a fetch reply always takes this
        // branch. Status 1 means success, -1 an expired session, and any other value shows the
        // server's message.
        if (response is GetDiscoverySettingDataResponse) {
            discoverySettingDataResponse = response
            if (discoverySettingDataResponse!!.status == 1) {


                // A null fromAge falls back to "20" and a null toAge to "26", the same as the
                // field defaults.
                ageFrom = if(discoverySettingDataResponse!!.userDiscoveryData[0].fromAge!=null) discoverySettingDataResponse!!.userDiscoveryData[0].fromAge.toString() else "20"

                ageTo = if(discoverySettingDataResponse!!.userDiscoveryData[0].toAge!=null) discoverySettingDataResponse!!.userDiscoveryData[0].toAge.toString() else "26"


                filter_tvAgeLimit.setText(discoverySettingDataResponse!!.userDiscoveryData[0].fromAge +"-"+discoverySettingDataResponse!!.userDiscoveryData[0].toAge)

                // maxDistance must be non-null and numeric. Setting the progress runs the seek bar
                // listener, which updates distance and the label before the next line writes the
                // same label text.
                setting_discovery_Distancerangebar.progress = Integer.parseInt(discoverySettingDataResponse!!.userDiscoveryData[0].maxDistance!!)
                setting_discovery_tvdistance.text = discoverySettingDataResponse!!.userDiscoveryData[0].maxDistance +"km"



                // stravaibaleStatus is not set here. It changes through onCheckedChanged when the
                // switch state actually flips. A value other than "1" or "0" leaves both the
                // switch and the flag as they were.
                if (discoverySettingDataResponse!!.userDiscoveryData[0].availbaleStatus == "1") {
                    setting_switch_showAvailable.isChecked = true
                } else if (discoverySettingDataResponse!!.userDiscoveryData[0].availbaleStatus == "0") {
                    setting_switch_showAvailable.isChecked = false
                }
                // Any value other than "1", including null, counts as off. If the switch state
                // changes here, onCheckedChanged also stores the new-matches preference.
                if(discoverySettingDataResponse!!.userDiscoveryData[0].notificationNewMatches=="1"){
                    setting_switch_macthes.isChecked = true
                    newMatches="1"
                }else{
                    setting_switch_macthes.isChecked=false
                    newMatches="0"
                }


                if(discoverySettingDataResponse!!.userDiscoveryData[0].notificationReceiveMessages=="1"){
                    setting_switch_messages.isChecked = true
                    newMessage="1"
                }else{
                    setting_switch_messages.isChecked=false
                    newMessage="0"
                }

                if(discoverySettingDataResponse!!.userDiscoveryData[0].notificationLikeSuperlike=="1"){
                    setting_switch_likes.isChecked = true
                    likesuperLike="1"
                }else{
                    setting_switch_likes.isChecked=false
                    likesuperLike="0"
                }

                // The server value overrides the local vibration preference read in onCreate, and
                // is written back to AppPreferences.
                if(discoverySettingDataResponse!!.userDiscoveryData[0].notificationInAppVibration=="1"){
                    setting_switch_vibration.isChecked = true
                    inappVibration="1"
                    AppPreferences.setInAppVibration(true)
                }else{
                    setting_switch_vibration.isChecked=false
                    inappVibration="0"
                    AppPreferences.setInAppVibration(false)
                }
            } else if (discoverySettingDataResponse!!.status == -1) {
                sessionExpire()
            } else {
                showToast(discoverySettingDataResponse!!.message)
            }
        } else if (response is BaseResponse) {
            val saveDiscoverySettingResponse = response
            // A save reply uses the same status codes as the fetch.
            if (saveDiscoverySettingResponse.status == 1) {
                showToast(saveDiscoverySettingResponse.message)
                val intent = Intent(this, MainActivity::class.java)
                // These flags clear the existing task, so MainActivity starts fresh and Back
                // cannot return to this screen; finish() then closes it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            } else if (saveDiscoverySettingResponse.status == -1) {
                sessionExpire()
            } else {
                showToast(saveDiscoverySettingResponse.message)
            }

        }

    }

    // Either request failing gives the same generic message. After a failed fetch,
    // discoverySettingDataResponse keeps its earlier value, so saving stays refused if nothing has
    // loaded.
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        someThingWrong()
    }



}
