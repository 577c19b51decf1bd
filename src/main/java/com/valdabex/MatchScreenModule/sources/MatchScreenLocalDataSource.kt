/*
 * Lazily creates one instance of this empty class on the first getInstance call and returns that
 * same instance on later calls.
 */
package com.valdabex.MatchScreenModule.sources

class MatchScreenLocalDataSource private constructor() {

    companion object {
        var INSTANCE: MatchScreenLocalDataSource? = null
        fun getInstance(): MatchScreenLocalDataSource? {
            if (INSTANCE == null) {
                INSTANCE = MatchScreenLocalDataSource()
            }
            return INSTANCE
        }
    }
}
