/*
 * Holds the signed-in user: uid and token, profile texts, the bound phone, QQ and WeChat flags, an
 * account status, the constellation with its icon, and a star-coin balance. Each field is a plain
 * getter and setter pair with no checks. Instances are kept as a Java-serialized object, so every
 * field type must itself be serializable; a field of a non-serializable type would make storing
 * the user throw.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * The signed-in user as returned by login, register, syncUser and updateUser. It is stored in the
 * preferences through Java serialization, so it must stay Serializable.
 */
public class UserModel implements Serializable {

    private int uid;
    /**
     * Token returned with the user; it lives in the same serialized object as the profile, so it
     * is saved and restored along with it.
     */
    private String token;
    private String nick;
    private String avatar;
    private String sex;
    private String birthday;
    private String nowAddress;
    private String phone;
    /**
     * 1 when a QQ account is bound.
     */
    private int qqStatus;
    /**
     * 1 when a WeChat account is bound.
     */
    private int wechatStatus;
    /**
     * 0 disabled, 1 normal, 2 profile not completed yet.
     */
    private int status;
    /**
     * Constellation name as text, taken as sent rather than derived from the birthday here.
     */
    private String constellation;
    /**
     * Icon URL.
     */
    private String constellationIcon;
    /**
     * Star-coin balance.
     */
    private int starPrice;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public void setNowAddress(String nowAddress) {
        this.nowAddress = nowAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Only 1 marks a bound account, and 0 or any other value means not bound; wechatStatus follows
     * the same rule.
     */
    public int getQqStatus() {
        return qqStatus;
    }

    public void setQqStatus(int qqStatus) {
        this.qqStatus = qqStatus;
    }

    public int getWechatStatus() {
        return wechatStatus;
    }

    public void setWechatStatus(int wechatStatus) {
        this.wechatStatus = wechatStatus;
    }

    /**
     * Compare against the exact values 0, 1 and 2; a reply without the field reads 0, which means
     * disabled, so a missing status never passes as normal.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getConstellationIcon() {
        return constellationIcon;
    }

    public void setConstellationIcon(String constellationIcon) {
        this.constellationIcon = constellationIcon;
    }

    public int getStarPrice() {
        return starPrice;
    }

    public void setStarPrice(int starPrice) {
        this.starPrice = starPrice;
    }
}
