/*
 * Holds the Gson-mapped pieces of one geocoding result: the formatted address, the address
 * components with their type tags, and a geometry that wraps a latitude/longitude location. Gson
 * fills each field from the JSON key in @SerializedName. The nested classes are static, so Gson
 * can create them without an outer instance. Each one is Serializable, so a whole result can be
 * passed along as one value. A key missing from the reply leaves its object field null.
 */
package com.valdabex.chatModule.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Element types of a geocoding reply ("results" of GeoCoderResponseModel), named by the JSON
 * keys of that reply.
 */
public class GeoCoderResponse {

    /**
     * One entry of the reply's result list. Reach the coordinates through
     * getGeometry().getLocation().
     */
    public static class GeoCoderResult implements Serializable {
        @SerializedName("formatted_address")
        String formattedAddress;

        @SerializedName("address_components")
        List<AddressComponent> addressComponents;

        @SerializedName("geometry")
        Geometry geometry;

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public List<AddressComponent> getAddressComponents() {
            return addressComponents;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry implements Serializable {
        @SerializedName("location")
        Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location implements Serializable {
        /**
         * Primitive doubles, so a missing lat or lng key reads as 0.0 and cannot be told apart
         * from a real zero coordinate.
         */
        @SerializedName("lat")
        double lat;

        @SerializedName("lng")
        double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class AddressComponent implements Serializable {
        @SerializedName("long_name")
        String longName;

        /**
         * A component can carry several type tags. Callers choose a component by checking this
         * list, not by its position in addressComponents.
         */
        @SerializedName("types")
        List<String> types;

        public String getLongName() {
            return longName;
        }

        public List<String> getTypes() {
            return types;
        }
    }
}
