/*
 * Keeps four user lists as LiveData: likes and super-likes, each split into ones made by me and
 * ones made by others. It fills them through MyLikeRepository.loadLikeDataByTag. Each list has its
 * own page counter, fetching flag and anonymous listener. A load sets its flag to true, and the
 * listener sets it back to false on success, on failure status or on a network error. On success
 * the list's value is replaced by the returned page with the current user filtered out, so pages
 * do not pile up. The page counter then moves forward so the next call asks for the following
 * page.
 */
package com.valdabex.MyLikeModule

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.valdabex.DatingApplication
import com.valdabex.MyLikeModule.models.User
import com.valdabex.util.AppPreferences

class MyLikeViewModel(application: DatingApplication, var repository: MyLikeRepository) : AndroidViewModel(application) {
    /**
     * Page counters start at 1 and are read when a request is sent, so calling again before
     * success comes back sends the same page again.
     */
    var pgLikeByMeList = 1
    var pgLikeByOtherList = 1
    var spgLikeByMeList = 1
    var spgLikeByOtherList = 1
    var likeByMeList: MutableLiveData<ArrayList<User>> = MutableLiveData()
    var likeByOtherList: MutableLiveData<ArrayList<User>> = MutableLiveData()

    var slikeByMeList: MutableLiveData<ArrayList<User>> = MutableLiveData()
    var slikeByOtherList: MutableLiveData<ArrayList<User>> = MutableLiveData()

    /**
     * Each flag is true from the moment its request goes out until its listener answers in any of
     * the three ways.
     */
    var isFetchingLikeByMeList: MutableLiveData<Boolean> = MutableLiveData()
    var isFetchingDataLikeByOtherList: MutableLiveData<Boolean> = MutableLiveData()

    var isFetchingDataSlikeByMeList: MutableLiveData<Boolean> = MutableLiveData()
    var isFetchingDataSlikeByOtherList: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * In this class only a failure with status -1 sets this flag, and nothing here sets it back to
     * false.
     */
    var isServiceFailed: MutableLiveData<Boolean> = MutableLiveData()
    var likeState: MutableLiveData<Int> = MutableLiveData()
    var byMesState: MutableLiveData<Int> = MutableLiveData()

    /**
     * Seeds every LiveData with a non-null value, so observers see empty lists, false flags and
     * state 0 before any load finishes.
     */
    init {
        likeState.value = 0
        byMesState.value = 0
        likeByMeList.value = ArrayList()
        likeByOtherList.value = ArrayList()
        slikeByMeList.value = ArrayList()
        slikeByOtherList.value = ArrayList()
        isFetchingLikeByMeList.value = false
        isFetchingDataLikeByOtherList.value = false
        isFetchingDataSlikeByMeList.value = false
        isFetchingDataSlikeByOtherList.value = false
    }


    /**
     * Starts all four requests one after another, without waiting for any of them to finish.
     */
    fun loadData() {
        loadLikeByMeList()
        loadLikeByOtherList()
        sloadLikeByMeList()
        sloadLikeByOtherList()
    }

    fun changeStateLike(state: Int) {
        likeState.value = state
    }

    fun changeStateByMe(state: Int) {
        byMesState.value = state
    }

    fun loadLikeByMeList() {
        isFetchingLikeByMeList.value = true
        repository.loadLikeDataByTag("Like", "ByMe",
                object : MyLikeRepository.OnDataLoadListener {
                    override fun onLoadSuccess(data: ArrayList<User>) {
                        // filter leaves out the signed-in user, so with returned ids 5 and 7 and a
                        // current id of 7, only user 5 is posted. The cast works because Kotlin's
                        // filter builds an ArrayList.
                        likeByMeList.value = data.filter { it.userID != AppPreferences.getUserId() } as ArrayList<User>
                        isFetchingLikeByMeList.value = false
                        pgLikeByMeList += 1
                    }

                    override fun onLoadFailed(status: Int) {
                        // Only status -1 raises the service-failure flag; any other status just
                        // ends the fetch.
                        if (status == -1) {
                            isServiceFailed.value = true
                        }
                        isFetchingLikeByMeList.value = false
                    }

                    // Network errors end the fetch without touching isServiceFailed.
                    override fun retrofitError(throwable: Throwable) {
                        isFetchingLikeByMeList.value = false
                    }
                }, pgLikeByMeList)
    }

    fun loadLikeByOtherList() {

        isFetchingDataLikeByOtherList.value = true
        repository.loadLikeDataByTag("Like", "Other",
                object : MyLikeRepository.OnDataLoadListener {
                    override fun onLoadSuccess(data: ArrayList<User>) {
                        if (likeByOtherList != null) {
                            this@MyLikeViewModel.likeByOtherList.value = data.filter { it.userID != AppPreferences.getUserId() } as ArrayList<User>
                            isFetchingDataLikeByOtherList.value = false
                            pgLikeByOtherList += 1
                        }
                    }

                    override fun onLoadFailed(status: Int) {
                        if (status == -1) {
                            isServiceFailed.value = true
                        }
                        isFetchingDataLikeByOtherList.value = false
                    }

                    override fun retrofitError(throwable: Throwable) {
                        isFetchingDataLikeByOtherList.value = false
                    }
                }, pgLikeByOtherList)

    }

    fun sloadLikeByMeList() {

        isFetchingDataSlikeByMeList.value = true
        // Same flow as loadLikeByMeList, but the "SuperLike" tag and its own counter
        // spgLikeByMeList pick the super-likes made by me.
        repository.loadLikeDataByTag("SuperLike", "ByMe",
                object : MyLikeRepository.OnDataLoadListener {
                    override fun onLoadSuccess(data: ArrayList<User>) {
                        // Logs the size before the current user is filtered out.
                        Log.e("data size", "" + data.size)
                        slikeByMeList.value = data.filter { it.userID != AppPreferences.getUserId() } as ArrayList<User>
                        isFetchingDataSlikeByMeList.value = false
                        spgLikeByMeList += 1
                    }

                    override fun onLoadFailed(status: Int) {
                        if (status == -1) {
                            isServiceFailed.value = true
                        }
                        isFetchingDataSlikeByMeList.value = false
                    }

                    override fun retrofitError(throwable: Throwable) {
                        isFetchingDataSlikeByMeList.value = false
                    }
                }, spgLikeByMeList)

    }

    fun sloadLikeByOtherList() {

        isFetchingDataSlikeByOtherList.value = true
        // The "SuperLike" and "Other" tags select super-likes made by others, paged with
        // spgLikeByOtherList.
        repository.loadLikeDataByTag("SuperLike", "Other",
                object : MyLikeRepository.OnDataLoadListener {
                    override fun onLoadSuccess(data: ArrayList<User>) {
                        Log.e("data size", "" + data.size)
                        slikeByOtherList.value = data.filter { it.userID != AppPreferences.getUserId() } as ArrayList<User>
                        isFetchingDataSlikeByOtherList.value = false
                        spgLikeByOtherList += 1
                    }

                    override fun onLoadFailed(status: Int) {
                        if (status == -1) {
                            isServiceFailed.value = true
                        }
                        isFetchingDataSlikeByOtherList.value = false
                    }

                    override fun retrofitError(throwable: Throwable) {
                        isFetchingDataSlikeByOtherList.value = false
                    }
                }, spgLikeByOtherList)

    }


    // Removes from data every user whose id also appears in listData; j counts removals to keep the index in range.
    fun formatIncommingArray(data: ArrayList<User>, listData: ArrayList<User>) {
        var j = 0
        for (i in 0 until data.size) {
            for (k in 0 until listData.size) {
                // i - j points at the same element again after earlier removals. For data ids
                // [1,2,3] and listData [2]: 1 is kept, 2 is removed so j becomes 1, and i=2 then
                // checks index 1, which holds 3, giving [1,3].
                if (data[i - j].userID.equals(listData[k].userID)) {
                    data.removeAt(i - j)
                    j++
                    break
                }
            }
        }
    }
}
