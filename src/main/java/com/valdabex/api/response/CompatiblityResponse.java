/*
 * Reply of checkCompatibility, adding message, score and prospects strings to BaseResponse; the
 * score is kept as text, so a caller that needs a number must parse it.
 */
package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

public class CompatiblityResponse extends BaseResponse {

    @SerializedName("CompatibilityMessage")
    String compatibilityMessage;

    public String getCompatibilityMessage() {
        return compatibilityMessage;
    }

    public void setCompatibilityMessage(String compatibilityMessage) {
        this.compatibilityMessage = compatibilityMessage;
    }

    public String getCompatiblityscore() {
        return compatiblityscore;
    }

    public void setCompatiblityscore(String compatiblityscore) {
        this.compatiblityscore = compatiblityscore;
    }

    /**
     * The position of a field relative to its accessors does not matter to Gson, which matches by
     * the annotated key CompatibilityScore.
     */
    @SerializedName("CompatibilityScore")
    String compatiblityscore;

    @SerializedName("prospects")
    String prospects;

    public String getProspects() {
        return prospects;
    }
}
