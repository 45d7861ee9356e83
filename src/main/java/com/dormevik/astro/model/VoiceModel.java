/*
 * Holds one voice card: an int style, the sex, the main voice, level, accuracy, fluency, cost,
 * love, active and heart as text, a word, the owner's name and avatar, a QR code, and the
 * recording's URL and length. Apart from style and voiceTime every value is text, so the card can
 * show each one as received, without formatting.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * A voice card. The scores are only shown as text.
 */
public class VoiceModel implements Serializable {

    /**
     * 1 gold, 2 light, 3 dream, 4 sweet.
     */
    private int style;
    private String sex;
    private String mainVoice;
    private String level;
    private String accuracy;
    private String fluency;
    private String cost;
    private String love;
    private String active;
    private String heart;
    private String word;
    private String name;
    private String avatar;
    private String qrCode;
    /**
     * Address of the recorded audio, left null until set.
     */
    private String voiceUrl;
    /**
     * Length of the recording as an int; its unit is not fixed here, and a missing value reads 0.
     */
    private int voiceTime;

    /**
     * Returns the style code as given; a value outside 1 to 4, including 0 when the field is
     * absent, matches none of the four styles.
     */
    public int getStyle() {
        return style;
    }

    /**
     * Stores any int without a range check, so keeping the value between 1 and 4 is up to the
     * caller.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMainVoice() {
        return mainVoice;
    }

    public void setMainVoice(String mainVoice) {
        this.mainVoice = mainVoice;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getFluency() {
        return fluency;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }
}
