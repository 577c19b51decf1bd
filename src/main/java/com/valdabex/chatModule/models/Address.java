/*
 * Holds one place from a geocoding lookup: a formatted address line, one string per address
 * component type, coordinates, and an id, name and country id that callers set. Component strings
 * start as "" so a missing part reads as empty text rather than null, while the id, name, country
 * id and coordinates start null. GeoCoderDataParcer fills the component fields and GeoCoderService
 * then adds the coordinates. Being Serializable, a whole Address can be written and read back
 * through Java serialization.
 */
package com.valdabex.chatModule.models;

import java.io.Serializable;

public class Address implements Serializable {
    /**
     * edit_id and editName start null and the parser never sets them, so a freshly parsed Address
     * has neither an id nor a name.
     */
    String edit_id, editName;
    /**
     * Each component string starts as "" so a result lacking that component still reads as empty,
     * not null; passing null to a setter replaces the default with null.
     */
    String street_address = "", route = "", establishment = "";
    String country = "", administrative_area_level_1 = "", administrative_area_level_2 = "";
    String administrative_area_level_3 = "", administrative_area_level_4 = "", administrative_area_level_5 = "";
    String colloquial_area = "", locality = "", sublocality = "", sublocality_level_1 = "";
    String sublocality_level_2 = "", sublocality_level_3 = "", sublocality_level_4 = "", sublocality_level_5 = "";
    String neighborhood = "", premise = "", subpremise = "", postal_code = "", formatedAddress = "";
    /**
     * Starts null and is not filled by the parser; only setCountryId assigns it.
     */
    String countryId;
    /**
     * Boxed Double so that an unknown position is null; the setters take a primitive double and
     * autobox it, so a setter cannot clear a value back to null. Both fields are public, so other
     * code can also write them directly.
     */
    public Double lattitude, longitude;
    /**
     * Defaults to false; neither this class nor the parser changes it, so it stays false unless a
     * caller uses setSavePermanent.
     */
    private boolean savePermanent = false;

    /**
     * getId and setId are aliases for getEdit_id and setEdit_id; both pairs read and write the
     * same edit_id field.
     */
    public String getId() {
        return edit_id;
    }

    public void setId(String id) {
        this.edit_id = id;
    }

    public String getEdit_id() {
        return edit_id;
    }

    public void setEdit_id(String edit_id) {
        this.edit_id = edit_id;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getEditName() {
        return editName;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public String getStreet_address() {
        return street_address;
    }

    public void setStreet_address(String street_address) {
        this.street_address = street_address;
    }

    public String getRoute() {
        return route;
    }

    public String getEstablishment() {
        return establishment;
    }

    public void setEstablishment(String establishment) {
        this.establishment = establishment;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdministrative_area_level_1() {
        return administrative_area_level_1;
    }

    public void setAdministrative_area_level_1(String administrative_area_level_1) {
        this.administrative_area_level_1 = administrative_area_level_1;
    }

    public String getAdministrative_area_level_2() {
        return administrative_area_level_2;
    }

    public void setAdministrative_area_level_2(String administrative_area_level_2) {
        this.administrative_area_level_2 = administrative_area_level_2;
    }

    public String getAdministrative_area_level_3() {
        return administrative_area_level_3;
    }

    public void setAdministrative_area_level_3(String administrative_area_level_3) {
        this.administrative_area_level_3 = administrative_area_level_3;
    }

    public String getAdministrative_area_level_4() {
        return administrative_area_level_4;
    }

    public void setAdministrative_area_level_4(String administrative_area_level_4) {
        this.administrative_area_level_4 = administrative_area_level_4;
    }

    public String getAdministrative_area_level_5() {
        return administrative_area_level_5;
    }

    public void setAdministrative_area_level_5(String administrative_area_level_5) {
        this.administrative_area_level_5 = administrative_area_level_5;
    }

    public String getColloquial_area() {
        return colloquial_area;
    }

    public void setColloquial_area(String colloquial_area) {
        this.colloquial_area = colloquial_area;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSublocality() {
        return sublocality;
    }

    public void setSublocality(String sublocality) {
        this.sublocality = sublocality;
    }

    public String getSublocality_level_1() {
        return sublocality_level_1;
    }

    public void setSublocality_level_1(String sublocality_level_1) {
        this.sublocality_level_1 = sublocality_level_1;
    }

    public String getSublocality_level_2() {
        return sublocality_level_2;
    }

    public void setSublocality_level_2(String sublocality_level_2) {
        this.sublocality_level_2 = sublocality_level_2;
    }

    public String getSublocality_level_3() {
        return sublocality_level_3;
    }

    public void setSublocality_level_3(String sublocality_level_3) {
        this.sublocality_level_3 = sublocality_level_3;
    }

    public String getSublocality_level_4() {
        return sublocality_level_4;
    }

    public void setSublocality_level_4(String sublocality_level_4) {
        this.sublocality_level_4 = sublocality_level_4;
    }

    public String getSublocality_level_5() {
        return sublocality_level_5;
    }

    public void setSublocality_level_5(String sublocality_level_5) {
        this.sublocality_level_5 = sublocality_level_5;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getPremise() {
        return premise;
    }

    public void setPremise(String premise) {
        this.premise = premise;
    }

    public String getSubpremise() {
        return subpremise;
    }

    public void setSubpremise(String subpremise) {
        this.subpremise = subpremise;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getFormatedAddress() {
        return formatedAddress;
    }

    public void setFormatedAddress(String formatedAddress) {
        this.formatedAddress = formatedAddress;
    }

    /**
     * Returns null until setLattitude has been called, so unboxing the result into a double before
     * then throws a NullPointerException.
     */
    public Double getLattitude() {
        return lattitude;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    /**
     * Null until setLongitude is called, the same as the latitude getter.
     */
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isSavePermanent() {
        return savePermanent;
    }

    public void setSavePermanent(boolean savePermanent) {
        this.savePermanent = savePermanent;
    }

    /**
     * Unlike the package-private component fields above, this one is private and so can only be
     * reached through its accessors. It also defaults to "" and the parser fills it from the
     * street_number component type.
     */
    private String street_number = "";

    public String getStreet_number() {
        return street_number;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    /**
     * Builds a one-line debug string with the fields in a fixed order. Null fields print as the
     * text null, and establishment and street_number do not appear.
     */
    @Override
    public String toString() {
        return "Address{" +
                "edit_id='" + edit_id + '\'' +
                ", editName='" + editName + '\'' +
                ", formatedAddress='" + formatedAddress + '\'' +
                ", street_address='" + street_address + '\'' +
                ", route='" + route + '\'' +
                ", country='" + country + '\'' +
                ", administrative_area_level_1='" + administrative_area_level_1 + '\'' +
                ", administrative_area_level_2='" + administrative_area_level_2 + '\'' +
                ", administrative_area_level_3='" + administrative_area_level_3 + '\'' +
                ", administrative_area_level_4='" + administrative_area_level_4 + '\'' +
                ", administrative_area_level_5='" + administrative_area_level_5 + '\'' +
                ", colloquial_area='" + colloquial_area + '\'' +
                ", locality='" + locality + '\'' +
                ", sublocality='" + sublocality + '\'' +
                ", sublocality_level_1='" + sublocality_level_1 + '\'' +
                ", sublocality_level_2='" + sublocality_level_2 + '\'' +
                ", sublocality_level_3='" + sublocality_level_3 + '\'' +
                ", sublocality_level_4='" + sublocality_level_4 + '\'' +
                ", sublocality_level_5='" + sublocality_level_5 + '\'' +
                ", neighborhood='" + neighborhood + '\'' +
                ", premise='" + premise + '\'' +
                ", subpremise='" + subpremise + '\'' +
                ", postal_code='" + postal_code + '\'' +
                ", lattitude=" + lattitude +
                ", longitude=" + longitude +
                ", countryId='" + countryId + '\'' +
                ", savePermanent=" + savePermanent +
                '}';
    }
}
