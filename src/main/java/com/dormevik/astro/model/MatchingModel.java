/*
 * Holds a constellation match result as three int scores and two display texts, a warning and a
 * suggestion, each set through a plain setter.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Result of a constellation match.
 */
public class MatchingModel implements Serializable {

    /**
     * The overall score; loveScore and longScore are separate figures, and none of the three is
     * bounded or derived from the others here.
     */
    private int score;
    private int loveScore;
    private int longScore;
    private String warning;
    private String suggest;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLoveScore() {
        return loveScore;
    }

    public void setLoveScore(int loveScore) {
        this.loveScore = loveScore;
    }

    public int getLongScore() {
        return longScore;
    }

    public void setLongScore(int longScore) {
        this.longScore = longScore;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}
