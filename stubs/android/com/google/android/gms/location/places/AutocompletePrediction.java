// Stand-in for the legacy Google Places API (not served here): one suggested place and where the query matched.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;
    private final int[] matches;

    /** matches holds start and end offsets of the matched parts of fullText, in pairs. */
    AutocompletePrediction(String placeId, String fullText, int[] matches) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.matches = matches;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The whole place text, with the matched parts in the given style (if any). */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        if (matchStyle == null) {
            return fullText;
        }
        SpannableString text = new SpannableString(fullText);
        for (int i = 0; i < matches.length; i += 2) {
            text.setSpan(CharacterStyle.wrap(matchStyle), matches[i], matches[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
