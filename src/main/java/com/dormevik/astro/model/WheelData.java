/*
 * Pairs an int image reference with a description; both are set by the constructor and can be
 * replaced later.
 */
package com.dormevik.astro.model;

public class WheelData {
    private int mImageRes;
    private String mDesc;

    /**
     * No no-arg constructor exists.
     */
    public WheelData(int mImageRes, String mDesc) {
        this.mImageRes = mImageRes;
        this.mDesc = mDesc;
    }

    public int getmImageRes() {
        return mImageRes;
    }

    public void setmImageRes(int mImageRes) {
        this.mImageRes = mImageRes;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }
}
