/*
 * Holds the face-analysis reply: four display texts for age, sex, face shape and beauty, plus a
 * face count, each filled through a plain setter.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Result of analyseFace; the four texts are shown as they are.
 */
public class FaceResponse implements Serializable {

    private String age;
    private String sex;
    private String shape;
    private String beauty;
    /**
     * As a primitive int it defaults to 0, so a reply that leaves the count out cannot be told
     * apart from a count of 0.
     */
    private int faceCount;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getBeauty() {
        return beauty;
    }

    public void setBeauty(String beauty) {
        this.beauty = beauty;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }
}
