/*
 * Converts one geocoder result into an Address. It copies the formatted address line, then walks
 * every address component and stores the component's long name in each Address field that matches
 * one of its type tags. Coordinates, id, name and country id are left for the caller to set.
 */
package com.valdabex.chatModule.utilities;

import com.valdabex.chatModule.models.Address;
import com.valdabex.chatModule.models.GeoCoderResponse.AddressComponent;
import com.valdabex.chatModule.models.GeoCoderResponse.GeoCoderResult;

import java.util.List;

/**
 * Holds no state, so one instance can parse any number of results.
 */
public class GeoCoderDataParcer {
    public GeoCoderDataParcer() {
    }

    /**
     * The result, its component list and each component's type list must be non-null; a null in
     * any of them throws a NullPointerException in the loops below.
     */
    public Address parseGeoCoderResult(GeoCoderResult result) {
        Address address = new Address();
        List<AddressComponent> addressComponents = result.getAddressComponents();
        address.setFormatedAddress(result.getFormattedAddress());

        // Components are handled in response order, so when two share a type, the later long name
        // replaces the earlier one; two components both typed locality leave the second name in
        // place.
        for (AddressComponent objAddressComponent : addressComponents) {
            // A component can carry several type tags, and each matching tag writes the same long
            // name; a component typed sublocality and sublocality_level_1 fills both fields.
            for (String checktype : objAddressComponent.getTypes()) {
                // A String switch compares with equals and throws on a null tag. A tag with no
                // matching case has no effect, since there is no default branch.
                switch (checktype) {
                    // Each case stores getLongName(); no other value of the component is read.
                    case "street_number":
                        address.setStreet_number(objAddressComponent.getLongName());
                        break;
                    case "street_address":
                        address.setStreet_address(objAddressComponent.getLongName());
                        break;
                    case "route":
                        address.setRoute(objAddressComponent.getLongName());
                        break;
                    case "establishment":
                        address.setEstablishment(objAddressComponent.getLongName());
                        break;
                    case "country":
                        address.setCountry(objAddressComponent.getLongName());
                        break;
                    case "administrative_area_level_1":
                        address.setAdministrative_area_level_1(objAddressComponent.getLongName());
                        break;
                    case "administrative_area_level_2":
                        address.setAdministrative_area_level_2(objAddressComponent.getLongName());
                        break;
                    case "administrative_area_level_3":
                        address.setAdministrative_area_level_3(objAddressComponent.getLongName());
                        break;
                    case "administrative_area_level_4":
                        address.setAdministrative_area_level_4(objAddressComponent.getLongName());
                        break;
                    case "administrative_area_level_5":
                        address.setAdministrative_area_level_5(objAddressComponent.getLongName());
                        break;
                    case "colloquial_area":
                        address.setColloquial_area(objAddressComponent.getLongName());
                        break;
                    case "locality":
                        address.setLocality(objAddressComponent.getLongName());
                        break;
                    case "sublocality":
                        address.setSublocality(objAddressComponent.getLongName());
                        break;
                    case "sublocality_level_1":
                        address.setSublocality_level_1(objAddressComponent.getLongName());
                        break;
                    case "sublocality_level_2":
                        address.setSublocality_level_2(objAddressComponent.getLongName());
                        break;
                    case "sublocality_level_3":
                        address.setSublocality_level_3(objAddressComponent.getLongName());
                        break;
                    case "sublocality_level_4":
                        address.setSublocality_level_4(objAddressComponent.getLongName());
                        break;
                    case "sublocality_level_5":
                        address.setSublocality_level_5(objAddressComponent.getLongName());
                        break;
                    case "neighborhood":
                        address.setNeighborhood(objAddressComponent.getLongName());
                        break;
                    case "premise":
                        address.setPremise(objAddressComponent.getLongName());
                        break;
                    case "subpremise":
                        address.setSubpremise(objAddressComponent.getLongName());
                        break;
                    case "postal_code":
                        address.setPostal_code(objAddressComponent.getLongName());
                        break;
                }
            }
        }
        // The returned Address still has null coordinates; GeoCoderService sets them after
        // parsing.
        return address;
    }
}
