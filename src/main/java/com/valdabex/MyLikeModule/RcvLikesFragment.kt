/*
 * Shows one of four user lists from the hosting MyLikesActivity's MyLikeViewModel in a paged
 * RecyclerView. The list is chosen by an integer code that newInstance stores in the arguments and
 * onAttach reads back. Each onStart builds an empty list and a new MyLikesAdapter over it, then
 * observes the chosen list's LiveData and its fetching flag; onStop removes this fragment's
 * observers from all eight LiveData fields. Each emitted page is appended, and the scroll listener
 * asks the view model for the next page through updateData once the last row is showing, no fetch
 * is running and the last page was full.
 */
package com.valdabex.MyLikeModule

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdabex.MyLikeModule.adapter.MyLikesAdapter
import com.valdabex.MyLikeModule.models.User
import com.valdabex.R
import com.valdabex.chatModule.Constants
import com.valdabex.chatModule.chatListAction.ChatActivity

/**
 * Acts as the adapter's click callback, so the adapter built in initRecyclerViewProps sends chat
 * icon taps back here.
 */
class RcvLikesFragment : Fragment(), MyLikesAdapter.OnUserItemClick {


    /**
     * Puts the user's ID, image and first name under the Constants keys and starts ChatActivity
     * from the hosting activity.
     */
    override fun onChatIconClicked(user: User) {
        val chatIntent = Intent(activity, ChatActivity::class.java)
        chatIntent.putExtra(Constants.CHAT_USER_ID, user.userID)
        chatIntent.putExtra(Constants.CHAT_USER_PROFILE_IMG, user.userImage)
        chatIntent.putExtra(Constants.CHAT_USER_NAME, user.firstName)
        startActivity(chatIntent)
    }

    private var mListener: OnFragmentInteractionListener? = null
    /**
     * Which list this instance shows, read from the arguments in onAttach and compared with the
     * SUBCODE values below; it stays 0 until then, which selects the first list.
     */
    private var subCriberCode : Int = 0
    var viewModel: MyLikeViewModel? = null
    /**
     * Mirrors likes.size after each page arrives.
     */
    var totalCount: Int = 0
    /**
     * Set by the list observers and read by the scroll listener; true only when another page may
     * follow the last one.
     */
    var isLoadMore = false
    /**
     * Copy of the current fetching flag; while true, the scroll listener requests no new page.
     */
    var isLoading = false

    /**
     * Codes 0 to 3 that callers pass to newInstance; each selects one LiveData pair in
     * initSubsriber and one load call in updateData.
     */
    val SUBCODE_likeByMeList = 0
    val SUBCODE_likeByOtherList = 1
    val SUBCODE_slikeByMeList = 2
    val SUBCODE_slikeByOtherList = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Shared with the adapter by reference; onStart replaces it with a new empty list before the
     * adapter is built, so the adapter always holds the current instance.
     */
    var likes = ArrayList<User>()

    /**
     * Needs the fragment's view to exist, since requireView throws otherwise.
     */
    private fun setProgressState(progState : Boolean){
        if (progState){
            requireView().findViewById<ProgressBar>(R.id.pg_loading).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ProgressBar>(R.id.pg_loading).visibility = View.GONE
        }
    }

    /**
     * Registers two observers for the chosen code: one appends each page and updates the
     * empty-state message, the other copies the fetching flag into isLoading and the spinner. The
     * four branches differ only in the LiveData used, the adapter's byOtherState value and the
     * empty message. A code outside 0 to 3 registers nothing.
     */
    private fun initSubsriber(subCriberCode: Int) {
        if (subCriberCode ==  SUBCODE_likeByMeList){
            // This is registered on every onStart, tied to the fragment's lifecycle, and removed
            // in onStop. A newly active observer is handed the LiveData's latest value, so that
            // page is added again to the emptied list.
            viewModel!!.likeByMeList.observe(this, object : Observer<ArrayList<User>> {
                override fun onChanged(t: ArrayList<User>?) {

                    // Appends at the end so pages stay in arrival order; a null page throws at the
                    // !!.
                    likes.addAll(likes.size, t!!)
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).byOtherState = false
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).notifyDataSetChanged()
                    // The count is zero only when the first page since onStart was empty, because
                    // likes only grows until the next onStart.
                    if ((requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).itemCount == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoLikesMsg).text =
                            resources.getString(R.string.you_have_no_new_likes)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility =
                            View.GONE
                    }
                    totalCount = likes.size
                    // Another page is expected only when the list is non-empty and this page held
                    // a multiple of 20 users. A page of 20 gives 20 % 20 = 0 and allows another
                    // load, a page of 13 gives 13 and stops paging, and an empty first page stops
                    // paging because likes.size is 0.
                    isLoadMore = !(likes.size == 0 || t.size % 20 != 0)

                }
            })
            // A null flag throws at the !! below.
            viewModel!!.isFetchingLikeByMeList.observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    isLoading = t!!
                    setProgressState(isLoading)
                    totalCount = likes.size
                }
            })
        }else if (subCriberCode ==  SUBCODE_likeByOtherList){

            viewModel!!.likeByOtherList.observe(this, object : Observer<ArrayList<User>> {
                override fun onChanged(t: ArrayList<User>?) {
                    // Same paging rules as the first branch; byOtherState is true here and in the
                    // last branch, and false in the other two.
                    likes.addAll(likes.size, t!!)
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).byOtherState = true
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).notifyDataSetChanged()

                    if ((requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).itemCount == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoLikesMsg).text =
                            resources.getString(R.string.you_have_no_new_likes)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.GONE
                    }

                    totalCount = likes.size
                    isLoadMore = !(likes.size == 0 || t.size % 20 != 0)

                }
            })
            viewModel!!.isFetchingDataLikeByOtherList.observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    isLoading = t!!
                    setProgressState(isLoading)
                }
            })
        }else if (subCriberCode ==  SUBCODE_slikeByMeList){
            // Like the two like-list branches, these observers are tied to the fragment's
            // lifecycle and removed in onStop.
            viewModel!!.slikeByMeList.observe(this, object : Observer<ArrayList<User>>{
                override fun onChanged(t: ArrayList<User>?) {
                    likes.addAll(likes.size, t!!)
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).byOtherState = false
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).notifyDataSetChanged()
                    if ((requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).itemCount == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.VISIBLE
                        // The last two branches show a different empty message from the first two.
                        requireView().findViewById<TextView>(R.id.tvNoLikesMsg).text =
                            resources.getString(R.string.you_have_no_new_super_likes)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.GONE
                    }

                    totalCount = likes.size
                    isLoadMore = !(likes.size == 0 || t.size % 20 != 0)
                    Log.e("isLoad","${t.size % 20}-------${isLoadMore}")

                }
            })
            viewModel!!.isFetchingDataSlikeByMeList.observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    isLoading = t!!
                    setProgressState(isLoading)
                }
            })
        }else if (subCriberCode ==  SUBCODE_slikeByOtherList){
            viewModel!!.slikeByOtherList.observe(this, object : Observer<ArrayList<User>>{
                override fun onChanged(t: ArrayList<User>?) {
                    likes.addAll(likes.size, t!!)
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).byOtherState = true
                    (requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).notifyDataSetChanged()

                    if ((requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter as MyLikesAdapter).itemCount == 0) {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoLikesMsg).text =
                            resources.getString(R.string.you_have_no_new_super_likes)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_no_viewsLeft).visibility = View.GONE
                    }


                    totalCount = likes.size
                    isLoadMore = !(likes.size == 0 || t.size % 20 != 0)
                    Log.e("isLoad","${t.size % 20}-------${isLoadMore}")

                }
            })
            viewModel!!.isFetchingDataSlikeByOtherList.observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    isLoading = t!!
                    setProgressState(isLoading)
                }
            })
        }
    }

    /**
     * Requests the next page of the chosen list; the result arrives through the observers from
     * initSubsriber, which append it. An unknown code requests nothing.
     */
    private fun updateData() {
        if (subCriberCode == SUBCODE_likeByMeList){
            viewModel!!.loadLikeByMeList()
        }else if (subCriberCode == SUBCODE_likeByOtherList){
            viewModel!!.loadLikeByOtherList()
        }else if (subCriberCode == SUBCODE_slikeByMeList){
            viewModel!!.sloadLikeByMeList()
        }else if (subCriberCode == SUBCODE_slikeByOtherList){
            viewModel!!.sloadLikeByOtherList()
        }
    }

    /**
     * Must run before initSubsriber, because the observers cast the RecyclerView's adapter to
     * MyLikesAdapter.
     */
    private fun initRecyclerViewProps() {
        requireView().findViewById<RecyclerView>(R.id.rcv_likeList).layoutManager = LinearLayoutManager(context)



        requireView().findViewById<RecyclerView>(R.id.rcv_likeList).adapter = MyLikesAdapter(likes, this)

        // setOnScrollListener replaces any earlier listener, so calling this on every onStart
        // leaves exactly one listener.
        requireView().findViewById<RecyclerView>(R.id.rcv_likeList).setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // childCount is the number of rows currently laid out, while itemCount is the
                // adapter's full size.
                val visibleItemCount = requireView().findViewById<RecyclerView>(R.id.rcv_likeList).layoutManager!!.childCount
                val totalItemCount =
                    requireView().findViewById<RecyclerView>(R.id.rcv_likeList).layoutManager!!.itemCount
                val firstVisibleItemPosition = (
                        requireView().findViewById<RecyclerView>(R.id.rcv_likeList).layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()

                // Load the next page once the end of the list is reached
                if (!isLoading && isLoadMore){
                    // Fires once the last row is on screen. For example, with 5 visible rows
                    // starting at position 15 of 20, 5 + 15 >= 20, so a page is requested. A first
                    // position of -1 means no rows are laid out, and then nothing loads.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        updateData()
                    }
                }

            }

        })
    }

    /**
     * Order matters: initRecyclerViewProps needs the new likes list, and initSubsriber needs both
     * the view model and the adapter.
     */
    override fun onStart() {
        super.onStart()
        // The activity makes its view model after restored fragments are attached, so it is read
        // again here.
        viewModel = (activity as MyLikesActivity).viewModel
        likes = ArrayList()
        initRecyclerViewProps()
        initSubsriber(subCriberCode)
    }

    /**
     * Removes the observers from every list, not only the chosen one, so the lifecycle-bound
     * observers from this start do not stack with those added next time.
     */
    override fun onStop() {
        super.onStop()
        // initSubsriber adds the observers again on the next onStart.
        listOf(viewModel!!.likeByMeList, viewModel!!.isFetchingLikeByMeList, viewModel!!.likeByOtherList,
            viewModel!!.isFetchingDataLikeByOtherList, viewModel!!.slikeByMeList, viewModel!!.isFetchingDataSlikeByMeList,
            viewModel!!.slikeByOtherList, viewModel!!.isFetchingDataSlikeByOtherList).forEach { it.removeObservers(this) }
    }
    /**
     * The layout must contain the list, spinner, empty-state layout and message text that the
     * other methods look up by ID.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rcv_likes, container, false)
    }

    /**
     * Forwards to the host's listener and does nothing after onDetach has cleared it.
     */
    fun onButtonPressed(uri: Uri) {
        mListener?.onFragmentInteraction(uri)
    }

    /**
     * The host must implement OnFragmentInteractionListener and be a MyLikesActivity; otherwise
     * this throws RuntimeException or the cast fails.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            Log.e("Fragment Initialized","Fragment Initialized")
            mListener = context
            // The arguments must be set, as newInstance does, or the !! throws; a missing key
            // falls back to "0", and a non-numeric string makes toInt throw.
            subCriberCode = this.arguments!!.getString(ARG_PARAM1, "0").toInt()
            viewModel = (activity as MyLikesActivity).viewModel
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Drops the host reference, so onButtonPressed becomes a no-op.
     */
    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores the code as a string that onAttach parses back; for example, newInstance(2)
         * stores "2", which selects the third list.
         */
        fun newInstance(subCriberCode: Int) = RcvLikesFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1,subCriberCode.toString())
            }
        }
    }

    /**
     * Every host must implement this, since onAttach rejects any that does not.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
