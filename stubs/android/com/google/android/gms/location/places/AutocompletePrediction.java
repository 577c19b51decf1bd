// Stand-in for the legacy Google Places API (not served here): one suggested place.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The whole place text; the style is not applied. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}
