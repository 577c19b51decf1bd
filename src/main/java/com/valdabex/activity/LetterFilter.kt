/*
 * Input filter that accepts an edit only when every inserted character is an ASCII Latin letter.
 */
package com.valdabex.activity

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Matcher
import java.util.regex.Pattern

internal object LetterFilter : InputFilter {
        override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
        ): String? {
            for (chunk in start until end) {
                val pattern =
                    Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz]*")
                val matcher: Matcher = pattern.matcher(source[chunk].toString())
                if (!matcher.matches()) {
                    // An empty result discards the whole inserted span, so pasting "ab1" adds
                    // nothing.
                    return ""
                }
            }
            // Null keeps the edit; deletions have start equal to end and skip the loop.
            return null
        }
    }
