/*
 * Bundles two people's names and avatars, one male and one female slot, with a MatchingModel
 * result so they travel together as one serializable object.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

public class MatchingIntentModel implements Serializable {
    private String maleAvatar;

    private String maleName;
    private String femaleAvatar;
    private String femaleName;
    /**
     * For Java serialization MatchingModel must itself be Serializable, since this field is
     * written with the rest of the object.
     */
    private MatchingModel data;

    public MatchingModel getData() {
        return data;
    }

    public void setData(MatchingModel data) {
        this.data = data;
    }

    public String getMaleName() {
        return maleName;
    }

    public void setMaleName(String maleName) {
        this.maleName = maleName;
    }

    public String getMaleAvatar() {
        return maleAvatar;
    }

    public void setMaleAvatar(String maleAvatar) {
        this.maleAvatar = maleAvatar;
    }

    public String getFemaleName() {
        return femaleName;
    }

    public void setFemaleName(String femaleName) {
        this.femaleName = femaleName;
    }

    public String getFemaleAvatar() {
        return femaleAvatar;
    }

    public void setFemaleAvatar(String femaleAvatar) {
        this.femaleAvatar = femaleAvatar;
    }
}
