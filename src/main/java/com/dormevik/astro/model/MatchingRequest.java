/*
 * Carries the two constellation names to match, one for each side, as plain text, with no check
 * that either is set.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of getConstellationMatching: the two constellation names.
 */
public class MatchingRequest implements Serializable {

    private String male;
    private String female;

    public String getMale() {
        return male;
    }

    public void setMale(String male) {
        this.male = male;
    }

    public String getFemale() {
        return female;
    }

    public void setFemale(String female) {
        this.female = female;
    }
}
