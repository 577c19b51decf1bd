/*
 * Gson sends this request body with the JSON keys named in SerializedName: the user ID, the swipe
 * list and the token.
 */
package com.valdabex.api.request

import com.valdabex.MatchScreenModule.models.Swipe
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class LikeSuperLikeRequest(
    @SerializedName("UserID")
    val UserID: String,

    @SerializedName("StatusName")
    val StatusName: ArrayList<Swipe>,

    @SerializedName("token")
    val token: String
)
