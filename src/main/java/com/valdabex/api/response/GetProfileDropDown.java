/*
 * Reply of getprofileDropDownData: each list key in the body becomes an ArrayList of option
 * strings. Most options come in two lists, a plain one such as SexList and a Filter one such as
 * FilterSexList, each held in its own field. Getters return the stored list itself, so a caller
 * that edits a returned list changes this object too.
 */
package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetProfileDropDown extends BaseResponse {


    /**
     * Each explicit null initializer matches Java's default; a key missing from the reply leaves
     * its list null, so callers should check before iterating.
     */
    @SerializedName("NameTitleList")
    private ArrayList<String> nameTitleList = null;

    @SerializedName("DisabilitiesList")
    private ArrayList<String> disabilitiesList = null;

    @SerializedName("SexList")
    private ArrayList<String> sexList = null;


    /**
     * FilterSexList is read by getSexFilterList, with the word order swapped.
     */
    @SerializedName("FilterSexList")
    private ArrayList<String> sexFilterList = null;

    @SerializedName("BodyTypeList")
    private ArrayList<String> bodyTypeList = null;

    /**
     * BodyArtsList and FilterBodyArtsList pair with getBodyArtsList and getFilterbodyArtsList.
     */
    @SerializedName("BodyArtsList")
    private ArrayList<String> bodyArtsList = null;

    @SerializedName("FilterBodyArtsList")
    private ArrayList<String> filterbodyArtsList = null;


    @SerializedName("ReligionList")
    private ArrayList<String> religionList = null;

    @SerializedName("KidsAgeList")
    private ArrayList<String> kidsAgeList = null;

    /**
     * PetsList is stored in livewithpetsList and returned by getLivewithpetsList, so a search for
     * the key name will not find the getter.
     */
    @SerializedName("PetsList")
    private ArrayList<String> livewithpetsList = null;

    @SerializedName("DrinksList")
    private ArrayList<String> drinkList = null;

    /**
     * SmokeHabitList is read by getSmokeHabitList, and DrinksList by getDrinkList.
     */
    @SerializedName("SmokeHabitList")
    private ArrayList<String> smokeHabitList = null;

    @SerializedName("HeightList")
    private ArrayList<String> heightList = null;

    @SerializedName("RaceList")
    private ArrayList<String> raceList = null;

    @SerializedName("FilterRaceList")
    private ArrayList<String> filterRaceList = null;

    @SerializedName("ProfessionList")
    private ArrayList<String> professionList = null;

    @SerializedName("FilterDisabilitiesList")
    private ArrayList<String> filterDisabilitiesList = null;

    /**
     * FilterKidsAgeList, FilterDrinksList and FilterSmokeHabitList are the only lists with
     * setters; the rest change only when Gson fills them.
     */
    @SerializedName("FilterKidsAgeList")
    private ArrayList<String> filterKidsAgeList;

    @SerializedName("FilterPetsList")
    private ArrayList<String> filterPetsList = null;

    @SerializedName("FilterDrinksList")
    private ArrayList<String> filterDrinkList;

    public ArrayList<String> getFilterKidsAgeList() {
        return filterKidsAgeList;
    }

    public void setFilterKidsAgeList(ArrayList<String> filterKidsAgeList) {
        this.filterKidsAgeList = filterKidsAgeList;
    }

    public ArrayList<String> getFilterDrinkList() {
        return filterDrinkList;
    }

    public void setFilterDrinkList(ArrayList<String> filterDrinkList) {
        this.filterDrinkList = filterDrinkList;
    }

    public ArrayList<String> getFilterSmokeList() {
        return filterSmokeList;
    }

    public void setFilterSmokeList(ArrayList<String> filterSmokeList) {
        this.filterSmokeList = filterSmokeList;
    }

    /**
     * Declared after its accessors; FilterSmokeHabitList is exposed as getFilterSmokeList, and
     * declaration order does not affect Gson.
     */
    @SerializedName("FilterSmokeHabitList")
    private ArrayList<String> filterSmokeList;

    public ArrayList<String> getNameTitleList() {
        return nameTitleList;
    }

    public ArrayList<String> getRaceList() {
        return raceList;
    }

    public ArrayList<String> getProfessionList() {
        return professionList;
    }

    public ArrayList<String> getBodyTypeList() {
        return bodyTypeList;
    }

    public ArrayList<String> getBodyArtsList() {
        return bodyArtsList;
    }

    public ArrayList<String> getReligionList() {
        return religionList;
    }

    public ArrayList<String> getKidsAgeList() {
        return kidsAgeList;
    }

    public ArrayList<String> getSmokeHabitList() {
        return smokeHabitList;
    }

    public ArrayList<String> getDrinkList() {
        return drinkList;
    }

    public ArrayList<String> getDisabilitiesList() {
        return disabilitiesList;
    }

    public ArrayList<String> getSexList() {
        return sexList;
    }

    public ArrayList<String> getLivewithpetsList() {
        return livewithpetsList;
    }

    public ArrayList<String> getHeightList() {
        return heightList;
    }

    public ArrayList<String> getFilterDisabilitiesList() {
        return filterDisabilitiesList;
    }

    public ArrayList<String> getFilterPetsList() {
        return filterPetsList;
    }

    public ArrayList<String> getFilterbodyArtsList() {
        return filterbodyArtsList;
    }

    public ArrayList<String> getSexFilterList() {
        return sexFilterList;
    }

    public ArrayList<String> getFilterRaceList() {
        return filterRaceList;
    }
}
