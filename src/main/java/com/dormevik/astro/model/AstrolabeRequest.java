/*
 * A serializable bean carrying every parameter of one chart request: the moment as a string, the
 * place as coordinates and address text, drawing options, and which kind of chart and which
 * archive to use. It only stores values.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of getAstrolabe (the chart request).
 */
public class AstrolabeRequest implements Serializable {

    /**
     * Kept as a string, so no time zone or format is checked here.
     */
    private String dateStr;
    /**
     * lat and lng default to 0.0, so an unset place is the point 0, 0.
     */
    private double lat;
    private double lng;
    /**
     * Place name as text, held next to lat and lng but not derived from them.
     */
    private String address;
    private int size;
    private String houseSystem;
    /**
     * style, pro and symbol are drawing switches; unset, they hold 0, false and 0.
     */
    private int style;
    private boolean pro;
    private int symbol;
    /**
     * 0 natal, 1 real-time sky, 2 transit.
     */
    private int type;
    /**
     * Archive to draw; 0 when the chart is not drawn from an archive.
     */
    private int archivesId;
    /**
     * 1 for a star archive.
     */
    private int archivesType;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getHouseSystem() {
        return houseSystem;
    }

    public void setHouseSystem(String houseSystem) {
        this.houseSystem = houseSystem;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public int getType() {
        return type;
    }

    /**
     * Takes any int; only 0, 1 and 2 have a meaning listed on the field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getArchivesId() {
        return archivesId;
    }

    public void setArchivesId(int archivesId) {
        this.archivesId = archivesId;
    }

    public int getArchivesType() {
        return archivesType;
    }

    public void setArchivesType(int archivesType) {
        this.archivesType = archivesType;
    }
}
