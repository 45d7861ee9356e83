/*
 * A plain serializable bean pairing a place's text with its latitude and longitude; it does no
 * lookup or checking.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * A picked place: the full area text and its coordinates.
 */
public class CityModel implements Serializable {

    private String name;
    /**
     * lat and lng are 0.0 until set, so an unfilled place reads as 0, 0.
     */
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
