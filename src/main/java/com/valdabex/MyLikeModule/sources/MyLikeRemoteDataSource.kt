/*
 * Fetches one page of the current user's likes from the server and reports the result to a
 * repository listener. The shared instance builds a request from the stored token and user id plus
 * the caller's tag, by-me value and page, then enqueues it so the reply arrives on a callback.
 * Each reply ends in onLoadSuccess with the data list or onLoadFailed with a numeric code.
 */
package com.valdabex.MyLikeModule.sources

import android.util.Log

import com.valdabex.MyLikeModule.MyLikeRepository
import com.valdabex.api.RestClient
import com.valdabex.api.request.MyLikeRequest
import com.valdabex.api.response.MyLikesResponse
import com.valdabex.util.AppPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyLikeRemoteDataSource private constructor() {

    companion object {

        var INSTANCE: MyLikeRemoteDataSource? = null

        fun getInstance(): MyLikeRemoteDataSource? {

            if (INSTANCE == null) {
                INSTANCE = MyLikeRemoteDataSource()
            }

            return INSTANCE
        }
    }


    fun loadFromRemoteData(strTag: String, strByMe: String, onDataLoadListener: MyLikeRepository.OnDataLoadListener, page: Int) {

        // The page number and a fixed "20" are both passed to the request as strings.
        val myLiskeRequest = MyLikeRequest(AppPreferences.getUserToken(), AppPreferences.getUserId(), strTag, strByMe, page.toString(), "20")

        RestClient.get().getMyLikes(myLiskeRequest).enqueue(object : Callback<MyLikesResponse> {

            override fun onFailure(call: Call<MyLikesResponse>?, t: Throwable?) {
                onDataLoadListener.retrofitError(t!!)
            }

            override fun onResponse(call: Call<MyLikesResponse>?, response: Response<MyLikesResponse>?) {

                if (response!!.isSuccessful) {

                    val myLikeResponse = response.body() as MyLikesResponse

                    // Only a body status of 1 counts as success; any other status goes to
                    // onLoadFailed, the same method that gets HTTP error codes such as 404 below,
                    // so the listener sees both kinds of code through one call.
                    if (myLikeResponse.status == 1) {

                        onDataLoadListener.onLoadSuccess(myLikeResponse.data)

                        Log.e("OnData Response", myLikeResponse.data.size.toString())

                    } else {

                        onDataLoadListener.onLoadFailed(myLikeResponse.status)
                    }

                } else {

                    onDataLoadListener.onLoadFailed(response.code())
                }
            }

        })
    }

}
