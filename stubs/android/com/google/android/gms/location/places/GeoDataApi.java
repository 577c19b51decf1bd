// Stand-in for the legacy Google Places API (not served here): looks places up by id in the place list.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GeoDataApi {
    GeoDataApi() {
    }

    /** The places in the order of the ids asked for; unknown ids are left out. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<>();
        try {
            List<String[]> rows = Places.rows();
            for (String id : placeIds) {
                for (String[] row : rows) {
                    if (row[0].equals(id)) {
                        places.add(new Place(new LatLng(Double.parseDouble(row[5]), Double.parseDouble(row[6]))));
                    }
                }
            }
        } catch (IOException e) {
            return new PendingResult<>(new PlaceBuffer(places, new Status(CommonStatusCodes.ERROR, e.toString())));
        }
        Status status = places.isEmpty() ? new Status(CommonStatusCodes.ERROR, "not found: " + Arrays.toString(placeIds))
                : new Status(CommonStatusCodes.SUCCESS);
        return new PendingResult<>(new PlaceBuffer(places, status));
    }
}
