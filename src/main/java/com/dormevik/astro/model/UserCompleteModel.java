package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of updateUser. Only staged values are sent: Gson leaves out null fields, which is why the
 * coordinates are boxed, so an update that does not touch a place does not send 0 for it.
 */
public class UserCompleteModel implements Serializable {

    /**
     * An image URL, or Base64 image data when a new picture is uploaded.
     */
    private String avatar;
    private String nick;
    private String sex;
    private String birthday;
    private String nowAddress;
    /**
     * Boxed because a primitive double would go out as 0.0 even when no place was picked, and 0.0
     * is a real coordinate.
     */
    private Double nowLat;
    private Double nowLng;
    private String birthplace;
    private Double birthplaceLat;
    private Double birthplaceLng;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public Double getNowLat() {
        return nowLat;
    }

    /**
     * Set nowLat and nowLng together. Setting only one sends half a position alongside the old
     * other half.
     */
    public void setNowLat(Double nowLat) {
        this.nowLat = nowLat;
    }

    public Double getNowLng() {
        return nowLng;
    }

    public void setNowLng(Double nowLng) {
        this.nowLng = nowLng;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public Double getBirthplaceLat() {
        return birthplaceLat;
    }

    /**
     * The birthplace coordinates pair the same way. Set both or neither.
     */
    public void setBirthplaceLat(Double birthplaceLat) {
        this.birthplaceLat = birthplaceLat;
    }

    public Double getBirthplaceLng() {
        return birthplaceLng;
    }

    public void setBirthplaceLng(Double birthplaceLng) {
        this.birthplaceLng = birthplaceLng;
    }
}
