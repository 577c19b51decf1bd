// Stand-in for Google Play services' API handle (the services app is absent here): names an API a client adds.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
