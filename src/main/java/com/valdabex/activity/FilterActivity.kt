/*
 * Lets the user edit discovery filters and saves them to a web service. On creation it requests
 * the drop-down option lists. Once they arrive and fill the spinners, it requests the user's saved
 * discovery settings and writes them into the age range bar, the two switches, the comma-separated
 * text fields and the spinners. Each text field opens a multiple-selection dialog built from its
 * option list, with the current entries preselected. Apply sends the edited filters together with
 * the distance and notification values copied from the loaded settings, and a successful save
 * restarts MainActivity as a new task.
 */
package com.valdabex.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.valdabex.MatchScreenModule.MainActivity
import com.valdabex.R
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.BaseResponse
import com.valdabex.api.response.GetDiscoverySettingDataResponse
import com.valdabex.api.response.GetProfileDropDown
import com.valdabex.dialog.MultipleSelectionDialog
import com.valdabex.model.GenericModel
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.appyvet.rangebar.RangeBar

/**
 * Implements its own click, range-bar, web-service and switch listeners, so each widget and
 * request on this screen reports back to one of the methods below.
 */
class FilterActivity : BaseActivity(), View
.OnClickListener, RangeBar.OnRangeBarChangeListener, CallWebServices.WsListener,
        CompoundButton.OnCheckedChangeListener {
    // Lower and upper ages as strings. They start at the range bar's tick bounds of 18 and 100,
    // only onRangeChangeListener changes them, and saveFilterData sends them unchanged.
    private var ageFrom = "18"
    private var ageTo = "100"
    // Option lists from the drop-down response. Each starts empty in onCreate and is replaced only
    // by a non-null list from the server. The religion, body type, height, race and disability
    // lists feed the selection dialogs; the sex, body art, kids, pets, drink and smoke lists feed
    // the spinners.
    var religionList: ArrayList<String>? = null
    var bodyartList: ArrayList<String>? = null
    var bodyTypeList: ArrayList<String>? = null
    var heightList: ArrayList<String>? = null
    var raceList: ArrayList<String>? = null
    var sexList: ArrayList<String>? = null
    var disabiList: ArrayList<String>? = null
    var kidsList: ArrayList<String>? = null
    var petsList: ArrayList<String>? = null
    var drinkList: ArrayList<String>? = null
    var smokeList: ArrayList<String>? = null
    // Dialog models rebuilt from the matching option list each time a field is clicked, so
    // selection state comes from the field's text rather than being kept between openings.
    var filterReligionList: ArrayList<GenericModel>? = null
    var filterBodyTypeList: ArrayList<GenericModel>? = null
    var filterHeightList: ArrayList<GenericModel>? = null
    var filterRaceList: ArrayList<GenericModel>? = null
    var filterDisabiList: ArrayList<GenericModel>? = null
    // Show-me flags sent to the server as "1" or "0". They follow the switch states, and
    // onCheckedChanged keeps at least one of the two switches on.
    private var isShowMale: String = "1"
    private var isShowFeMale: String = "1"
    // Last settings response, kept even when its status is not 1. saveFilterData reads its first
    // userDiscoveryData entry for the values this screen does not edit, and refuses to save
    // without it.
    var discoverySettingDataResponse: GetDiscoverySettingDataResponse? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        setToolbarTitle("Filter")
        backAction(object : BaseActivity.OnBackClick {
            override fun onBackClick() {
                finish()
            }
        })
        // The tick range of 18 to 100 matches the defaults of ageFrom and ageTo.
        findViewById<RangeBar>(R.id.filter_Agerangebar).setTickEnd(100f)
        findViewById<RangeBar>(R.id.filter_Agerangebar).setTickStart(18f)
        // The initial label puts spaces around the dash; later updates write it without spaces.
        findViewById<TextView>(R.id.filter_tvAgeLimit).setText("${ageFrom} - ${ageTo}")

        // Every option list starts empty, so the click and spinner code below has lists to iterate
        // even if the drop-down response leaves some of them out.
        disabiList = ArrayList()
        sexList = ArrayList()
        raceList = ArrayList()
        heightList = ArrayList()
        bodyTypeList = ArrayList()
        bodyartList = ArrayList()
        religionList = ArrayList()
        kidsList = ArrayList()
        petsList = ArrayList()
        drinkList = ArrayList()
        smokeList = ArrayList()

        // Starts the request chain: the drop-down lists first, then, from onResponseSuccess, the
        // saved settings.
        getDropDownData()
        // Only the five multi-select text fields, Apply, the range bar and the two switches get
        // listeners; the spinners are read only when saving.
        findViewById<EditText>(R.id.filter_edRace).setOnClickListener(this)
        findViewById<EditText>(R.id.filter_edBodyType).setOnClickListener(this)
        findViewById<EditText>(R.id.filter_edReligion).setOnClickListener(this)
        findViewById<TextView>(R.id.filter_btnApply).setOnClickListener(this)
        findViewById<EditText>(R.id.filter_edHeight).setOnClickListener(this)
        findViewById<EditText>(R.id.filter_edDisabilities).setOnClickListener(this)
        findViewById<RangeBar>(R.id.filter_Agerangebar).setOnRangeBarChangeListener(this)
        findViewById<Switch>(R.id.setting_discovery_rbMale).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.setting_discovery_rbfeMale).setOnCheckedChangeListener(this)
    }

    // Only the age range bar is handled. A pin value is taken only when it differs from the stored
    // string and stays inside 18 to 100. For example, moving the pins to 25 and 40 sets ageFrom to
    // "25", ageTo to "40" and the label to "25-40".
    override fun onRangeChangeListener(
        rangeBar: RangeBar?,
        leftPinIndex: Int,
        rightPinIndex: Int,
        leftPinValue: String?,
        rightPinValue: String?
    ) {
        when (rangeBar) {
            findViewById<RangeBar>(R.id.filter_Agerangebar) -> {
                // equals with ignoreCase compares the pin text with the stored string, so a pin
                // that did not move skips the parse below.
                if (!leftPinValue.equals(ageFrom, true)) {
                    if (leftPinValue!!.toInt() >= 18) {
                        ageFrom = leftPinValue
                    }
                }
                if (!rightPinValue.equals(ageTo, true)) {
                    if (rightPinValue!!.toInt() <= 100) {
                        ageTo = rightPinValue
                    }
                }
                findViewById<TextView>(R.id.filter_tvAgeLimit).setText("${ageFrom}-${ageTo}")
            }
        }
    }

    // Apply saves. Each of the five text fields opens a multiple-selection dialog for its own
    // option list, and all five follow the same pattern.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.filter_btnApply -> {
                saveFilterData()
            }
            // Religion, like body type, race and disabilities below, preselects by exact,
            // case-sensitive match; height is the only field matched ignoring case.
            R.id.filter_edReligion -> {
                filterReligionList = ArrayList()
                // Splitting does not trim. For a field reading "A, B" the parts are "A" and " B",
                // so an option named "B" is not preselected.
                for (s in religionList!!) {
                    val model = GenericModel()
                    model.item = s
                    // Pre-selection is a whole-item match against the comma-separated items of the
                    // field's current text.
                    if (findViewById<EditText>(R.id.filter_edReligion).text.split(",").contains(model.item)) {
                        model.isSelected = true
                    } else {
                        model.isSelected = false
                    }
                    filterReligionList!!.add(model)

                }

                // The dialog receives filterReligionList itself and reports the result through
                // DialogClick as a single string, which replaces the field's text.
                val dialog =
                        MultipleSelectionDialog(this@FilterActivity, filterReligionList!!, object :
                                MultipleSelectionDialog
                        .DialogClick {
                            override fun onClick(item: String?) {
                                // A string longer than one character loses its first character, so
                                // an item of ",A,B" would leave "A,B". A string of length 0 or 1
                                // is written as it is, and the hint is reset to the field name.
                                if (item!!.length > 1) {
                                    findViewById<EditText>(R.id.filter_edReligion).setText(item.substring(
                                            1))

                                } else {
                                    findViewById<EditText>(R.id.filter_edReligion).setText(item)
                                    findViewById<EditText>(R.id.filter_edReligion).setHint("Religion")


                                }
                            }
                        })
                // setLayout runs after show(), giving the displayed window full width and a height
                // that wraps its content.
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams
                        .WRAP_CONTENT)
            }
            // Body type uses the same preselection and dialog handling as religion, against
            // bodyTypeList and the body type field.
            R.id.filter_edBodyType -> {
                filterBodyTypeList = ArrayList()
                for (s in bodyTypeList!!) {
                    val model = GenericModel()
                    model.item = s
                    if (findViewById<EditText>(R.id.filter_edBodyType).text.split(",").contains(model.item)) {
                        model.isSelected = true
                    } else {
                        model.isSelected = false
                    }
                    filterBodyTypeList!!.add(model)

                }

                val dialog =
                        MultipleSelectionDialog(this@FilterActivity, filterBodyTypeList!!, object :
                                MultipleSelectionDialog
                        .DialogClick {
                            override fun onClick(item: String?) {
                                if (item!!.length > 1) {
                                    findViewById<EditText>(R.id.filter_edBodyType).setText(item.substring(
                                            1))

                                } else {
                                    findViewById<EditText>(R.id.filter_edBodyType).setText(item)
                                    findViewById<EditText>(R.id.filter_edBodyType).setHint("Body Type")


                                }
                            }
                        })
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams
                        .WRAP_CONTENT)
            }
            // Height follows the same flow as the other fields, but the preselection check below
            // ignores case.
            R.id.filter_edHeight -> {
                filterHeightList = ArrayList()
                for (s in heightList!!) {
                    val model = GenericModel()
                    model.item = s
                    // any with equals(ignoreCase) lets a text part "abc" match an option "ABC";
                    // each match is also logged.
                    if (findViewById<EditText>(R.id.filter_edHeight).text.split(",").any { it.equals(model.item, true) }) {
                        Log.e("item", model.item)
                        model.isSelected = true
                    } else {
                        model.isSelected = false
                    }
                    filterHeightList!!.add(model)

                }

                val dialog =
                        MultipleSelectionDialog(this@FilterActivity, filterHeightList!!, object :
                                MultipleSelectionDialog
                        .DialogClick {
                            override fun onClick(item: String?) {
                                if (item!!.length > 1) {
                                    findViewById<EditText>(R.id.filter_edHeight).setText(item.substring(1))

                                } else {
                                    findViewById<EditText>(R.id.filter_edHeight).setText(item)
                                    findViewById<EditText>(R.id.filter_edHeight).setHint("Height")


                                }
                            }
                        })
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams
                        .WRAP_CONTENT)
            }
            // Race uses the same flow as religion, against raceList.
            R.id.filter_edRace -> {
                filterRaceList = ArrayList()
                for (s in raceList!!) {
                    val model = GenericModel()
                    model.item = s
                    if (findViewById<EditText>(R.id.filter_edRace).text.split(",").contains(model.item)) {
                        model.isSelected = true
                    } else {
                        model.isSelected = false
                    }
                    filterRaceList!!.add(model)

                }

                val dialog =
                        MultipleSelectionDialog(this@FilterActivity, filterRaceList!!, object :
                                MultipleSelectionDialog
                        .DialogClick {
                            override fun onClick(item: String?) {
                                if (item!!.length > 1) {
                                    findViewById<EditText>(R.id.filter_edRace).setText(item.substring(1))

                                } else {
                                    findViewById<EditText>(R.id.filter_edRace).setText(item)
                                    findViewById<EditText>(R.id.filter_edRace).setHint("Race")


                                }
                            }
                        })
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams
                        .WRAP_CONTENT)
            }
            // Disabilities use the same flow as religion, against disabiList.
            R.id.filter_edDisabilities -> {
                filterDisabiList = ArrayList()
                for (s in disabiList!!) {
                    val model = GenericModel()
                    model.item = s
                    if (findViewById<EditText>(R.id.filter_edDisabilities).text.split(",").contains(model.item)) {
                        model.isSelected = true
                    } else {
                        model.isSelected = false
                    }
                    filterDisabiList!!.add(model)

                }

                val dialog =
                        MultipleSelectionDialog(this@FilterActivity, filterDisabiList!!, object :
                                MultipleSelectionDialog
                        .DialogClick {
                            override fun onClick(item: String?) {
                                if (item!!.length > 1) {
                                    findViewById<EditText>(R.id.filter_edDisabilities).setText(item.substring(
                                            1))

                                } else {
                                    findViewById<EditText>(R.id.filter_edDisabilities).setText(item)
                                    findViewById<EditText>(R.id.filter_edDisabilities).setHint("Disabilities")


                                }
                            }
                        })
                dialog.show()

                dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                        .LayoutParams
                        .WRAP_CONTENT)
            }
        }

    }

    // Keeps at least one of the male and female switches on and mirrors each state into its
    // "1"/"0" flag. Turning one off while the other is already off switches the other back on, and
    // that programmatic change runs this listener again for the other switch with isChecked true.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView!!.id) {
            R.id.setting_discovery_rbMale -> {
                if (isChecked) {
                    isShowMale = "1"

                } else {
                    // Example: with both switches on, turning male off leaves isShowMale "0" and
                    // isShowFeMale "1". With female already off, female is switched back on and
                    // the flags end as "0" and "1".
                    isShowMale = "0"
                    if (!findViewById<Switch>(R.id.setting_discovery_rbfeMale).isChecked) {
                        findViewById<Switch>(R.id.setting_discovery_rbfeMale).isChecked = true
                        isShowFeMale = "1"
                    } else {
                        // In this branch the female switch is on, so its flag is set to "1".
                        if (findViewById<Switch>(R.id.setting_discovery_rbfeMale).isChecked) {
                            isShowFeMale = "1"
                        } else {
                            isShowFeMale = "0"
                        }
                    }
                }
                Log.e("check", "" + isChecked)
            }
            // Mirror of the male branch with the roles swapped.
            R.id.setting_discovery_rbfeMale -> {
                if (isChecked) {
                    isShowFeMale = "1"

                } else {
                    isShowFeMale = "0"
                    if (!findViewById<Switch>(R.id.setting_discovery_rbMale).isChecked) {
                        findViewById<Switch>(R.id.setting_discovery_rbMale).isChecked = true
                        isShowMale = "1"
                    } else {
                        if (findViewById<Switch>(R.id.setting_discovery_rbMale).isChecked) {
                            isShowMale = "1"
                        } else {
                            isShowMale = "0"
                        }
                    }
                }
                Log.e("check1", "" + isChecked)
            }
        }
    }

    // The progress dialog shown here is hidden by a failure, by a drop-down response that does not
    // continue the chain, or by the settings response.
    fun getDropDownData() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this)
            CallWebServices.getDropDownValue(this)
        } else {
            noConnection()
        }
    }

    // Loads the saved settings for the stored user id. The response is handled in the
    // GetDiscoverySettingDataResponse branch of onResponseSuccess.
    fun getFilterData() {
        if (AppUtil.isNetworkAvailable()) {
            val userId = AppPreferences.getUserId()
            // No progress dialog is shown here. This call comes from the drop-down response, while
            // the dialog from getDropDownData is still visible.
            CallWebServices.getDiscoverySettingData(userId, this)
        } else {
            noConnection()
        }
    }

    // Collects the current filters, sends them in the positional order saveDiscoverySettingData
    // expects, and then waits for a BaseResponse in onResponseSuccess.
    fun saveFilterData() {
        if (AppUtil.isNetworkAvailable()) {
            // This requires the discovery-settings response to have arrived with status 1 and at
            // least one userDiscoveryData entry; until then nothing is saved. Every field read
            // from it that is null is sent as an empty string.
            if (discoverySettingDataResponse?.status != 1 || discoverySettingDataResponse!!.userDiscoveryData.isNullOrEmpty()) {
                someThingWrong()
                return
            }
            // Shown only after the guard passes, so the early return leaves no dialog open.
            showProgressDialog(this)
            // Distance and the four notification values cannot be edited here. They are copied
            // from the loaded settings so that the save does not change them.
            val maxDistance =
                    if (discoverySettingDataResponse!!.userDiscoveryData.get(0).maxDistance !=
                            null)
                            discoverySettingDataResponse!!.userDiscoveryData.get(
                                    0).maxDistance else ""
            // Argument order: max distance, the two ages, a fixed empty string, the two show-me
            // flags, four notification values, then disabilities, sex, body type, body art,
            // religion, kids, pets, drinks, smokes, height and race. Text fields are sent as their
            // comma-separated text. Spinner fields send the list entry at the selected position,
            // and getOrElse turns an out-of-range position such as -1 (no selection) into an empty
            // string.
            CallWebServices.saveDiscoverySettingData(maxDistance, ageFrom, ageTo, "", isShowMale,
                    isShowFeMale,
                    if (discoverySettingDataResponse!!.userDiscoveryData.get(
                                    0).notificationNewMatches != null) discoverySettingDataResponse!!.userDiscoveryData.get(0)
                            .notificationNewMatches else "",
                    if (discoverySettingDataResponse!!.userDiscoveryData.get(
                                    0).notificationReceiveMessages != null) discoverySettingDataResponse!!.userDiscoveryData.get(0)
                            .notificationReceiveMessages else "",
                    if (discoverySettingDataResponse!!.userDiscoveryData.get(
                                    0).notificationLikeSuperlike != null) discoverySettingDataResponse!!.userDiscoveryData.get(0)
                            .notificationLikeSuperlike else "",
                    if (discoverySettingDataResponse!!.userDiscoveryData.get(
                                    0).notificationInAppVibration != null) discoverySettingDataResponse!!.userDiscoveryData.get(0)
                            .notificationInAppVibration else "",
                    findViewById<EditText>(R.id.filter_edDisabilities).text.toString(),
                    if (sexList != null) sexList!!.getOrElse(
                            findViewById<Spinner>(R.id.filter_spSex).selectedItemPosition) { "" } else "",
                    findViewById<EditText>(R.id.filter_edBodyType).text.toString(),
                    if (bodyartList != null) bodyartList!!.getOrElse(
                            findViewById<Spinner>(R.id.filter_spBodyArt).selectedItemPosition) { "" } else "",
                    findViewById<EditText>(R.id.filter_edReligion).text.toString(),
                    if (kidsList != null) kidsList!!.getOrElse(
                            findViewById<Spinner>(R.id.filter_spLiveWithKids).selectedItemPosition) { "" } else "",
                    if (petsList != null) petsList!!.getOrElse(
                            findViewById<Spinner>(R.id.filter_spLiveWithPets).selectedItemPosition) { "" } else "",
                    if (drinkList != null) drinkList!!.getOrElse(
                            findViewById<Spinner>(R.id.filter_spDrinks).selectedItemPosition) { "" } else "",
                    if (smokeList != null) smokeList!!.getOrElse(
                            findViewById<Spinner>(R.id.filter_spSmokes).selectedItemPosition) { "" } else "",
                    findViewById<EditText>(R.id.filter_edHeight).text.toString(),
                    findViewById<EditText>(R.id.filter_edRace).text.toString(), this)
        } else {
            noConnection()
        }
    }

    // Dispatches on the response type. Because when takes the first matching branch, a
    // GetProfileDropDown or GetDiscoverySettingDataResponse is still handled by its own branch,
    // even if either type is a subtype of BaseResponse.
    override fun onResponseSuccess(call: Any, response: Any) {
        when (response) {
            is GetProfileDropDown -> {
                // On status 1, each non-null list replaces the current one. A null list leaves the
                // previous, possibly empty, list in place, and that list still gets a spinner
                // adapter below.
                if (response.status == 1) {
                    if (response.filterDisabilitiesList != null) {
                        disabiList = response.filterDisabilitiesList
                    }
                    if (response.sexFilterList != null) {
                        sexList = response.sexFilterList
                    }
                    if (response.filterRaceList != null) {
                        raceList = response.filterRaceList
                    }
                    if (response.heightList != null) {
                        heightList = response.heightList
                    }
                    if (response.bodyTypeList != null) {
                        bodyTypeList = response.bodyTypeList
                    }
                    if (response.filterbodyArtsList != null) {
                        bodyartList = response.filterbodyArtsList
                    }
                    if (response.religionList != null) {
                        religionList = response.religionList
                    }
                    if (response.filterKidsAgeList != null) {
                        kidsList = response.filterKidsAgeList
                    }
                    if (response.filterPetsList != null) {
                        petsList = response.filterPetsList
                    }
                    if (response.filterDrinkList != null) {
                        drinkList = response.filterDrinkList
                    }
                    if (response.filterSmokeList != null) {
                        smokeList = response.filterSmokeList
                    }
                    // Spinners are bound to these same lists, so the positions read in
                    // saveFilterData index them directly.
                    setSpinnerAdapter(findViewById<Spinner>(R.id.filter_spSex), sexList!!)
                    setSpinnerAdapter(findViewById<Spinner>(R.id.filter_spBodyArt), bodyartList!!)
                    setSpinnerAdapter(findViewById<Spinner>(R.id.filter_spLiveWithKids), kidsList!!)
                    setSpinnerAdapter(findViewById<Spinner>(R.id.filter_spLiveWithPets), petsList!!)
                    setSpinnerAdapter(findViewById<Spinner>(R.id.filter_spDrinks), drinkList!!)
                    setSpinnerAdapter(findViewById<Spinner>(R.id.filter_spSmokes), smokeList!!)
                    // The saved settings are requested only after the drop-down lists and spinner
                    // adapters are in place, because setSpinnerSelection matches saved values
                    // against those lists. The progress dialog shown in getDropDownData stays up until
                    // this second response or a failure arrives.
                    getFilterData()


                } else if (response.status == -1) {
                    // Status -1 ends the session. Any other status only hides the dialog, so the
                    // settings are never requested, discoverySettingDataResponse stays null, and
                    // Apply later reports an error.
                    hideProgressDialog()
                    sessionExpire()
                } else
                    hideProgressDialog()
            }
            is GetDiscoverySettingDataResponse -> {
                // Hidden first, whatever the status, because this is the last response of the
                // loading chain.
                hideProgressDialog()
                discoverySettingDataResponse = response
                // Status -1 ends the session. Any other status leaves the widgets at their
                // defaults, and the stored response makes Apply report an error.
                if (response.status == 1) {
                    // Pins are moved only when both ages are present, toAge is at least 18 and
                    // fromAge is at most 100. For example, fromAge "25" and toAge "40" put the
                    // pins at 25 and 40.
                    if (response.userDiscoveryData.get(0).toAge != null && response.userDiscoveryData.get(0).toAge
                                    .toFloat() >= 18 && response.userDiscoveryData.get(0).fromAge
                                    != null && response.userDiscoveryData.get(0).fromAge
                                    .toFloat() <= 100) {
                        findViewById<RangeBar>(R.id.filter_Agerangebar).setRangePinsByValue(response
                                .userDiscoveryData.get(0).fromAge.toFloat()
                                , response.userDiscoveryData.get(
                                        0).toAge.toFloat())
                        // The label is built from ageFrom and ageTo, which this branch does not
                        // assign; they change only through onRangeChangeListener.
                        findViewById<TextView>(R.id.filter_tvAgeLimit).setText("${ageFrom}-${ageTo}")
                    }
                    // Any value other than "1", including null, turns the switch off. Setting
                    // isChecked runs onCheckedChanged when the state changes. If neither value is
                    // "1" and the female switch was on, turning female off switches male back on,
                    // so the screen ends with male on and the flags at "1" and "0".
                    if (response.userDiscoveryData.get(0).showMeMale.equals("1")) {
                        findViewById<Switch>(R.id.setting_discovery_rbMale).isChecked = true
                        isShowMale = "1"
                    } else {
                        findViewById<Switch>(R.id.setting_discovery_rbMale).isChecked = false
                        isShowMale = "0"
                    }
                    if (response.userDiscoveryData.get(0).showMeFemale.equals("1")) {
                        findViewById<Switch>(R.id.setting_discovery_rbfeMale).isChecked = true
                        isShowFeMale = "1"
                    } else {
                        findViewById<Switch>(R.id.setting_discovery_rbfeMale).isChecked = false
                        isShowFeMale = "0"
                    }
                    // Multi-select values go straight into their text fields. That text later
                    // drives preselection in onClick and is sent by saveFilterData.
                    if (response.userDiscoveryData.get(0).filterDisabilities != null) {
                        findViewById<EditText>(R.id.filter_edDisabilities).setText(response
                                .userDiscoveryData.get(0).filterDisabilities)
                    }
                    // Single-choice values select their spinner entry through setSpinnerSelection.
                    // A value with no case-insensitive match leaves the spinner where it was.
                    if (response.userDiscoveryData.get(0).filterSex != null) {
                        setSpinnerSelection(findViewById<Spinner>(R.id.filter_spSex), response
                                .userDiscoveryData.get(0).filterSex, sexList!!)
                    }
                    if (response.userDiscoveryData.get(0).filterRace != null) {
                        findViewById<EditText>(R.id.filter_edRace).setText(response.userDiscoveryData.get(
                                0).filterRace)
                    }
                    if (response.userDiscoveryData.get(0).filterHeight != null) {
                        findViewById<EditText>(R.id.filter_edHeight).setText(response
                                .userDiscoveryData.get(0).filterHeight)
                    }
                    if (response.userDiscoveryData.get(0).filterBodyType != null) {
                        findViewById<EditText>(R.id.filter_edBodyType).setText(response
                                .userDiscoveryData.get(0).filterBodyType)
                    }
                    if (response.userDiscoveryData.get(0).filterBodyart != null) {
                        setSpinnerSelection(findViewById<Spinner>(R.id.filter_spBodyArt), response
                                .userDiscoveryData.get(0).filterBodyart, bodyartList!!)
                    }
                    if (response.userDiscoveryData.get(0).filterReligion != null) {
                        findViewById<EditText>(R.id.filter_edReligion).setText(response
                                .userDiscoveryData.get(0).filterReligion)
                    }
                    if (response.userDiscoveryData.get(0).filterLiveWithKids != null) {
                        setSpinnerSelection(findViewById<Spinner>(R.id.filter_spLiveWithKids), response
                                .userDiscoveryData.get(0).filterLiveWithKids, kidsList!!)
                    }
                    if (response.userDiscoveryData.get(0).filterLiveWithPets != null) {
                        setSpinnerSelection(findViewById<Spinner>(R.id.filter_spLiveWithPets), response
                                .userDiscoveryData.get(0).filterLiveWithPets, petsList!!)
                    }
                    if (response.userDiscoveryData.get(0).filterDrink != null) {
                        setSpinnerSelection(findViewById<Spinner>(R.id.filter_spDrinks), response
                                .userDiscoveryData.get(0).filterDrink, drinkList!!)
                    }
                    if (response.userDiscoveryData.get(0).filterSmokes != null) {
                        setSpinnerSelection(findViewById<Spinner>(R.id.filter_spSmokes), response
                                .userDiscoveryData.get(0).filterSmokes, smokeList!!)
                    }
                } else if (response.status == -1) {
                    sessionExpire()
                }
            }
            is BaseResponse -> {
                hideProgressDialog()
                if (response.status == 1) {
                    // On success, MainActivity is started with NEW_TASK and CLEAR_TASK, which
                    // clear the existing task so that MainActivity becomes its root; finish() also
                    // closes this screen.
                    val intent = Intent(this, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()

                } else if (response.status == -1) {
                    sessionExpire()
                } else {
                    // Any other status shows the server's message and leaves the screen open for
                    // another try.
                    showToast(response.message)
                }
            }
        }
    }

    // Every failed request ends here: the dialog is hidden and a generic error is shown. If the
    // drop-down request fails, the settings are never loaded, so Apply will also report an error.
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        someThingWrong()
    }

    // Uses the same item layout for the closed spinner and for its drop-down rows.
    fun setSpinnerAdapter(
            spinner: Spinner,
            list: ArrayList<String>
    ) {
        val arrayAdapter =
                ArrayAdapter(this, R.layout.layout_spinner_item, list)
        arrayAdapter.setDropDownViewResource(R.layout.layout_spinner_item)
        spinner.adapter = arrayAdapter
    }

    // Selects the entry equal to value, ignoring case. For example, the value "yes" with the list
    // ["No", "Yes"] selects index 1. indexOf finds the first exact copy of the matched string, and
    // if several entries match ignoring case, the last one's selection remains.
    fun setSpinnerSelection(
            spinner: Spinner,
            value: String,
            arrayList: ArrayList<String>
    ) {
        for (s in arrayList) {
            if (s.equals(value, true))
                spinner.setSelection(arrayList.indexOf(s))

        }
    }

}
