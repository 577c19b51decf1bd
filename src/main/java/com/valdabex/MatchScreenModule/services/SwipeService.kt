/*
 * Queues swipes per user in memory and sends them to the server on a repeating timer while the
 * service is alive. Clients bind to the service, get it from the returned binder and call addSwipe
 * or removeSwipe. The init block builds a ticker that sleeps webServiceCallDuration between
 * emissions, and onCreate subscribes to it so that each tick runs callUpdateWebService on the main
 * thread. swipeMap is the shared queue: each flush sends a copy of it and drops the sent entries
 * on a status 1 reply, and anything left is sent again on the next tick.
 */
package com.valdabex.MatchScreenModule.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.valdabex.MatchScreenModule.models.Swipe
import com.valdabex.api.RestClient
import com.valdabex.api.request.LikeSuperLikeRequest
import com.valdabex.api.response.BaseResponse
import com.valdabex.util.AppPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SwipeService : Service() {

    var mBinder: SwipeServiceBinder = SwipeServiceBinder()
    var swipeList = ArrayList<Swipe>()
    var swipeListKey: MutableList<String> = ArrayList()
    /**
     * Pending swipes are keyed by user id, so a user has at most one queued swipe and a later
     * swipe for the same user replaces the earlier one.
     */
    var swipeMap: HashMap<String, Swipe>? = HashMap()
    var swipeListObsevable: Observable<Any>
    /**
     * The ticker reads this on every loop, so a new value takes effect from the next sleep; the
     * default of 3000 gives one flush attempt about every three seconds.
     */
    var webServiceCallDuration: Long = 3000
    /**
     * Starts false in onCreate and is set to true only on a status -1 reply; nothing here resets
     * it.
     */
    var servicFailedUpdater: MutableLiveData<Boolean> = MutableLiveData()
    var swipeListSubscription: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        servicFailedUpdater.setValue(false)

        swipeListSubscription = swipeListObsevable.subscribeWith(object : DisposableObserver<Any>() {
            override fun onError(e: Throwable) {
                TODO("not implemented")
            }

            override fun onComplete() {
                TODO("not implemented")
            }

            override fun onNext(o: Any) {
                callUpdateWebService()
            }
        })
    }

    private fun callUpdateWebService() {

        // Snapshot the current swipes; on a status 1 reply only the swipes of this request are
        // removed, and only while still queued, so swipes added or replaced after it stay queued.
        swipeList.clear()
        swipeListKey.clear()
        swipeListKey.addAll(swipeMap!!.keys)
        for (s in swipeListKey) {
            swipeList.add(swipeMap!![s]!!)
        }
        if (swipeList.size > 0) {
            // The copy is needed because swipeList is a field that is cleared on success and
            // rebuilt on the next tick, while the callback must remove exactly what this request
            // sent.
            val sent = ArrayList(swipeList)
            val call = RestClient.get()
                .updateSwipeStatus(LikeSuperLikeRequest(AppPreferences.getUserId(), swipeList, AppPreferences.getUserToken()))
            call.enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(call: Call<BaseResponse?>, response: Response<BaseResponse?>) {
                    if (response.isSuccessful()) {
                        if (response.body()!!.status == 1) {
                            Log.e("SwipeService", "Success")
                            for (s in sent) {
                                // The two-argument remove deletes the entry only while the user
                                // still maps to an equal Swipe. For example, if swipe A for user
                                // "7" is in flight and addSwipe then stores B for "7", remove("7",
                                // A) leaves B queued.
                                swipeMap!!.remove(s.userId, s)
                            }
                            swipeListKey.clear()
                            swipeList.clear()
                        } else if (response.body()!!.status == -1) {
                            Log.e("SwipeService", "Failed")
                            servicFailedUpdater.setValue(true)
                        } else if (response.body()!!.status == 0) {
                            Log.e("SwipeService", "Failed")
                        }
                    }
                }

                override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                    Log.e("SwipeService", "Retrofit Error")
                }
            })
        }
    }

    init {
        // Emits a tick every webServiceCallDuration ms to flush pending swipes
        swipeListObsevable = Observable.create<Any> { e ->
            try {
                while (true) {
                    Thread.sleep(webServiceCallDuration)
                    e.onNext(0)
                }
            } catch (e: Exception) {
                // interrupted: stop emitting
            }
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun addSwipe(swipe: Swipe) {
        swipeMap!!.put(swipe.userId, swipe)
        Log.e("Swiped", swipeList.size.toString())
    }

    fun removeSwipe(swipe: Swipe) {
        // Drops the user's entry whatever Swipe it holds, but a swipe already copied into an
        // in-flight request is still sent.
        swipeMap!!.remove(swipe.userId)
        Log.e("SwipeRemoved", "{${swipeList.size}}")
    }

    override fun onDestroy() {
        // Ends the ticker thread, so no flush runs once the service is gone.
        swipeListSubscription?.dispose()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    inner class SwipeServiceBinder : Binder() {
        val service: SwipeService
            get() = this@SwipeService
    }
}
