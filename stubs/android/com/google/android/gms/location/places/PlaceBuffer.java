// Stand-in for the legacy Google Places API (not served here): the places found by id, with the call's status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class PlaceBuffer implements Result, Releasable {
    private final List<Place> places;
    private final Status status;

    PlaceBuffer(List<Place> places, Status status) {
        this.places = new ArrayList<>(places);
        this.status = status;
    }

    public Place get(int position) {
        return places.get(position);
    }

    public int getCount() {
        return places.size();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void release() {
        places.clear();
    }
}
