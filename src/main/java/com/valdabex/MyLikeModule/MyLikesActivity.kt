/*
 * Shows four lists of likes in a ViewPager, one page for each pair of choices: like or super like,
 * and by me or by others. Clicks on the four tab views only send a 0 or 1 to the view model.
 * Observers on its two LiveData values recolour the tab pair and move the pager to page likeCode *
 * 2 + byMeCode. A swipe recolours the tabs by itself. initialize must create the view model before
 * initSubscribers, which dereferences the cached LiveData with !!.
 */
package com.valdabex.MyLikeModule

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.valdabex.DatingApplication
import com.valdabex.R
import com.valdabex.activity.BaseActivity
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.ViewModelFactory
import com.valdabex.MyLikeModule.adapter.PagerAdapter
import com.valdabex.util.AppPreferences
import com.valdabex.util.AppUtil
import kotlinx.android.synthetic.main.activity_my_likes.*

class MyLikesActivity : BaseActivity(), View.OnClickListener  , RcvLikesFragment.OnFragmentInteractionListener {


    // Assigned in initialize, and every later use asserts it is non-null, so none of those uses
    // may run before onCreate.
    var viewModel:  MyLikeViewModel? =null

    // Cached references to the view model's like and byMe LiveData, read as 0 or 1 by the code
    // below.
    private var myLikeState:MutableLiveData<Int> ?=null

    private var byMeState:MutableLiveData<Int> ?= null

    override  fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       setContentView(R.layout.activity_my_likes)
       // Runs after setContentView because it binds the synthetic views of activity_my_likes.
       initialize()
       setToolbarTitle("My Likes")
        backAction(object : BaseActivity.OnBackClick{
            override fun onBackClick() {
                onBackPressed()
            }

        })
   }


   fun initialize(){
       // The user id is stored in Constants before the view model is built and loadData runs.
       Constants.CURRENT_USER =  AppPreferences.getUserId()
       viewModel = ViewModelFactory.getInstance(application as DatingApplication)!!.create(MyLikeViewModel::class.java)
       // Without a network, noConnection is called and loadData is skipped, but the observers,
       // click listeners and pager are still set up.
       if(AppUtil.isNetworkAvailable()) viewModel!!.loadData()
       else noConnection()
       myLikeState = viewModel!!.likeState
       byMeState = viewModel!!.byMesState
       initSubscribers()
       tv_like.setOnClickListener(this)
       tv_superLike.setOnClickListener(this)
       tv_byMe.setOnClickListener(this)
       tv_byOther.setOnClickListener(this)
       // Fragment i is created with index i, so its list position matches the page order that
       // setAdapterDataUpdates uses.
       var frags: ArrayList<RcvLikesFragment> = ArrayList<RcvLikesFragment>()

       frags.add(RcvLikesFragment.newInstance(0))

       frags.add(RcvLikesFragment.newInstance(1))

       frags.add(RcvLikesFragment.newInstance(2))

       frags.add(RcvLikesFragment.newInstance(3))

       vp_likes.adapter = PagerAdapter(supportFragmentManager, frags)
       vp_likes.setCurrentItem(0 , true)
       vp_likes.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
           override fun onPageScrollStateChanged(state: Int) {
               Log.e("OnPageScrollChanged" , "Changed" + state)
           }

           override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
               Log.e("OnPageScrolled" , "Changed" + position)
           }

           // A swipe only recolours the tabs from the page index. It does not write the new state
           // back to the view model, so the view model keeps the last clicked state; the state
           // observers read the other tab row from the page shown.
           override fun onPageSelected(position: Int) {
               Log.e("OnPageSelected" , "Changed" + position)
              when(position){
                  0-> { changeLikeState(0)
                     changeByMeState(0)}

                  1->{

                      changeLikeState(0)
                      changeByMeState(1)

                  }
                  2-> {
                      changeLikeState(1)

                      changeByMeState(0)

                  }

                  3 -> {
                      changeLikeState(1)

                      changeByMeState(1)
                  }

                }

           }

       })
   }

    fun initSubscribers() {
        // Example: on page 2 (super like, by me), a click on tv_like emits 0. The tabs recolour,
        // and 2 % 2 = 0 gives setAdapterDataUpdates(0, 0), which moves to page 0.
        myLikeState!!.observe(this, Observer({
            changeLikeState(it)
            // The byMe row is read from the page shown (pages go byMe, byOther per like tab), as
            // a swipe may have changed it since the last click.
            setAdapterDataUpdates(it!!, vp_likes.currentItem % 2);
      }))

        byMeState!!.observe(this, Observer({
            changeByMeState(it)
            // Likewise, the like row is currentItem / 2. On page 2, a click on tv_byOther emits 1,
            // and setAdapterDataUpdates(1, 1) moves to page 1 * 2 + 1 = 3.
            setAdapterDataUpdates(vp_likes.currentItem / 2, it!!);
        }))

        // Only a true value reacts; false or null is ignored.
        viewModel!!.isServiceFailed.observe(this, Observer({
            if (it == true)
                sessionExpire()
        }))

    }

    // Pages are ordered like/byMe, like/byOther, superLike/byMe, superLike/byOther
    private fun setAdapterDataUpdates(likeCode: Int, byMeCode: Int){

        // Codes other than 0 or 1 match no branch and leave the page where it is.
        if (likeCode == 0 && byMeCode == 0) {

                vp_likes.setCurrentItem(0)

        }

        if (likeCode == 0 && byMeCode == 1) {

                vp_likes.setCurrentItem(1)

        }

        if (likeCode == 1 && byMeCode == 0) {

                vp_likes.setCurrentItem(2)

        }

        if (likeCode == 1 && byMeCode == 1) {

                vp_likes.setCurrentItem(3)

        }


    }

    // The chosen tab of the like row gets a white background and black text, and the other tab is
    // painted pink with white text. Null, or any value other than 0 or 1, leaves both tabs
    // unchanged.
    private fun    changeLikeState(state: Int?){
        if(state == 0){
            tv_like.setTextColor(ContextCompat.getColor(this, R.color.black_regular))
            tv_like.setBackgroundResource(R.drawable.white_round_corner)
            tv_superLike.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            tv_superLike.setBackgroundResource(R.drawable.pink_round_corner)
        }
        else if(state == 1) {

            tv_superLike.setTextColor(ContextCompat.getColor(this, R.color.black_regular))

            tv_superLike.setBackgroundResource(R.drawable.white_round_corner)

            tv_like.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))

            tv_like.setBackgroundResource(R.drawable.pink_round_corner)
        }

    }


    // Same scheme for the byMe row: 0 highlights tv_byMe and 1 highlights tv_byOther; any other
    // value changes nothing.
    private fun changeByMeState(state: Int?){
        if(state == 0) {
            tv_byMe.setTextColor(ContextCompat.getColor(this, R.color.black_regular))
            tv_byMe.setBackgroundResource(R.drawable.white_round_corner)
            tv_byOther.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            tv_byOther.setBackgroundResource(R.drawable.pink_round_corner)
        }
        else if(state == 1) {
            tv_byOther.setTextColor(ContextCompat.getColor(this, R.color.black_regular))
            tv_byOther.setBackgroundResource(R.drawable.white_round_corner)
            tv_byMe.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            tv_byMe.setBackgroundResource(R.drawable.pink_round_corner)

        }


    }

    override fun onFragmentInteraction(uri: Uri) {

    }

    // Clicks only forward the choice to the view model. Recolouring and paging happen in the
    // observers set up in initSubscribers once its LiveData changes.
    override fun onClick(v: View?) {
        if (v == tv_like) {
            viewModel!!.changeStateLike(0)
        } else if (v == tv_superLike) {
            viewModel!!.changeStateLike(1)
        } else if (v == tv_byMe) {
            viewModel!!.changeStateByMe(0)
        } else if (v == tv_byOther) {
            viewModel!!.changeStateByMe(1)
        }

    }

}
