/*
 * Stores and reads the user's session, profile and setting values in one SharedPreferences file
 * opened in private mode. Every accessor goes through get(), which reads the static application
 * field, so setApplicationContext must run before any other call or get() throws
 * NullPointerException. Each setter builds its own editor and calls commit(), which writes on the
 * calling thread and returns whether the write succeeded. Getters fall back to a fixed default
 * when a key was never written: an empty string for text values and a per-setting boolean for
 * flags.
 */
package com.valdabex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdabex.DatingApplication;

public class AppPreferences {
    private static final String PREFERENCE_NAME = "DatingApp";
    /**
     * Set once by setApplicationContext and read on every accessor call; it has package access, so
     * other classes in this package can also read or replace it.
     */
    static DatingApplication application;
    /**
     * These three keys are private, so their values can only be reached through this class's
     * accessors, while the public key constants can also be used directly by other code.
     */
    private static final String USER_ID= "userId";
    private static final String KEY_ID= "keyid";
    public static final String USER_FIRST_NAME= "firstname";
    public static final String USER_LAST_NAME= "lastname";
    public static final String USER_MIDDLE_NAME= "middlename";
    public static final String USER_EMAIL= "email";
    public static final String USER_ADDRESS= "address";
    private static final String USER_MOBILE_NUM= "user_mobile_num";
    public static final String USER_DEVICE_ID= "deviceid";
    public static final String FIREBASE_TOKEN= "firebasetoken";
    public static final String USER_TOKEN= "token";
    public static final String USER_IS_LOGIN= "isLogin";
    public static final String USER_IMAGE= "userimage";
    /* User setting Parameters */
    public static final String NOTI_NEW_MATCHES= "noti_newmsg";
    /**
     * The key strings, not the constant names, are what is stored on disk, so renaming a constant
     * is harmless but changing its string value leaves values saved under the old key unreadable;
     * NOTI_NEW_MATCHES, for example, is stored under "noti_newmsg".
     */
    public static final String NOTI_RECEIVE_MESSAGES= "noti_receive";
    public static final String NOTI_LIKE_SUPERLIKE= "noti_superlike";
    public static final String NOTI_IN_APP_VIBRATION= "noti_inapp";
    public static final String IS_PRIVACY_ACCEPTED= "is_privacy_accepted";
    public static final String IS_GOOGLE_LOGIN= "google_login";
    public static final String IS_FACEBOOK_LOGIN= "facebook_login";
    public static final String IS_INSTAGRAM_LOGIN= "instagram_login";

    public static void setApplicationContext(DatingApplication application) {
        AppPreferences.application = application;
    }


    /**
     * Looked up on every call rather than cached in a field, so it works as soon as the
     * application is set; MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences get() {
        return application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean setFirebaseToken(String value) {
        // commit() blocks until the write finishes and returns false if it fails; every setter
        // here follows the same pattern, so calling them from the main thread does disk I/O on
        // that thread.
        return get().edit().putString(FIREBASE_TOKEN, value).commit();
    }

    public static String getFirebaseToken() {
        // A key that was never written reads back as an empty string rather than null.
        return get().getString(FIREBASE_TOKEN,"");
    }
    public static boolean setUserId(String value) {
        return get().edit().putString(USER_ID, value).commit();
    }

    public static String getUserId() {
        return get().getString(USER_ID,"");
    }

    public static boolean setKeyId(String value) {
        return get().edit().putString(KEY_ID, value).commit();
    }

    public static String getKeyId() {
        return get().getString(KEY_ID,"");
    }


    public static boolean setEmail(String email) {
        return get().edit().putString(USER_EMAIL, email).commit();
    }

    public static String getEmail() {
        return get().getString(USER_EMAIL,"");
    }

    public static boolean setUserMobileNum(String number) {
        return get().edit().putString(USER_MOBILE_NUM, number).commit();
    }

    public static String getUserMobileNum() {
        return get().getString(USER_MOBILE_NUM,"");
    }

    public static String getUserDeviceId() {
        return get().getString(USER_DEVICE_ID, "");
    }

    public static boolean setUserDeviceId(String value) {
        return get().edit().putString(USER_DEVICE_ID, value).commit();
    }

    public static String getUserFirstName() {
        return get().getString(USER_FIRST_NAME, "");
    }

    public static boolean setUserFirstName(String value) {
        return get().edit().putString(USER_FIRST_NAME, value).commit();
    }

    public static String getUserLastName() {
        return get().getString(USER_LAST_NAME, "");
    }

    public static boolean setUserLastName(String value) {
        return get().edit().putString(USER_LAST_NAME, value).commit();
    }

    public static String getUserMiddleName() {
        return get().getString(USER_MIDDLE_NAME, "");
    }

    public static boolean setUserMiddleName(String value) {
        return get().edit().putString(USER_MIDDLE_NAME, value).commit();
    }

    public static String getUserAddress() {
        return get().getString(USER_ADDRESS, "");
    }

    public static boolean setUserAddress(String value) {
        return get().edit().putString(USER_ADDRESS, value).commit();
    }

    public static String getUserToken() {
        return get().getString(USER_TOKEN,"");
    }

    public static boolean setUserToken(String value) {
        return get().edit().putString(USER_TOKEN, value).commit();
    }


    public static boolean isUserLogin() {
        // Defaults to false, so a fresh install reads as logged out until setUserLogin(true) has
        // been committed.
        return get().getBoolean(USER_IS_LOGIN,false);
    }
    
    public static boolean setUserLogin(boolean value){
        return  get().edit().putBoolean(USER_IS_LOGIN,value).commit();
    }

    public static String getUserImage() {
        return get().getString(USER_IMAGE, "");
    }

    public static boolean setUserImage(String value) {
        return get().edit().putString(USER_IMAGE, value).commit();
    }

    /* Set Notification in Setting */

    public static boolean setNotiNewMatches(boolean value){
        return  get().edit().putBoolean(NOTI_NEW_MATCHES,value).commit();
    }

    public static boolean isNotiNewMatches() {
        // The new-matches, receive-messages and like/superlike switches default to true, so they
        // count as on until the user turns them off, whereas in-app vibration defaults to false.
        return get().getBoolean(NOTI_NEW_MATCHES,true);
    }

    public static boolean setPrivacyAccepted(boolean value){
        return  get().edit().putBoolean(IS_PRIVACY_ACCEPTED,value).commit();
    }

    public static boolean isPrivacyAccepted() {
        // Defaults to false, so privacy reads as not accepted until setPrivacyAccepted(true) is
        // stored.
        return get().getBoolean(IS_PRIVACY_ACCEPTED,false);
    }

    public static boolean setNotiReceiveMsg(boolean value){
        return  get().edit().putBoolean(NOTI_RECEIVE_MESSAGES,value).commit();
    }

    public static boolean isNotiReceiveMsg() {
        return get().getBoolean(NOTI_RECEIVE_MESSAGES,true);
    }

    public static boolean setLikeSuperLike(boolean value){
        return  get().edit().putBoolean(NOTI_LIKE_SUPERLIKE,value).commit();
    }

    public static boolean isLikeSuperLike() {
        return get().getBoolean(NOTI_LIKE_SUPERLIKE,true);
    }

    public static boolean setInAppVibration(boolean value){
        return  get().edit().putBoolean(NOTI_IN_APP_VIBRATION,value).commit();
    }

    public static boolean isInAppVibration() {
        return get().getBoolean(NOTI_IN_APP_VIBRATION,false);
    }

    public static boolean setIsFacebookLogin(boolean value){
        return  get().edit().putBoolean(IS_FACEBOOK_LOGIN,value).commit();
    }

    public static boolean isFacebookLogin() {
        // The three social-login flags are separate keys that all default to false; no setter here
        // clears one flag when another is set, so more than one can be true at the same time.
        return get().getBoolean(IS_FACEBOOK_LOGIN,false);
    }

    public static boolean setIsGoogleLogin(boolean value){
        return  get().edit().putBoolean(IS_GOOGLE_LOGIN,value).commit();
    }

    public static boolean isGoogleLogin() {
        return get().getBoolean(IS_GOOGLE_LOGIN,false);
    }
    public static boolean setIsInstagramLogin(boolean value){
        return  get().edit().putBoolean(IS_INSTAGRAM_LOGIN,value).commit();
    }

    public static boolean isInstagramLogin() {
        return get().getBoolean(IS_INSTAGRAM_LOGIN,false);
    }
}
