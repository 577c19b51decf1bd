// Stand-in for the legacy Google Places API (not served here): client options; none are needed.
package com.google.android.gms.location.places;

public final class PlacesOptions {
    private PlacesOptions() {
    }
}
