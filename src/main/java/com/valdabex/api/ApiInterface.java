/*
 * Declares the backend endpoints the app calls through Retrofit, which builds an implementation of
 * the interface at runtime. Each method returns a Call that sends one HTTP request when executed
 * or enqueued, to a path resolved against the base URL, and the converter on the Retrofit instance
 * turns the reply into the named response type. Requests use one of three encodings: form fields
 * for simple calls, multipart parts where files are uploaded, and a serialized object body for
 * getMyLikes and updateSwipeStatus. Most calls made after sign-in pass a user ID and a token, but
 * the order of these two parameters differs between methods.
 */
package com.valdabex.api;

import com.valdabex.api.request.LikeSuperLikeRequest;
import com.valdabex.api.request.MyLikeRequest;
import com.valdabex.api.response.AdsResponse;
import com.valdabex.api.response.BaseResponse;
import com.valdabex.api.response.CMSPageResponse;
import com.valdabex.api.response.CompatiblityResponse;
import com.valdabex.api.response.GetDiscoverySettingDataResponse;
import com.valdabex.api.response.GetEditUserDataResponse;
import com.valdabex.api.response.GetProfileDropDown;
import com.valdabex.api.response.IsUserDeleteResponse;
import com.valdabex.api.response.LoginResponse;
import com.valdabex.api.response.LogoutResponse;
import com.valdabex.api.response.MatchScreenResponse;
import com.valdabex.api.response.MyLikesResponse;
import com.valdabex.api.response.NewsListResponse;
import com.valdabex.api.response.NotificationResponse;
import com.valdabex.api.response.RegistrationResponse;
import com.valdabex.api.response.SaveProfileResponse;
import com.valdabex.api.response.UserExistsResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Methods have no bodies; callers obtain an instance from Retrofit.create, whose builder requires
 * the base URL to end in a slash so that relative paths such as getNewsList are appended to it. A
 * Call can run only once, so a retry needs clone().
 */
public interface ApiInterface {


    /**
     * Sent as form-encoded fields; the int page and count are written as decimal text, so page 2
     * with count 10 adds PageNo=2 and Count=10 to the body, and a null UserID or type leaves that
     * field out.
     */
    @FormUrlEncoded
    @POST("getNewsList")
    Call<NewsListResponse> getNews(@Field("UserID") String UserID,
                                   @Field("Type") String type,
                                   @Field("PageNo") int page,
                                   @Field("Count") int count);

    /**
     * Multipart upload: the three RequestBody values become parts named UserID, NewsDescription
     * and token, while each element of images is added as its own part and must carry its own form
     * name and file name, since the annotation gives none; an empty array adds no image parts.
     */
    @Multipart
    @POST("addNews")
    Call<BaseResponse> addNews(@Part("UserID") RequestBody userID,
                               @Part("NewsDescription") RequestBody description,
                               @Part MultipartBody.Part[] images,
                               @Part("token") RequestBody token);


    /**
     * The only GET in this interface; the int fills the {cmsid} segment, so getCMS(3) requests
     * getCMSPage/3, and the reply's cmsData map arrives in CMSPageResponse.
     */
    @GET("getCMSPage/{cmsid}")
    Call<CMSPageResponse> getCMS(@Path("cmsid") int cms);

    /**
     * The request object is serialized by the Retrofit converter, so the body keys come from the
     * SerializedName annotations in MyLikeRequest, such as PageNo and Count; Retrofit rejects a
     * null body argument with an IllegalArgumentException.
     */
    @POST("getMyLikes")
    Call<MyLikesResponse> getMyLikes(@Body MyLikeRequest myLikeRequest);

    /**
     * Unlike getUserData and logout, this method takes the token before UserID; arguments are
     * bound by position, so swapping them sends each value under the other's key without any
     * compile error.
     */
    @FormUrlEncoded
    @POST("getNotification")
    Call<NotificationResponse> getNotification(@Field("token") String token,
                                               @Field("UserID") String UserID);

    /**
     * Registration API Request
     */
    @FormUrlEncoded
    @POST("registration")
    Call<RegistrationResponse> registration(@Field("Email") String email,
                                            @Field("Password") String password,
                                            @Field("DeviceID") String deviceID,
                                            @Field("Phone") String phone);

    /**
     * Login API Request
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("Email") String email,
                              @Field("Password") String password,
                              @Field("DeviceID") String deviceID);

    /**
     * API gets the profile dropdown data values
     */
    @POST("getProfileDropdownData")
    Call<GetProfileDropDown> getprofileDropDownData();

    /**
     * API for check user exists.
     */
    @FormUrlEncoded
    @POST("checkuserExist")
    Call<UserExistsResponse> checkUserExists(@Field("Email") String email,
                                             @Field("KeyID") String keyId,
                                             @Field("DeviceID") String deviceID);

    /**
     * Builds a multipart form of 32 parts; userImage has no name in the annotation, so the caller
     * must create it with its own form-data name, and any null argument, the image included, is
     * left out of the request. Every other parameter has the type RequestBody, so the compiler
     * cannot catch two of them passed in the wrong order.
     */
    @Multipart
    @POST("saveProfileData")
    Call<SaveProfileResponse> saveProfile(
            @Part MultipartBody.Part userImage,
            @Part("NameTitle") RequestBody nameTitle,
            @Part("FirstName") RequestBody firstName,
            @Part("MiddleName") RequestBody middleName,
            @Part("LastName") RequestBody lastName,
            @Part("NickName") RequestBody nickName,
            @Part("BirthDate") RequestBody birthDate,
            @Part("Email") RequestBody email,
            @Part("Phone") RequestBody phone,
            @Part("Gender") RequestBody gender,
            @Part("Address") RequestBody address,
            @Part("Race") RequestBody race,
            @Part("Profession") RequestBody profession,
            @Part("Disabilities") RequestBody disableties,
            @Part("Height") RequestBody height,
            @Part("Sex") RequestBody sex,
            @Part("BodyType") RequestBody bodyType,
            @Part("BodyArt") RequestBody bodyArt,
            @Part("Religion") RequestBody religion,
            @Part("LiveWithKids") RequestBody liveWithKids,
            @Part("LiveWithPets") RequestBody liveWithPets,
            @Part("Smokes") RequestBody smokes,
            @Part("Drinks") RequestBody drinks,
            @Part("BioData") RequestBody bio,
            @Part("UserID") RequestBody userId,
            @Part("UserImageUrl") RequestBody userImageUrl,
            @Part("KeyID") RequestBody keyId,
            @Part("Latitude") RequestBody latitude,
            @Part("Longitude") RequestBody longitude,
            @Part("token") RequestBody token,
            @Part("DeviceID") RequestBody deviceId,
            @Part("isFirstTime") RequestBody isFirst);


    /**
     * @param userId
     * @param token  api for get user data
     */
    @FormUrlEncoded
    @POST("getEditData")
    Call<GetEditUserDataResponse> getUserData(@Field("UserID") String userId,
                                              @Field("token") String token);

    /**
     * @param token
     * @param userId api get's ads data
     */
    @FormUrlEncoded
    @POST("getAds")
    Call<AdsResponse> getAds(@Field("token") String token,
                             @Field("UserID") String userId);


    /**
     * Takes the token first and UserID second, the same order as getAds; the reply carries only
     * the shared BaseResponse fields.
     */
    @FormUrlEncoded
    @POST("paymentSuccess")
    Call<BaseResponse> paymentSuccess(@Field("token") String token,
                                      @Field("UserID") String userId);

    /**
     * @param userId
     * @param token
     */
    @FormUrlEncoded
    @POST("logout")
    Call<LogoutResponse> logout(@Field("UserID") String userId,
                                @Field("token") String token);


    /**
     * @param token
     * @param userId
     * @param otheruserid api for checking whether this user has been deleted
     */
    @FormUrlEncoded
    @POST("getUserDeleted")
    Call<IsUserDeleteResponse> isUserDeleted(@Field("token") String token,
                                             @Field("UserID") String userId,
                                             @Field("otherUserID") String otheruserid);

    /**
     * Sends the name parts and the birth date as plain text fields together with UserID and token;
     * the reply brings the compatibility message, score and prospects as strings.
     */
    @FormUrlEncoded
    @POST("myCompatibility")
    Call<CompatiblityResponse> checkCompatibility(@Field("FirstName") String firstName,
                                                  @Field("MiddleName") String middleName,
                                                  @Field("LastName") String lastName,
                                                  @Field("NickName") String nickName,
                                                  @Field("BirthDate") String birthDate,
                                                  @Field("UserID") String userId, @Field("token") String token);

    /**
     * Takes UserID before token, the reverse of paymentSuccess, and returns only the BaseResponse
     * fields.
     */
    @FormUrlEncoded
    @POST("deleteUserAccount")
    Call<BaseResponse> deleteaccount(@Field("UserID") String userId, @Field("token") String token);

    /**
     * @param userId
     * @param token  api for getting discovery setting data
     */
    @FormUrlEncoded
    @POST("getEditUserDiscoverySetting")
    Call<GetDiscoverySettingDataResponse> getDiscoverySettingData(@Field("UserID") String userId,
                                                                  @Field("token") String token);

    /**
     * API for update swipe like status
     */
    @POST("saveMyMatchedUsersLike")
    Call<BaseResponse> updateSwipeStatus(@Body LikeSuperLikeRequest request);

    /**
     * @param deviceId
     * @param userId
     * @param token
     */
    @FormUrlEncoded
    @POST("updateDeviceID")
    Call<BaseResponse> updateFirebaseToken(@Field("DeviceID") String deviceId,
                                           @Field("UserID") String userId,
                                           @Field("token") String token);

    /**
     * The positional order is UserID, token, Message, then toUserID; the sender and recipient IDs
     * are both plain strings, so exchanging them compiles but addresses the other user.
     */
    @FormUrlEncoded
    @POST("chatNotification")
    Call<BaseResponse> chatNotification(@Field("UserID") String userId,
                                        @Field("token") String token,
                                        @Field("Message") String Message,
                                        @Field("toUserID") String toUserId);

    /**
     * @param email
     */
    @FormUrlEncoded
    @POST("forgotpassword")
    Call<BaseResponse> forgotPassword(@Field("Email") String email);

    /**
     * @param userId
     * @param token  api for get our matched user list.
     */

    @FormUrlEncoded
    @POST("getMyMatchedUserList")
    Call<MatchScreenResponse> getMatchedUserList(@Field("UserID") String userId,
                                                 @Field("token") String token);

    /**
     * @param maxDistance
     * @param fromAge
     * @param toAge
     * @param availableStatus
     * @param showmeMale
     * @param showmeFemale
     * @param token
     * @param userId
     */

    @FormUrlEncoded
    @POST("saveUserDiscoverySetting")
    Call<BaseResponse> saveDiscoverySettingData(@Field("UserID") String userId,
                                                @Field("MaxDistance") String maxDistance,
                                                @Field("FromAge") String fromAge,
                                                @Field("ToAge") String toAge,
                                                @Field("AgeFrom") String AgeFrom,
                                                @Field("AgeTo") String AgeTo,
                                                @Field("AvailableStatus") String availableStatus,
                                                @Field("ShowMeMale") String showmeMale,
                                                @Field("ShowMeFemale") String showmeFemale,
                                                @Field("token") String token,
                                                @Field("notificationNewMatches") String notificationNewMatches,
                                                @Field("notificationReceiveMessages") String notificationRecieveMessages,
                                                @Field("notificationLikeSuperlike") String notificationlikeSuperlike,
                                                @Field("notificationInAppVibration") String notificationInAppVibration,
                                                @Field("FilterDisabilities") String FilterDisabilities,
                                                @Field("FilterSex") String FilterSex,
                                                @Field("FilterBodyType") String FilterBodyType,
                                                @Field("FilterBodyArt") String FilterBodyArt,
                                                @Field("FilterReligion") String FilterReligion,
                                                @Field("FilterLiveWithKids") String FilterLiveWithKids,
                                                @Field("FilterLiveWithPets") String FilterLiveWithPets,
                                                @Field("FilterDrinks") String FilterDrinks,
                                                @Field("FilterSmokes") String FilterSmokes,
                                                @Field("FilterHeight") String FilterHeight,
                                                @Field("FilterRace") String FilterRace);

}
