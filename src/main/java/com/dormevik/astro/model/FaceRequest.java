/*
 * Carries one Base64 JPEG string as the face-analysis request body, sent as set, with no check on
 * its contents.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of analyseFace.
 */
public class FaceRequest implements Serializable {

    /**
     * Base64 JPEG data.
     */
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
