/*
 * Each inserted character is matched on its own against the letters-or-'#' pattern before the edit
 * is applied.
 */
package com.valdabex.activity

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Accepts only Latin letters and '#'; any other character rejects the whole change.
 */
internal object LetterHashFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): String?{
        for (chunk in start until end) {
            val pattern = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#]*")
            val matcher: Matcher = pattern.matcher(source[chunk].toString())
            if (!matcher.matches()) {
                // An empty string drops the inserted span, so pasting "a#b-" leaves the field
                // unchanged.
                return ""
            }
        }
        // Null keeps the edit, including deletions.
        return null
    }
}
