package com.valdabex.chatModule

/**
 * Gathers the chat module's keys, status and message-type labels, and limits in a companion
 * object, so callers read them as Constants.NAME without an instance.
 */
class Constants {

    companion object {
        /**
         * The only mutable value here. It stays empty until other code assigns the current user.
         */
        var CURRENT_USER = ""

        val CHAT_BOX_ID_CODE = "chat_box_id_code"
        val STATUS_SENT = "SENT"
        val STATUS_UNREAD = "UNREAD"
        val STATUS_READ = "READ"
        val TYPE_TEXT = "TEXT"
        val CHAT_USER = "CHAT_USER"
        val IMAGEFOLDER = "IMAGEFOLDER"
        /**
         * The backslash keeps the dollar sign literal, so Kotlin does not treat it as a string
         * template.
         */
        val ERROR_UPLOAD_CODE = "ERROR_UPLOADING_DATA_\$)@)!*@"
        val TYPE_IMAGE = "IMAGE"
        val FOLDERNAME = "FirebaseChat"
        val TYPE_AUDIO = "AUDIO"
        val MAX_REC_DUR = 600000
        val MAX_MSG_COUNT = 20
        val CHAT_BOX_TOTAL_MESSAGES = "CHAT_BOX_MSG_TOTAL_COUNT"
        val CHAT_USER_ID = "CHAT_USER_ID"
        val CHAT_USER_NAME = "CHAT_USER_NAME"
        val CHAT_USER_PROFILE_IMG = "CHAT_USER_PROFILE_IMAGE"
        val CHAT_USER_UNREAD = "CHAT_USER_UNREAD_PROFILE_COUNT"
        val CHAT_USER_ONLINE = "CHAT_USER_ONLINE"
        val KEY_URL_IMAGE_VIEW = "KEY_URL_IMAGEVIew"
    }
}
