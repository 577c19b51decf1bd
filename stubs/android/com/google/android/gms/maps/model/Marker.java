// Stand-in for the Google Maps SDK (needs Google Play services, absent here): a marker on the stand-in map view.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final BitmapDescriptor icon;
    private final View map;
    private LatLng position;

    public Marker(MarkerOptions options, View map) {
        this.icon = options.getIcon();
        this.position = options.getPosition();
        this.map = map;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.invalidate();
    }
}
