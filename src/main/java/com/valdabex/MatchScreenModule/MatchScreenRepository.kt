/*
 * Gives the match screen one shared repository that passes load requests to a remote source. The
 * companion's instance getter builds it on first access from the remote and local source
 * singletons and returns that same object after that, while loadData hands the caller's listener
 * straight to the remote source, which reports back through the listener's callbacks.
 */
package com.valdabex.MatchScreenModule

import com.valdabex.MatchScreenModule.models.User
import com.valdabex.MatchScreenModule.sources.MatchScreenLocalDataSource
import com.valdabex.MatchScreenModule.sources.MatchScreenRemoteSource
import com.valdabex.api.response.MatchScreenResponse

class MatchScreenRepository(remodteDataSource: MatchScreenRemoteSource, localDataSource: MatchScreenLocalDataSource) {
    var data: HashMap<Int, ArrayList<User>>? = null
    var remoteSource: MatchScreenRemoteSource

    /**
     * Callbacks the remote source uses to report a load: success with the users and the whole
     * response, failure with a status code, or a thrown error.
     */
    interface OnDataLoadListener {
        fun onLoadSuccess(data: ArrayList<User>, filterData: MatchScreenResponse)

        fun onLoadFailed(status: Int)

        fun onRetrofitError(th: Throwable)
    }

    init {
        this.remoteSource = remodteDataSource
    }

    fun loadData(onDataLoadListener: OnDataLoadListener) {
        remoteSource.getData(onDataLoadListener)
    }

    companion object {
        var INSTANCE: MatchScreenRepository? = null

        val instance: MatchScreenRepository?
            get() {
                if (INSTANCE == null) {
                    val remoteDataSource = MatchScreenRemoteSource.instance!!
                    val localDataSource = MatchScreenLocalDataSource.getInstance()!!
                    INSTANCE = MatchScreenRepository(remoteDataSource, localDataSource)
                }
                return INSTANCE
            }
    }

}
