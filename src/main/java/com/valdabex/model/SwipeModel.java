/*
 * Plain data holder for one profile card: an image URL, a user id, a name and several profile
 * attributes, all kept as String. Values are set either all at once through the eleven-argument
 * constructor or one at a time through setters. Getters return them exactly as stored, with no
 * conversion.
 */
package com.valdabex.model;

public class SwipeModel {
    /**
     * Numeric-looking fields such as height, weight, likes, super likes and score are also
     * Strings, so nothing here parses or range-checks them and any text, including null, is kept
     * as given.
     */
    private String imgUrl;
    private String personUserId;
    private String personName;
    private String personProf;
    private String personHeight;
    private String personWeight;
    private String personColor;
    private String personLikes;
    private String personSuperLikes;
    private String personScore;
    private String personDescription;

    /**
     * Leaves every field null until its setter runs.
     */
    public SwipeModel() {}

    /**
     * Because all eleven parameters are Strings, passing two in the wrong order still compiles and
     * silently fills the wrong fields, so callers must follow the declared order exactly: image
     * URL, user id, name, profession, height, weight, color, likes, super likes, score,
     * description.
     */
    public SwipeModel(String imgUrl, String personUserId, String personName, String personProf, String personHeight,
                      String personWeight, String personColor, String personLikes, String personSuperLikes, String personScore,
                      String personDescription) {
        this.imgUrl = imgUrl;
        this.personUserId = personUserId;
        this.personName = personName;
        this.personProf = personProf;
        this.personHeight = personHeight;
        this.personWeight = personWeight;
        this.personColor = personColor;
        this.personLikes = personLikes;
        this.personSuperLikes = personSuperLikes;
        this.personScore = personScore;
        this.personDescription = personDescription;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPersonUserId() {
        return personUserId;
    }

    public void setPersonUserId(String personUserId) {
        this.personUserId = personUserId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonProf() {
        return personProf;
    }

    public void setPersonProf(String personProf) {
        this.personProf = personProf;
    }

    public String getPersonHeight() {
        return personHeight;
    }

    public void setPersonHeight(String personHeight) {
        this.personHeight = personHeight;
    }

    public String getPersonWeight() {
        return personWeight;
    }

    public void setPersonWeight(String personWeight) {
        this.personWeight = personWeight;
    }

    public String getPersonColor() {
        return personColor;
    }

    public void setPersonColor(String personColor) {
        this.personColor = personColor;
    }

    public String getPersonLikes() {
        return personLikes;
    }

    public void setPersonLikes(String personLikes) {
        this.personLikes = personLikes;
    }

    public String getPersonSuperLikes() {
        return personSuperLikes;
    }

    public void setPersonSuperLikes(String personSuperLikes) {
        this.personSuperLikes = personSuperLikes;
    }

    public String getPersonScore() {
        return personScore;
    }

    public void setPersonScore(String personScore) {
        this.personScore = personScore;
    }

    public String getPersonDescription() {
        return personDescription;
    }

    public void setPersonDescription(String personDescription) {
        this.personDescription = personDescription;
    }
}
