// Stand-in for Google Play services' fused location (the services app is absent here): hands the listener the
// position Android's LocationManager holds (GPS first, then network), on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public final class FusedLocationProviderApi {
    private final Set<LocationListener> listeners = new HashSet<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null && listener != null) {
            final Location found = location;
            listeners.add(listener);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listeners.remove(listener)) listener.onLocationChanged(found);
            });
        }
    }

    /** A position not yet handed over is no longer handed to this listener. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        listeners.remove(listener);
    }
}
