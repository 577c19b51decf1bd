/*
 * Wraps each remote endpoint in a static call that builds a Retrofit request through RestClient,
 * enqueues it and reports the outcome to a caller-supplied WsListener. Several methods add the
 * stored user id, user token or Firebase token from AppPreferences themselves, so those values
 * must be saved before such a call or whatever is stored at that moment is sent. Every callback
 * routes results the same way. A 2xx reply passes its parsed body to onResponseSuccess, any other
 * HTTP status goes to notifyResponseFailed with the real code and message, and a transport failure
 * goes through retrofitError, which reports code 0. Each method returns at once and the listener
 * is called later.
 */
package com.valdabex.api

import com.valdabex.api.response.BaseResponse
import com.valdabex.api.response.CMSPageResponse
import com.valdabex.api.response.CompatiblityResponse
import com.valdabex.api.response.GetDiscoverySettingDataResponse
import com.valdabex.api.response.GetEditUserDataResponse
import com.valdabex.api.response.GetProfileDropDown
import com.valdabex.api.response.IsUserDeleteResponse
import com.valdabex.api.response.LoginResponse
import com.valdabex.api.response.LogoutResponse
import com.valdabex.api.response.NewsListResponse
import com.valdabex.api.response.NotificationResponse
import com.valdabex.api.response.RegistrationResponse
import com.valdabex.api.response.SaveProfileResponse
import com.valdabex.api.response.UserExistsResponse
import com.valdabex.util.AppPreferences
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no instance state; all calls live in the companion object, so callers use
 * CallWebServices.registration(...) and the others without creating an instance.
 */
class CallWebServices {

    companion object {

        /**
         * Sends the four registration values in the order the service method declares them; unlike
         * dologin it passes the caller's deviceid rather than the stored Firebase token.
         */
        fun registration(
            email: String,
            pwd: String,
            deviceid: String,
            phone: String,
            listener: WsListener
        ) {
            val call = RestClient.get().registration(
                email, pwd, deviceid, phone
            )
            // enqueue returns immediately and runs the request asynchronously, so nothing is known
            // when registration returns; the result reaches the caller only through this callback.
            call.enqueue(object : Callback<RegistrationResponse?> {
                override fun onResponse(
                    call: Call<RegistrationResponse?>,
                    response: Response<RegistrationResponse?>?
                ) {
                    // isSuccessful is true only for statuses 200 to 299; a 409 or 500 reply still
                    // lands in onResponse rather than onFailure and takes the else branch, e.g. a
                    // 409 produces notifyResponseFailed(409, its status message).
                    if (response != null && response.isSuccessful) {
                        // The body is handed over as Any, so a listener shared by several requests
                        // must cast it back to RegistrationResponse and can use the call argument
                        // to tell which request finished.
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        // Code and message come from the HTTP status line of the non-2xx reply, so
                        // listeners receive the server's real status here, never the 0 used for
                        // transport failures.
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                // Reached when no usable HTTP reply exists, such as a network error, a timeout or
                // a body the converter could not parse, so there is no status code to report.
                override fun onFailure(call: Call<RegistrationResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Adds the Firebase token stored in AppPreferences to the credentials, so whatever token
         * is saved when login runs is the one sent with it.
         */
        fun dologin(email: String, pwd: String, listener: WsListener) {
            val call = RestClient.get().login(
                email, pwd, AppPreferences.getFirebaseToken()
            )
            call.enqueue(object : Callback<LoginResponse?> {
                override fun onResponse(
                    call: Call<LoginResponse?>,
                    response: Response<LoginResponse?>?
                ) {
                    // Calls the isSuccessful() getter directly; this is the same check as the
                    // property form used in the other callbacks.
                    if (response != null && response.isSuccessful()) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Needs only the email and no stored session values; the reply is parsed as the generic
         * BaseResponse that several other calls here also use.
         */
        fun forgotPassword(email: String, listener: WsListener) {
            val call = RestClient.get().forgotPassword(
                email
            )
            call.enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(
                    call: Call<BaseResponse?>,
                    response: Response<BaseResponse?>?
                ) {
                    if (response != null && response.isSuccessful()) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Sends no arguments of its own and reads nothing from AppPreferences; the listener
         * receives a GetProfileDropDown body.
         */
        fun getDropDownValue(listener: WsListener) {
            val call = RestClient.get().getprofileDropDownData()
            call.enqueue(object : Callback<GetProfileDropDown?> {
                override fun onResponse(
                    call: Call<GetProfileDropDown?>,
                    response: Response<GetProfileDropDown?>?
                ) {
                    if (response != null && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<GetProfileDropDown?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Pairs the caller's userid with the stored user token, so the caller picks whose data is
         * read while the token always comes from AppPreferences.
         */
        fun getUserData(userid: String, listener: WsListener) {
            val call = RestClient.get().getUserData(
                userid,
                AppPreferences.getUserToken()
            )
            call.enqueue(object : Callback<GetEditUserDataResponse?> {
                override fun onResponse(
                    call: Call<GetEditUserDataResponse?>,
                    response: Response<GetEditUserDataResponse?>?
                ) {
                    if (response != null && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<GetEditUserDataResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Every field is a RequestBody because the service call is multipart; part, lat and lng
         * are nullable and may be omitted, while all other fields must be supplied.
         */
        fun saveProfileData(
            part: MultipartBody.Part?,
            nameTitle: RequestBody,
            firstName: RequestBody,
            middleName: RequestBody,
            lastName: RequestBody,
            nickname: RequestBody,
            birthdate: RequestBody,
            email: RequestBody,
            phone: RequestBody,
            gender: RequestBody,
            address: RequestBody,
            race: RequestBody,
            profession: RequestBody,
            disabilities: RequestBody,
            height: RequestBody,
            sex: RequestBody,
            bodyType: RequestBody,
            bodyArt: RequestBody,
            religion: RequestBody,
            liveWithKids: RequestBody,
            liveWithPets: RequestBody,
            smokes: RequestBody,
            drink: RequestBody,
            bioData: RequestBody,
            userId: RequestBody,
            userImageUrl: RequestBody,
            keyid: RequestBody,
            lat: RequestBody?,
            lng: RequestBody?,
            token: RequestBody,
            deviceId: RequestBody,
            isFirstTime: RequestBody,
            listener: WsListener
        ) {
            // Arguments bind by position to the service declaration; since most share the
            // RequestBody type, swapping two of them still compiles yet sends each value in the
            // other's slot.
            val call = RestClient.get().saveProfile(
                part,
                nameTitle,
                firstName,
                middleName,
                lastName,
                nickname,
                birthdate,
                email,
                phone,
                gender,
                address,
                race,
                profession,
                disabilities,
                height,
                sex,
                bodyType,
                bodyArt,
                religion,
                liveWithKids,
                liveWithPets,
                smokes,
                drink,
                bioData,
                userId,
                userImageUrl,
                keyid,
                lat,
                lng,
                token,
                deviceId,
                isFirstTime
            )
            // Same success and failure routing as the other calls; only the body type,
            // SaveProfileResponse, differs.
            call.enqueue(object : Callback<SaveProfileResponse?> {
                override fun onResponse(
                    call: Call<SaveProfileResponse?>,
                    response: Response<SaveProfileResponse?>?
                ) {
                    if (response != null && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<SaveProfileResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Reads the discovery settings for the given userid, authorised with the stored user
         * token.
         */
        fun getDiscoverySettingData(userid: String, listener: WsListener) {
            val call = RestClient.get().getDiscoverySettingData(
                userid,
                AppPreferences.getUserToken()
            )
            call.enqueue(object : Callback<GetDiscoverySettingDataResponse?> {
                override fun onResponse(
                    call: Call<GetDiscoverySettingDataResponse?>,
                    response: Response<GetDiscoverySettingDataResponse?>?
                ) {
                    if (response != null && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<GetDiscoverySettingDataResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Takes every setting as a plain String; identity is not a parameter because the stored
         * user id is inserted first and the stored user token after showMeFeMale.
         */
        fun saveDiscoverySettingData(
            maxDist: String,
            fromAge: String, toAge: String,
            available: String,
            showMeMale: String,
            showMeFeMale: String,
            newMatches: String,
            reviceMessage: String,
            likeSuperlike: String,
            inAppVibration: String,
            disabilities: String,
            sex: String,
            bodytype: String,
            bodyart: String,
            religion: String, livewithKids: String,
            liveWithPets: String,
            drinks: String,
            smokes: String,
            height: String,
            race: String,
            listener: WsListener
        ) {
            // All arguments are Strings bound by position, so an argument shifted by one place
            // still compiles but sends every later value under the wrong parameter.
            val call = RestClient.get().saveDiscoverySettingData(
                AppPreferences.getUserId(),
                maxDist,
                fromAge,
                toAge,
                fromAge,
                toAge,
                available,
                showMeMale,
                showMeFeMale,
                AppPreferences.getUserToken(),
                newMatches,
                reviceMessage,
                likeSuperlike,
                inAppVibration, disabilities, sex,
                bodytype, bodyart, religion, livewithKids, liveWithPets, drinks, smokes, height, race
            )
            call.enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(
                    call: Call<BaseResponse?>,
                    response: Response<BaseResponse?>?
                ) {
                    if (response != null && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Sends the email and keyid with the stored Firebase token; the listener receives a
         * UserExistsResponse.
         */
        fun getUserExistsData(email: String, keyid: String, listener: WsListener) {
            val call = RestClient.get().checkUserExists(
                email, keyid, AppPreferences.getFirebaseToken()
            )
            call.enqueue(object : Callback<UserExistsResponse?> {
                override fun onResponse(
                    call: Call<UserExistsResponse?>,
                    response: Response<UserExistsResponse?>?
                ) {
                    if (response != null && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<UserExistsResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Takes nothing from the caller: the Firebase token, user id and user token are all read
         * from AppPreferences when this runs, so all three must already be stored.
         */
        fun updateToken(listener: WsListener) {
            val call = RestClient.get().updateFirebaseToken(
                AppPreferences.getFirebaseToken(),
                AppPreferences.getUserId(),
                AppPreferences.getUserToken()
            )
            call.enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(
                    call: Call<BaseResponse?>,
                    response: Response<BaseResponse?>?
                ) {
                    if (response != null && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(
                            response!!.code(),
                            response.message()
                        )
                    }
                }

                override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * images may be an empty array, which sends the news text with no attachments. userId and
         * token arrive as RequestBody because this is a multipart upload.
         */
        fun addNews(
            userId: RequestBody,
            news: RequestBody,
            images: Array<MultipartBody.Part?>,
            token: RequestBody,
            listener: WsListener
        ) {
            // Builds and enqueues in one expression with no local variable; the callback here is
            // typed with non-null BaseResponse, unlike the nullable type arguments used by the
            // earlier methods.
            RestClient.get().addNews(userId, news, images, token).enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>?
                ) {
                    if ((response != null) && response.isSuccessful) {
                        // Casts the body to BaseResponse rather than Any, though onResponseSuccess
                        // still receives it typed as Any.
                        listener.onResponseSuccess(call, response.body() as BaseResponse)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }
        /**
         * Calls the deleteaccount endpoint for the userId the caller passes, authorised with the
         * stored user token; success delivers a BaseResponse.
         */
        fun deleteAccount(
            userId: String,
            listener: WsListener
        ) {
            RestClient.get().deleteaccount(userId, AppPreferences.getUserToken()).enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>?
                ) {
                    if ((response != null) && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as BaseResponse)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }
        /**
         * pageNo is forwarded unchanged, so the caller decides how pages are numbered; the fixed 5
         * after it is sent on every request and cannot be set by callers.
         */
        fun getNews(userId: String, type: String, pageNo: Int, listener: WsListener) {
            val call = RestClient.get().getNews(userId, type, pageNo, 5)
            call.enqueue(object : Callback<NewsListResponse> {
                override fun onResponse(
                    call: Call<NewsListResponse>,
                    response: Response<NewsListResponse>?
                ) {
                    if ((response != null) && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }

                override fun onFailure(call: Call<NewsListResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        fun getNotification(listener: WsListener) {
            // The token comes before the user id here, the reverse of logout; the order must
            // follow the service method's parameter list because both are passed positionally.
            val call = RestClient.get().getNotification(
                AppPreferences.getUserToken(),
                AppPreferences.getUserId()
            )
            call.enqueue(object : Callback<NotificationResponse> {
                override fun onResponse(
                    call: Call<NotificationResponse>,
                    response: Response<NotificationResponse>?
                ) {
                    if ((response != null) && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }

                override fun onFailure(
                    call: Call<NotificationResponse>,
                    t: Throwable
                ) {
                    retrofitError(t, listener)
                }
            })
        }
        /**
         * Sends the caller's four name strings and birthdate, then appends the stored user id and
         * user token of the signed-in account.
         */
        fun checkCompatibility(
            firstname: String,
            middlename: String,
            lastname: String,
            nickname: String,
            birthdate: String, listener: WsListener
        ) {
            val call = RestClient.get().checkCompatibility(
                firstname,middlename,lastname,nickname,birthdate,
                AppPreferences.getUserId(),
                AppPreferences.getUserToken()
            )
            call.enqueue(object : Callback<CompatiblityResponse> {
                override fun onResponse(
                    call: Call<CompatiblityResponse>,
                    response: Response<CompatiblityResponse>?
                ) {
                    if ((response != null) && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }
                override fun onFailure(call: Call<CompatiblityResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }
        /**
         * Sends the stored user id and token but leaves AppPreferences untouched, so any clearing
         * of the stored session has to happen in the listener once the reply arrives.
         */
        fun logout(
            listener: WsListener
        ) {
            val call = RestClient.get().logout(
                AppPreferences.getUserId(),
                AppPreferences.getUserToken()
            )
            call.enqueue(object : Callback<LogoutResponse> {
                override fun onResponse(
                    call: Call<LogoutResponse>,
                    response: Response<LogoutResponse>?
                ) {
                    if ((response != null) && response.isSuccessful) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }
                override fun onFailure(call: Call<LogoutResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }
        /**
         * Fetches the page for the numeric cmsid alone, with no stored session values attached;
         * the listener receives a CMSPageResponse.
         */
        fun getCMS( cmsid:Int,listener: WsListener
        ) {
            val call = RestClient.get().getCMS(
                cmsid
            )
            call.enqueue(object : Callback<CMSPageResponse> {
                override fun onResponse(
                    call: Call<CMSPageResponse>,
                    response: Response<CMSPageResponse>?
                ) {
                    if ((response != null) && response.isSuccessful()) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }

                override fun onFailure(call: Call<CMSPageResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }

        /**
         * Unlike most calls here, the caller supplies userid and token directly instead of reading
         * them from AppPreferences, so the values sent are exactly what the caller passes.
         */
        fun sendChatNotification(
            userid: String,
            token: String,
            message: String,
            toUserId: String,
            listener: WsListener
        ) {
            val call = RestClient.get().chatNotification(
               userid,token,message,toUserId
            )
            call.enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>?
                ) {
                    if ((response != null) && response.isSuccessful()) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }
        /**
         * Also takes token and userid as arguments rather than from AppPreferences; otherUserid is
         * forwarded as the third value and the reply is an IsUserDeleteResponse.
         */
        fun isUserDeleted(
            token: String,
            userid:String,
            otherUserid: String,
            listener: WsListener
        ) {
            val call = RestClient.get().isUserDeleted(
                token, userid, otherUserid
            )
            call.enqueue(object : Callback<IsUserDeleteResponse> {
                override fun onResponse(
                    call: Call<IsUserDeleteResponse>,
                    response: Response<IsUserDeleteResponse>?
                ) {
                    if ((response != null) && response.isSuccessful()) {
                        listener.onResponseSuccess(call, response.body() as Any)
                    } else {
                        listener.notifyResponseFailed(response!!.code(), response.message())
                    }
                }

                override fun onFailure(call: Call<IsUserDeleteResponse>, t: Throwable) {
                    retrofitError(t, listener)
                }
            })
        }
        //IMP step to display retrofit error
        fun retrofitError(
            t: Throwable,
            listener: WsListener?
        ) {
            // With a null listener the failure is dropped entirely, with no report and no stack
            // trace, because both steps sit inside this check.
            if (listener != null) {
                // Code 0 marks a transport failure, so listeners can tell it apart from a real
                // HTTP status. No HTTP response uses 0. A failure without a message passes its
                // class name instead.
                listener.notifyResponseFailed(0, t.getLocalizedMessage() ?: t.toString())
                // Runs after the listener returns, so a listener that throws prevents the stack
                // trace from being printed.
                t.printStackTrace()
            }
        }
    }

    // Receives the result of a web service call
    interface WsListener {
        /**
         * call is the Retrofit Call typed as Any; a listener serving several requests can compare
         * it to tell them apart before casting response.
         */
        fun onResponseSuccess(call: Any, response: Any)
        /**
         * errorCode is either a server HTTP status from a non-2xx reply or 0 from retrofitError;
         * message is non-null in both paths.
         */
        fun notifyResponseFailed(errorCode: Int, message: String)
    }
}
