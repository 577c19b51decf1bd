/*
 * Builds view models for the chat, match screen and like screens. Each one gets the application,
 * and the latter two also get their repository singleton. One factory is shared through
 * getInstance, which creates it on the first call.
 */
package com.valdabex.chatModule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valdabex.DatingApplication
import com.valdabex.MatchScreenModule.MatchScreenRepository
import com.valdabex.MatchScreenModule.MatchScreenViewModel
import com.valdabex.MyLikeModule.MyLikeRepository
import com.valdabex.MyLikeModule.MyLikeViewModel
import com.valdabex.chatModule.chatListAction.ChatViewModel

class ViewModelFactory(
        var mApplication: DatingApplication
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // Branches are tried in order and the first match wins. isAssignableFrom is true when the
        // requested class is the listed class or a supertype of it. Any other class throws
        // IllegalArgumentException.
        when {
            modelClass.isAssignableFrom(ChatViewModel::class.java) -> return ChatViewModel(
                mApplication) as T

            modelClass.isAssignableFrom(MatchScreenViewModel::class.java) -> return MatchScreenViewModel(
                mApplication,
                MatchScreenRepository.instance!!
            ) as T

            modelClass.isAssignableFrom(MyLikeViewModel::class.java) -> return MyLikeViewModel(
                mApplication,
                MyLikeRepository.getInstance()!!
            ) as T

            else -> throw IllegalArgumentException("Unknown Model Class")
        }
    }

    companion object {

        var INSTANCE: ViewModelFactory? = null

        /**
         * Later calls return the factory from the first call and ignore the application passed in.
         */
        fun getInstance(mApplication: DatingApplication): ViewModelFactory? {
            if (INSTANCE == null) {
                INSTANCE = ViewModelFactory(mApplication)
            }
            return INSTANCE
        }

    }
}
