/*
 * Fetches the matched user list for the signed-in user and reports the outcome to a repository
 * listener, and can also build a fixed list of sample users. getData sends the request with the
 * stored user id and token. When the reply arrives it calls exactly one listener method: success
 * with the data, failure with a status code, or the network error. generateTestData creates five
 * User objects whose ids come from the counter testUserId and advances the counter after each one.
 * The private constructor means the class is reached only through the companion's instance getter,
 * which creates it on first use.
 */
package com.valdabex.MatchScreenModule.sources

import com.valdabex.MatchScreenModule.MatchScreenRepository
import com.valdabex.MatchScreenModule.models.User
import com.valdabex.api.RestClient
import com.valdabex.api.response.MatchScreenResponse
import com.valdabex.util.AppPreferences
import com.google.firebase.iid.FirebaseInstanceId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchScreenRemoteSource private constructor() {
    /**
     * Holds the id for the next generated sample user; it starts at 0, is only ever increased and
     * is never reset, so ids keep counting across calls.
     */
    var testUserId = 0
    /**
     * Returns at once, and the result arrives later through the listener when Retrofit completes
     * the enqueued call.
     */
    fun getData(onDataLoadListener: MatchScreenRepository.OnDataLoadListener) {
        val call = RestClient.get()
            .getMatchedUserList(AppPreferences.getUserId(), AppPreferences.getUserToken())
        call.enqueue(object : Callback<MatchScreenResponse?> {
            override fun onResponse(call: Call<MatchScreenResponse?>, response: Response<MatchScreenResponse?>) {
                if (response.isSuccessful) {
                    // Any status other than -1 counts as success, including 0, and a null data
                    // list is passed on as an empty list. For example, a 200 reply with status 1
                    // and no data calls onLoadSuccess with an empty list and the whole body.
                    if (response.body() != null && response.body()!!.status != -1) {
                        onDataLoadListener.onLoadSuccess(
                            response.body()!!.data ?: ArrayList(),
                            response.body()!!
                        )
                    } else {
                        // Reached for a 2xx reply whose body is null or has status -1: a status -1
                        // body reports -1, and a null body reports 0.
                        onDataLoadListener.onLoadFailed(response.body()?.status ?: 0)
                    }
                } else {
                    // For a non-2xx HTTP code the status is not read and 0 is reported, the same
                    // code a 2xx reply with no body gives.
                    onDataLoadListener.onLoadFailed(0)
                }
            }

            override fun onFailure(call: Call<MatchScreenResponse?>, t: Throwable) {
                // Transport failures, such as no connection or a body that cannot be parsed, go to
                // onRetrofitError with the throwable and never reach onLoadFailed.
                onDataLoadListener.onRetrofitError(t)
            }
        })
    }


    /**
     * Builds five fixed users whose ids come from testUserId. The token arguments use !!, so this
     * throws a NullPointerException while FirebaseInstanceId has no token yet.
     */
    private fun generateTestData(): ArrayList<User> {
        // The same value is passed as the group argument to each of the five users.
        val groupName = ""

        // The list is filled in a fixed order, so list indexes 0 to 4 match ids testUserId through
        // testUserId + 4, taken as they were at the start of the call.
        var userArray = ArrayList<User>()

        // All five calls use the fully qualified User type and one long positional argument list,
        // so adding or reordering a User constructor parameter means editing every call.
        userArray.add(
            com.valdabex.MatchScreenModule.models.User(
                testUserId.toString(),
                "Christopher",
                "Michael",
                "Pratt",
                "Christi",
                "test.user1@mail.example",
                "5550100001",
                "Virginia, Minnesota, U.S.",
                "2121312",
                "adddressSender",
                "https://starsinformer.com/wp-content/uploads/2017/07/Chris-Pratt.jpg",
                "gtt",
                "",
                "",
                "",
                "",
                "Male",
                "Minnesota",
                "1979-06-21",
                "Executive",
                "At the age of 19, Chris worked at the Bubba Gump Shrimp Company restaurant in Maui when he was noticed by actress and director Rae Dawn Chong. She cast him in her directorial debut, the short horror film Cursed Part 3, which was filmed in Los Angeles.",
                "5’3”",
                "54 kg",
                "Brown",
                "Straight",
                "Slim",
                "None",
                "Jewish",
                "No",
                "Regularly",
                "Regularly",
                groupName,
                FirebaseInstanceId.getInstance().token!!,
                FirebaseInstanceId.getInstance().token!!,
                "",
                "",
                "",
                "23.0225",
                "72.5714",
                0,
                4,
                2
            )
        )

        // Each increment follows one add, so the next user gets the next id; starting from 0, the
        // five users get ids "0" to "4" and testUserId ends at 5.
        testUserId++

        userArray.add(
            com.valdabex.MatchScreenModule.models.User(
                testUserId.toString(),
                "Thomas",
                "Grant",
                "Gustin",
                "Thom",
                "test.user2@mail.example",
                "5550100001",
                "Norfolk, Virginia, United States",
                "2121312",
                "adddressSender",
                "https://starsinformer.com/wp-content/uploads/2018/10/Grant-Gustin.jpg",
                "gtt",
                "",
                "",
                "",
                "",
                "Male",
                "Virginia",
                "1990-01-14",
                "Accounting",
                "He was a movie buff in his childhood. He used to enact movie scenes with his siblings. He then began doing community theatre and took part in over 30 musicals.",
                "5’ 9”",
                "70 kg",
                "Black",
                "Straight",
                "Normal",
                "Tattoo",
                "Christian",
                "Yes",
                "No",
                "No",
                groupName,
                FirebaseInstanceId.getInstance().token!!,
                FirebaseInstanceId.getInstance().token!!,
                "",
                "",
                "",
                "23.0225",
                "72.5714",
                0,
                1,
                1
            )
        )

        testUserId++

        userArray.add(
            com.valdabex.MatchScreenModule.models.User(
                testUserId.toString(),
                "Rami",
                "Said",
                "Malek",
                "Rami",
                "test.user3@mail.example",
                "5550100001",
                "Los Angeles, California, U.S.",
                "2121312",
                "adddressSender",
                "https://starsinformer.com/wp-content/uploads/2019/02/Rami-Malek.jpg",
                "gtt",
                "",
                "",
                "",
                "",
                "Male",
                "California",
                "1981-05-12",
                "Executive",
                "He has given his support to charities, such as the Epidermolysis Bullosa Medical Research Foundation and the ACLU. He started working with the RED organization in September 2018.",
                "5’ 9”",
                "70 kg",
                "Black",
                "Straight",
                "Normal",
                "Tattoo",
                "Christian",
                "Yes",
                "No",
                "No",
                groupName,
                FirebaseInstanceId.getInstance().token!!,
                FirebaseInstanceId.getInstance().token!!,
                "",
                "",
                "",
                "23.0225",
                "72.5714",
                0,
                2,
                2
            )
        )
        testUserId++

        userArray.add(
            com.valdabex.MatchScreenModule.models.User(
                testUserId.toString(),
                "Angelica",
                "Tenor",
                "Giuffria",
                "Mikes",
                "SampleName",
                "test.user4@mail.example",
                "555010002",
                "2121312",
                "adddressSender",
                "https://starsinformer.com/wp-content/uploads/2019/01/Angel-Giuffria.jpg",
                "gtt",
                "",
                "",
                "",
                "",
                "Female",
                "Louisiana",
                "1990-03-28",
                "Executive",
                "She is considered the youngest in the world to wear a myoelectric (muscle-controlled prosthetic), which is the first generation bionic arm.",
                "5’4”",
                "55 kg",
                "Brown",
                "Straight",
                "Normal",
                "Tattoo",
                "Atheist",
                "No",
                "Never",
                "Never",
                groupName,
                FirebaseInstanceId.getInstance().token!!,
                FirebaseInstanceId.getInstance().token!!,
                "",
                "",
                "",
                "23.0225",
                "72.5714",
                0,
                3,
                1
            )
        )

        testUserId++

        userArray.add(
            com.valdabex.MatchScreenModule.models.User(
                testUserId.toString(),
                "Natalie",
                "Avner",
                "Portman",
                "Nat",
                "test.user5@mail.example",
                "5550100001",
                "Natalie Portman, Adéquat, 21, rue d'Uzès, 75002 Paris, France",
                "2121312",
                "adddressSender",
                "https://starsinformer.com/wp-content/uploads/2017/10/c372d81eeaa0ce591c70039df251d536.jpg",
                "gtt",
                "",
                "",
                "",
                "",
                "Female",
                "California",
                "1981-06-09",
                "Executive",
                "Natalie Portman (born Neta-Lee Hershlag;[a] June 9, 1981) is a film actress, producer, writer, and director with dual Israeli and American citizenship. She is the recipient of various accolades, including an Academy Award and two Golden Globe Awards.",
                "5’3”",
                "54 kg",
                "Brown",
                "Straight",
                "Slim",
                "None",
                "Jewish",
                "No",
                "Regularly",
                "Regularly",
                groupName,
                FirebaseInstanceId.getInstance().token!!,
                FirebaseInstanceId.getInstance().token!!,
                "",
                "",
                "",
                "23.0225",
                "72.5714",
                0,
                4,
                2
            )
        )

        // After the fifth increment the counter is five past its value on entry, so a second call
        // yields ids "5" to "9".
        testUserId++

        return userArray
    }

    /**
     * INSTANCE is a public var, so outside code can replace it or set it to null, and the getter
     * then builds a fresh source on the next access.
     */
    companion object {
        var INSTANCE: MatchScreenRemoteSource? = null
        val instance: MatchScreenRemoteSource?
            get() {
                // Creates the source on first access and returns the same object afterward, so
                // testUserId carries over between callers.
                if (INSTANCE == null) {
                    INSTANCE = MatchScreenRemoteSource()
                }
                return INSTANCE
            }
    }
}
