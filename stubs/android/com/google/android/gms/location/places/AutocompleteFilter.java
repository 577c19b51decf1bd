// Stand-in for the legacy Google Places API (not served here): a prediction filter; none is applied.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
