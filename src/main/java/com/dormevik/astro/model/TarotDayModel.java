/*
 * Holds the day's tarot card: picture, number and names, an int direction, and texts for element,
 * correlation, constellation, keyword, general meaning and the day's meaning and word. Every field
 * except direction is text, so each can be shown exactly as it was sent.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * The daily tarot card.
 */
public class TarotDayModel implements Serializable {

    private String pic;
    /**
     * The card number is kept as text rather than an int, so it is shown as given and never parsed
     * here.
     */
    private String number;
    private String name;
    /**
     * 0 upright, anything else reversed.
     */
    private int direction;
    private String enName;
    private String element;
    private String correlation;
    private String constellation;
    private String keyWord;
    private String meaning;
    private String dayMeaning;
    private String dayWord;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Test this against 0 only: 0 means upright and any other value, such as 1 or -1, means
     * reversed, so a missing direction reads as upright.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Accepts any int without a check, since every nonzero value already counts as reversed.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getCorrelation() {
        return correlation;
    }

    public void setCorrelation(String correlation) {
        this.correlation = correlation;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getDayMeaning() {
        return dayMeaning;
    }

    public void setDayMeaning(String dayMeaning) {
        this.dayMeaning = dayMeaning;
    }

    public String getDayWord() {
        return dayWord;
    }

    public void setDayWord(String dayWord) {
        this.dayWord = dayWord;
    }
}
