/*
 * A plain serializable bean with getters and setters for one archive's identity, relation tag,
 * birth time and place, current place and sign; it holds no logic and checks no values.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * An astrology archive: one person's birth data. Used for the user's own archives and for star
 * archives alike, and sent as the body of add, delete and update.
 */
public class ArchivesModel implements Serializable {

    /**
     * Defaults to 0 when unset, as does every int and double field here.
     */
    private int id;
    private String name;
    /**
     * An image URL when read, Base64 image data when uploaded.
     */
    private String avatar;
    private String tag;
    /**
     * Id of the ArchivesTagModel; 1 is the user's own archive, which cannot be deleted.
     */
    private int tagId;
    private String sex;
    /**
     * Shown as is in the archive row, so it holds display text, not a number.
     */
    private String birthday;
    private String birthplace;
    /**
     * As doubles these default to 0.0, so an archive with no coordinates reads as the point 0, 0.
     */
    private double birthplaceLat;
    private double birthplaceLng;
    /**
     * The current place and its coordinates, kept apart from the birthplace.
     */
    private String nowAddress;
    private double nowLat;
    private double nowLng;
    /**
     * The sign as text, shown unchanged in the archive row.
     */
    private String constellation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTagId() {
        return tagId;
    }

    /**
     * Does not update tag; code that changes the relation must set both, so the shown tag and the
     * id agree.
     */
    public void setTagId(int tagId) {
        this.tagId = tagId;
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

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public double getBirthplaceLat() {
        return birthplaceLat;
    }

    public void setBirthplaceLat(double birthplaceLat) {
        this.birthplaceLat = birthplaceLat;
    }

    public double getBirthplaceLng() {
        return birthplaceLng;
    }

    public void setBirthplaceLng(double birthplaceLng) {
        this.birthplaceLng = birthplaceLng;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public void setNowAddress(String nowAddress) {
        this.nowAddress = nowAddress;
    }

    public double getNowLat() {
        return nowLat;
    }

    public void setNowLat(double nowLat) {
        this.nowLat = nowLat;
    }

    public double getNowLng() {
        return nowLng;
    }

    public void setNowLng(double nowLng) {
        this.nowLng = nowLng;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }
}
