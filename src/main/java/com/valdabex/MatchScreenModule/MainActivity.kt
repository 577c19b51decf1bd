/*
 * Drives the main match screen: a swipe deck of users fed by MatchScreenViewModel, a left
 * navigation drawer, a filter round-trip through FilterActivity, and account actions. onCreate
 * builds the drawer and its item list. initializeComponents then connects the view model's
 * LiveData to the SwipeViewGroup through SwipeViewAdapter and requests the first page of users
 * using the current filter fields. Each swipe sends the card's id to the view model and allows one
 * rewind through the floating button. Web service replies arrive in onResponseSuccess, which
 * branches on the response type to fill drop-down lists, update the drawer header, or end the
 * session.
 */
package com.valdabex.MatchScreenModule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.valdabex.DatingApplication
import com.valdabex.MatchScreenModule.SwipeViewPac.AnimImage
import com.valdabex.MatchScreenModule.SwipeViewPac.SwipeView
import com.valdabex.MatchScreenModule.SwipeViewPac.SwipeViewGroup
import com.valdabex.MatchScreenModule.models.User
import com.valdabex.MyLikeModule.MyLikesActivity
import com.valdabex.R
import com.valdabex.api.RestClient
import com.valdabex.activity.BaseActivity
import com.valdabex.activity.CMSPageActivity
import com.valdabex.activity.CompatibilityTestActivity
import com.valdabex.activity.FilterActivity
import com.valdabex.activity.NewsListActivity
import com.valdabex.activity.NotificationActivity
import com.valdabex.activity.ProfileActivity
import com.valdabex.activity.SettingActivity
import com.valdabex.adapter.NavigationAdapter
import com.valdabex.adapter.SwipeViewAdapter
import com.valdabex.api.CallWebServices
import com.valdabex.api.response.BaseResponse
import com.valdabex.api.response.GetEditUserDataResponse
import com.valdabex.api.response.GetProfileDropDown
import com.valdabex.api.response.LogoutResponse
import com.valdabex.api.response.MatchScreenResponse
import com.valdabex.chatModule.ViewModelFactory
import com.valdabex.chatModule.chatListAction.ChatListActivity
import com.valdabex.dialog.LogoutDialog
import com.valdabex.model.NavigationModel
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import com.appyvet.rangebar.RangeBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The activity implements five listener interfaces, so it receives navigation item clicks,
 * swipe-outs, view clicks (only the floating button is handled), web service callbacks and age
 * range bar changes.
 */
class MainActivity : BaseActivity(), NavigationAdapter.ItemClickListener,
    SwipeView.SwipeOutListener, View.OnClickListener, CallWebServices.WsListener,
    RangeBar.OnRangeBarChangeListener {
    /**
     * This is the same LiveData instance as viewModel.listData. Its value at setup is the list
     * passed to SwipeViewAdapter, and the observer in setSubscribers calls notifyDataChanged on
     * the deck for every change.
     */
    private var data: MutableLiveData<ArrayList<User>>? = null
    private var swv_adpater: SwipeViewAdapter? = null
    private var viewModel: MatchScreenViewModel? = null

    val webview: WebView? = null
    /**
     * The age bounds default to 18 and 100. Any bound still at its default is sent to loadData as
     * an empty string, and ageTo goes before ageFrom in that call. For example, ageFrom "18" with
     * ageTo "45" sends "45" and then "".
     */
    private var ageFrom: String? = "18"
    private var ageTo: String? = "100"
    /**
     * The remaining filter fields start empty and are replaced from the filter result. Each one is
     * passed to loadData with !!, so none may be null when a load starts.
     */
    var disabilities: String? = ""
    var sex: String? = ""
    var bodytype: String? = ""
    var bodyart: String? = ""
    var religion: String? = ""
    var livewithKids: String? = ""
    var liveWithPets: String? = ""
    var drinks: String? = ""
    var smokes: String? = ""
    var height: String? = ""
    var race: String? = ""

    var defaultAge: MatchScreenResponse.DefaultAge? = null

    /**
     * Set back to false whenever the drawer closes.
     */
    var isRightOpen = false
    var defaultAgeFrom: String? = null
    var defaultAgeTo: String? = null
    /**
     * Allows one rewind. Any swipe sets it, and a rewind through the floating button clears it.
     * After one swipe, a second press in a row shows the "No Rewind Swipes Available" toast.
     */
    private var rewindPossible = false
    private val TAG: String = "tag"
    private var navAdapter: NavigationAdapter? = null
    private var listItem: MutableList<NavigationModel>? = null
    /**
     * Both lists start empty in onCreate. The drop-down response replaces them only when its
     * status is 1.
     */
    var professionList: ArrayList<String>? = null
    var bodytypeList: ArrayList<String>? = null
    private var swipeAdLister: MutableLiveData<Boolean>? = null

    /**
     * Order matters here. Fresco is initialized before setContentView inflates the
     * SimpleDraweeView in the layout, and initNavigationData fills listItem before setData hands
     * it to the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fresco.initialize(this@MainActivity)
        setContentView(R.layout.activity_main)
        AppUtil.hideSoftKeyboard(this@MainActivity)
        val drawer = findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this@MainActivity,
            drawer,
            findViewById<Toolbar>(R.id.toolbar_main),
            R.string.drawer_open,
            R.string.drawer_close
        )
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState()
        findViewById<ImageView>(R.id.main_toolbar_ivFilter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent: Intent = Intent(this@MainActivity, FilterActivity::class.java)
                // onActivityResult checks request code 201 before reading the filter bundle.
                startActivityForResult(intent, 201)
            }

        })


        drawer.addDrawerListener(object : androidx.drawerlayout.widget.DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Touch on the swipe deck is switched off while the drawer is open and switched back
            // on here. Drags over the open drawer therefore never swipe cards.
            override fun onDrawerClosed(drawerView: View) {
                findViewById<SwipeViewGroup>(R.id.swv_persons).isTouchEnabled = true

                if (isRightOpen == true) {
                    isRightOpen = false

                }
            }

            override fun onDrawerOpened(drawerView: View) {
                findViewById<SwipeViewGroup>(R.id.swv_persons).isTouchEnabled = false

            }

        })

        // The image URL is RestClient.IMAGE_URL joined with the stored user image path, and
        // circleCropTransform makes the picture round.
        Glide.with(this).load(RestClient.IMAGE_URL + AppPreferences.getUserImage())
            .apply(RequestOptions.circleCropTransform())
            .into(findViewById<SimpleDraweeView>(R.id.nav_left_ivProfile))

        initNavigationData();

        // Fetches the user's profile. The GetEditUserDataResponse branch of onResponseSuccess
        // later adds age and height to the drawer name.
        CallWebServices.getUserData(AppPreferences.getUserId(), this);

        professionList = ArrayList<String>()
        bodytypeList = ArrayList<String>()

        navAdapter = NavigationAdapter(this@MainActivity, this);
        navAdapter!!.setData(listItem)
        val nav_rv_item: androidx.recyclerview.widget.RecyclerView = findViewById(R.id.nav_left_recylerview)
        nav_rv_item.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@MainActivity)
        nav_rv_item.adapter = navAdapter
        // Runs after the layout is set, because it looks up the deck view and starts the first
        // user load.
        initializeComponents()
        findViewById<TextView>(R.id.nav_left_tvName).text = AppUtil.upperCaseWords(
            "${AppPreferences.getUserFirstName()} ${AppPreferences.getUserLastName()}"
        )

        findViewById<TextView>(R.id.main_toolbar_tv_title).setText("Home");

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(this)

        // A fade from transparent to opaque over 400 ms after a 20 ms offset, reversing without
        // end, so the animation pulses while it runs.
        anim = AlphaAnimation(0.0f, 1.0f)
        anim!!.setDuration(400)
        anim!!.setStartOffset(20)
        anim!!.setRepeatMode(Animation.REVERSE)
        anim!!.setRepeatCount(Animation.INFINITE)
    }

    override fun onResume() {
        super.onResume()
        AppUtil.hideSoftKeyboard(this@MainActivity)
    }

    /**
     * Only a successful result for request 201 that carries an Intent is read. Every filter value
     * comes from the Fbundle extra, so a missing bundle or key sets that field to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201 && data != null) {
                ageFrom = data.getBundleExtra("Fbundle")?.getString("FageFrom")
                ageTo = data.getBundleExtra("Fbundle")?.getString("FageTo")
                disabilities = data.getBundleExtra("Fbundle")?.getString("Fdisabilities")
                sex = data.getBundleExtra("Fbundle")?.getString("Fsex")
                height = data.getBundleExtra("Fbundle")?.getString("Fheight")
                race = data.getBundleExtra("Fbundle")?.getString("Frace")
                bodytype = data.getBundleExtra("Fbundle")?.getString("Fbodytype")
                bodyart = data.getBundleExtra("Fbundle")?.getString("Fbodyart")
                religion = data.getBundleExtra("Fbundle")?.getString("Freligion")
                livewithKids = data.getBundleExtra("Fbundle")?.getString("Fkids")
                liveWithPets = data.getBundleExtra("Fbundle")?.getString("Fpets")
                drinks = data.getBundleExtra("Fbundle")?.getString("Fdrink")
                smokes = data.getBundleExtra("Fbundle")?.getString("Fsmokes")

                // Reloads with the reset flag true and the new filters. A null field, or an age
                // that is not numeric, throws at the !! or toInt calls.
                if (AppUtil.isNetworkAvailable()) {
                    viewModel!!.loadData(
                        true,
                        if (ageTo!!.toInt() == 100) "" else ageTo!!,
                        if (ageFrom!!.toInt() == 18) "" else ageFrom!!,
                        disabilities!!,
                        sex!!,
                        bodytype!!,
                        bodyart!!,
                        religion!!,
                        livewithKids!!,
                        liveWithPets!!,
                        drinks!!,
                        smokes!!,
                        height!!,
                        race!!
                    )
                } else {
                    noConnection()
                }


            }
        }
    }

    /**
     * Gets the view model from ViewModelFactory and keeps its listData, defaultAge and
     * showAdObservable. The adapter is bound to the deck before subscribing, so the observers
     * always have an adapter to notify.
     */
    private fun initializeComponents() {
        viewModel = ViewModelFactory.getInstance(application as DatingApplication)!!.create(MatchScreenViewModel::class.java)
        data = viewModel!!.listData
        defaultAge = viewModel!!.defaultAge
        swipeAdLister = viewModel!!.showAdObservable
        findViewById<SwipeViewGroup>(R.id.swv_persons).setSwipeOutListener(this)

        swv_adpater = SwipeViewAdapter(data!!.value, this)
        findViewById<SwipeViewGroup>(R.id.swv_persons).setAdapter(swv_adpater)

        setSubscribers()

        // Requests the drop-down values first. Both that request and the user load fall back to
        // noConnection when the network is unavailable.
        getDropDownData()
        if (AppUtil.isNetworkAvailable()) {
            viewModel!!.loadData(
                true,
                if (ageTo!!.toInt() == 100) "" else ageTo!!,
                if (ageFrom!!.toInt() == 18) "" else ageFrom!!,
                disabilities!!,
                sex!!,
                bodytype!!,
                bodyart!!,
                religion!!,
                livewithKids!!,
                liveWithPets!!,
                drinks!!,
                smokes!!,
                height!!,
                race!!
            )

        } else {
            noConnection()
        }
    }

    /**
     * The list observer is tied to this activity's lifecycle. The other three observers use
     * observeForever and stay registered until they are removed.
     */
    private fun setSubscribers() {

        data!!.observe(this, androidx.lifecycle.Observer<ArrayList<User>> { t ->
            Log.e("Data Set Changed", "Data Set Changed")
            findViewById<SwipeViewGroup>(R.id.swv_persons).notifyDataChanged()

            handleNoViewAvailableVisiblity()

            // After each list update, the view model's defaultAge, when present, overwrites each
            // age bound it provides, and the next load uses those values. Any exception in this
            // block is printed and ignored.
            try {
                if (viewModel!!.defaultAge != null) {


                    if (viewModel!!.defaultAge!!.getAgeFrom() != null)
                        ageFrom = viewModel!!.defaultAge!!.getAgeFrom()
                    if (viewModel!!.defaultAge!!.getAgeTo() != null)
                        ageTo = viewModel!!.defaultAge!!.getAgeTo()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // A true failure flag ends the session through sessionExpire.
        viewModel!!.isServiceFailed.observeForever({ t ->
            if (t == true) {
                sessionExpire()
            }
        })
        swipeAdLister!!.observeForever(Observer<Boolean> { })

        // The loader shows while fetching. When fetching stops and the adapter has no items, the
        // empty panel shows. The value b is unwrapped with !!, so a null value throws.
        viewModel!!.isFetchingData!!.observeForever({ b ->
            if (b!!) {
                findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
            } else {
                findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                if (swv_adpater!!.itemCount <= 0) {
                    findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * The toolbar's home item opens the drawer from the start edge. Every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.getItemId()) {

            android.R.id.home -> {
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reacts only to the age range bar. A pin value replaces its bound only when it differs from
     * the current value, ignoring case. The left pin must also be at least 18 and the right pin at
     * most 100. For example, a left pin of "16" keeps the old ageFrom, while "25" sets it and the
     * label reads 25-100.
     */
    override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {
        if (rangeBar == findViewById<RangeBar>(R.id.layout_filter_Agerangebar)) {

            if (leftPinValue.equals(ageFrom, true).not()) {
                if ((leftPinValue!!.toInt() >= 18))
                    ageFrom = leftPinValue
            }
            if (rightPinValue.equals(ageTo, true).not()) {
                if (rightPinValue!!.toInt() <= 100)
                    ageTo = rightPinValue
            }

            findViewById<TextView>(R.id.nav_filter_tvAgeLimit).text = "${ageFrom}-${ageTo}"


        }
    }

    /**
     * Shows a progress dialog and sends the delete request. The reply arrives at onResponseSuccess
     * or notifyResponseFailed, and both hide the dialog.
     */
    fun deleteAccount() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this@MainActivity)
            CallWebServices.deleteAccount(AppPreferences.getUserId(), this@MainActivity)
        } else {
            noConnection()
        }
    }

    /**
     * Works the same way as deleteAccount, but sends the logout request.
     */
    fun logoutAccount() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this@MainActivity)
            CallWebServices.logout(this@MainActivity)
        } else {
            noConnection()
        }
    }

    /**
     * Every reply first hides the progress dialog. The branches are tried in order, so a type
     * matched above never reaches the BaseResponse branch. Status 1 means success and -1 ends the
     * session.
     */
    override fun onResponseSuccess(call: Any, response: Any) {
        hideProgressDialog()

        when (response) {
            is GetProfileDropDown -> {
                if (response.status == 1) {
                    professionList = response.professionList
                    bodytypeList = response.bodyTypeList
                }
            }

            is GetEditUserDataResponse -> {
                if (response.status == 1) {

                    // Set details in Left Nav
                    if (!TextUtils.isEmpty(response.userData.height) && !TextUtils.isEmpty(response.userData.birthDate)) {
                        // Only the integer part before any "." goes to getFeet. For example,
                        // "170.5" gives 170, and "170" stays 170.
                        val totalInch = response.userData.height!!.substringBefore(".")

                        // getFeet receives the whole number. The name line then shows the text
                        // before the first apostrophe, a dot, and the text after the last
                        // apostrophe, so a result of 5'7 would read 5.7. With no apostrophe,
                        // substring(0, -1) throws.
                        val heightFinal = AppUtil.getFeet(totalInch.toInt())

                        findViewById<TextView>(R.id.nav_left_tvName).text =
                            "${AppUtil.upperCaseWords("${AppPreferences.getUserFirstName()} ${AppPreferences.getUserLastName()}").trim()}" +
                                    ", ${(AppUtil.getAge(response.userData.birthDate!!))}" +
                                    ", ${heightFinal.substring(0, heightFinal.indexOf("'"))}." +
                                    "${heightFinal.substring(heightFinal.lastIndexOf("'") + 1)}"
                    }
                } else if (response.status == -1) {
                    sessionExpire()
                }
            }

            is LogoutResponse -> {
                // Status 1 logs out, -1 ends the session, and any other status shows the server's
                // message, which must not be null.
                if (response.status == 1) {
                    logOut()
                } else if (response.status == -1) {
                    sessionExpire()
                } else {
                    showToast(response.message!!)
                }
            }
            is BaseResponse -> {
                // Status 1 shows the message and then logs out. Status -1 ends the session, and
                // any other status only shows the message.
                if (response.status == 1) {
                    showToast(response.message)
                    logOut()
                } else if (response.status == -1) {
                    sessionExpire()
                } else {
                    showToast(response.message)
                }
            }

        }

    }

    /**
     * A failure hides the dialog and shows the message as a toast. No field or view state is
     * reset.
     */
    override fun notifyResponseFailed(errorCode: Int, message: String) {
        hideProgressDialog()
        showToast(message)

    }

    /**
     * Closes the drawer, then compares the tapped item's name, ignoring case, with the labels
     * built in initNavigationData. Names must match apart from case. Home matches no branch, so
     * tapping it only closes the drawer.
     */
    override fun onClick(view: View, model: NavigationModel) {

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        if (model.strItemName.equals("Profile", true)) {
            var intent = Intent(this, ProfileActivity::class.java)
            intent.putExtra("isfromlogin", false)
            // The flag is sent as the string "0", not as a number or a boolean.
            intent.putExtra("isFirstTime", "0");
            startActivity(intent)

        } else if (model.strItemName.equals("News Feed", true)) {
            startActivity(Intent(this, NewsListActivity::class.java))

        } else if (model.strItemName.equals("Settings", true)) {
            startActivity(Intent(this, SettingActivity::class.java))

        } else if (model.strItemName.equals("Chat History", true)) {
            startActivity(Intent(this, ChatListActivity::class.java))

        } else if (model.strItemName.equals("Notifications", true)) {
            startActivity(Intent(this, NotificationActivity::class.java))

        } else if (model.strItemName.equals("My Likes", true)) {
            startActivity(Intent(this, MyLikesActivity::class.java))

        } else if (model.strItemName.equals("Compatibility Check", true)) {
            startActivity(Intent(this, CompatibilityTestActivity::class.java))

        } else if (model.strItemName.equals("Help & Support", true)) {
            var intent = Intent(this, CMSPageActivity::class.java)
            // cmspage chooses what CMSPageActivity shows. Here 2 is used for Help & Support, 1 for
            // Privacy Policy and 3 for License.
            intent.putExtra("cmspage", 2)
            startActivity(intent)

        } else if (model.strItemName.equals("Privacy Policy", true)) {
            var intent = Intent(this, CMSPageActivity::class.java)
            intent.putExtra("cmspage", 1)
            startActivity(intent)

        } else if (model.strItemName.equals("License", true)) {
            var intent = Intent(this, CMSPageActivity::class.java)
            intent.putExtra("cmspage", 3)
            startActivity(intent)

        } else if (model.strItemName.equals("Logout", true)) {
            // Logout and Suspend Account both ask for confirmation through LogoutDialog. The
            // network request runs only from the dialog's onClick.
            LogoutDialog(this, resources.getString(R.string.logout_account), object : LogoutDialog.DialogClick {
                override fun onClick() {
                    logoutAccount()
                }

            }).show()

        } else if (model.strItemName.equals("Suspend Account", true)) {
            LogoutDialog(this, resources.getString(R.string.suspend_account), object : LogoutDialog.DialogClick {
                override fun onClick() {
                    deleteAccount()
                }

            }).show()
        }else if (model.strItemName.equals("My Likes", true)) {
            startActivity(Intent(this, MyLikesActivity::class.java))

        }
    }

    /**
     * Shows a progress dialog while the drop-down values load. The GetProfileDropDown branch of
     * onResponseSuccess stores the results.
     */
    private fun getDropDownData() {
        if (AppUtil.isNetworkAvailable()) {
            showProgressDialog(this)
            CallWebServices.getDropDownValue(this)
        } else {
            noConnection()
        }
    }

    /**
     * Builds the drawer items in display order, with Home marked as selected. These labels are the
     * exact strings that onClick compares, so renaming one needs the same change there.
     */
    fun initNavigationData() {
        listItem = ArrayList<NavigationModel>()
        var model = NavigationModel()
        model.strItemName = "Home"
        model.itemImageId = R.drawable.ic_home
        model.selected = true
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Profile"
        model.itemImageId = R.drawable.ic_user
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Settings"
        model.itemImageId = R.drawable.ic_setting
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Chat History"
        model.itemImageId = R.drawable.ic_chat_history
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Notifications"
        model.itemImageId = R.drawable.ic_notification
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "News Feed"
        model.itemImageId = R.drawable.ic_newsfeeds
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "My Likes"
        model.itemImageId = R.drawable.ic_like_thumb
        listItem!!.add(model)


        model = NavigationModel()
        model.strItemName = "Compatibility Check"
        model.itemImageId = R.drawable.ic_compatibility_check
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Help & Support"
        model.itemImageId = R.drawable.ic_help_support
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Privacy Policy"
        model.itemImageId = R.drawable.ic_privacy_policy
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "License"
        model.itemImageId = R.drawable.ic_license
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Logout"
        model.itemImageId = R.drawable.ic_logout
        listItem!!.add(model)

        model = NavigationModel()
        model.strItemName = "Suspend Account"
        model.itemImageId = R.drawable.ic_logout
        listItem!!.add(model)

    }


    /**
     * v is unwrapped with !!. A rewind undoes the last swipe in the deck view and in the view
     * model, then rechecks which of the deck or the empty panel should show.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.fab) {
            if (rewindPossible) {
                rewindPossible = false
                findViewById<SwipeViewGroup>(R.id.swv_persons).reverseSwipe()
                viewModel!!.reverseSwipe()
                handleNoViewAvailableVisiblity()
            } else {
                Toast.makeText(this, "No Rewind Swipes Available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the like icon moving right and records a Like for the card's id, then allows one
     * rewind. The holder must be a SwipeViewAdapter.Viewholder, or the cast throws.
     */
    override fun onSwipeRight(swipeView: SwipeView?) {

        findViewById<AnimImage>(R.id.anim_symbol).setImageResource(R.drawable.ic_like)
        findViewById<AnimImage>(R.id.anim_symbol).animateRight()
        findViewById<AnimImage>(R.id.anim_symbol).visibility = View.VISIBLE

        viewModel!!.addSwipe(
            (swipeView!!.holder as SwipeViewAdapter.Viewholder).id.toString(),
            "Like"
        )
        Log.e("Swiped Right", (swipeView.holder as SwipeViewAdapter.Viewholder).id.toString())
        handleNoViewAvailableVisiblity()
        rewindPossible = true


    }

    /**
     * Works the same way as onSwipeRight, but shows the dislike icon moving left and records
     * DisLike.
     */
    override fun onSwipeLeft(swipeView: SwipeView?) {

        findViewById<AnimImage>(R.id.anim_symbol).setImageResource(R.drawable.ic_dislike)
        findViewById<AnimImage>(R.id.anim_symbol).animateLeft()
        findViewById<AnimImage>(R.id.anim_symbol).visibility = View.VISIBLE

        viewModel!!.addSwipe(
            (swipeView!!.holder as SwipeViewAdapter.Viewholder).id.toString(),
            "DisLike"
        )
        Log.e("Swiped Left", (swipeView.holder as SwipeViewAdapter.Viewholder).id.toString())
        handleNoViewAvailableVisiblity()
        rewindPossible = true

    }

    /**
     * Works the same way as onSwipeRight, but shows the superlike icon moving upward and records
     * SuperLike.
     */
    override fun onSwipeUp(swipeView: SwipeView?) {

        findViewById<AnimImage>(R.id.anim_symbol).setImageResource(R.drawable.ic_superlike)
        findViewById<AnimImage>(R.id.anim_symbol).animateBottomUp()
        findViewById<AnimImage>(R.id.anim_symbol).visibility = View.VISIBLE

        viewModel!!.addSwipe(
            (swipeView!!.holder as SwipeViewAdapter.Viewholder).id.toString(),
            "SuperLike"
        )
        Log.e("Swiped UP", (swipeView.holder as SwipeViewAdapter.Viewholder).id.toString())
        handleNoViewAvailableVisiblity()
        rewindPossible = true

    }

    /**
     * The deck and rewind button show only when the adapter has items and the view model's swipe
     * total differs from the item count. For example, 5 items with 3 swipes keeps the deck. 5
     * items with 5 swipes, or 0 items, shows the empty panel and makes the button INVISIBLE, so it
     * keeps its layout space.
     */
    fun handleNoViewAvailableVisiblity() {
        if (viewModel!!.totalSwipe != swv_adpater!!.itemCount
            && swv_adpater!!.itemCount > 0
        ) {
            findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.fab).visibility = View.VISIBLE

        } else {
            findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.VISIBLE
            findViewById<FloatingActionButton>(R.id.fab).visibility = View.INVISIBLE
        }
    }

    /**
     * Unless isReset is true, "Select" is inserted at position 0 of the caller's own list, so that
     * list is changed. The same item layout serves both the closed spinner and its dropdown rows.
     */
    fun setSpinnerAdapter(spinner: Spinner, list: ArrayList<String>, isReset: Boolean) {
        if (!isReset)
            list.add(0, "Select")


        val adapter = ArrayAdapter<String>(this@MainActivity, R.layout.layout_spinner_item, list)
        adapter.setDropDownViewResource(R.layout.layout_spinner_item)
        spinner.adapter = adapter
    }
}
