/*
 * Forwards like-list requests unchanged to the remote data source, and the results come back only
 * through the OnDataLoadListener callbacks. The companion object builds one shared instance on
 * first use.
 */
package com.valdabex.MyLikeModule

import com.valdabex.MyLikeModule.models.User
import com.valdabex.MyLikeModule.sources.MyLikeLocalDataSource
import com.valdabex.MyLikeModule.sources.MyLikeRemoteDataSource

class MyLikeRepository(var remoteDataSource: MyLikeRemoteDataSource, localDataSource: MyLikeLocalDataSource) {
    var data: HashMap<Int, ArrayList<User>>? = null


    fun loadLikeDataByTag(strTag: String, strByMe: String, onDataLoadListener: OnDataLoadListener,
                          page: Int) {
        // The page number is passed through as given, and this method returns nothing.
        remoteDataSource.loadFromRemoteData(strTag, strByMe, onDataLoadListener, page)
    }

    interface OnDataLoadListener {
        fun onLoadSuccess(data: ArrayList<User>)
        fun onLoadFailed(status: Int)
        fun retrofitError(throwable: Throwable)
    }


    companion object {

        var INSTANCE: MyLikeRepository? = null

        fun getInstance(): MyLikeRepository? {
            if (INSTANCE == null) {
                // Built only on the first call and reused after that; the !! operators throw if
                // either data source's getInstance returns null.
                INSTANCE = MyLikeRepository(MyLikeRemoteDataSource.getInstance()!!, MyLikeLocalDataSource.getInstance()!!)
            }

            return INSTANCE
        }
    }
}
