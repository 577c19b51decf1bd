/*
 * Hands out one lazily created shared instance; the private constructor means only getInstance
 * creates one.
 */
package com.valdabex.MyLikeModule.sources

class MyLikeLocalDataSource private constructor() {

    companion object {

        var INSTANCE: MyLikeLocalDataSource? = null

        fun getInstance(): MyLikeLocalDataSource? {

            if (INSTANCE == null) {
                INSTANCE = MyLikeLocalDataSource()
            }

            return INSTANCE
        }

    }

}
