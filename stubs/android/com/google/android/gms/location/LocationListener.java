// Stand-in for Google Play services' fused location (the services app is absent here): receives positions.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
