package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * A constellation from constellation.json; also the request body, with only the name set.
 */
public class ConstellationModel implements Serializable {

    /**
     * The only field set when this model is a request body.
     */
    private String name;
    /**
     * Local image name, not a URL.
     */
    private String icon;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a local image name, so resolve it to a drawable instead of loading it as a URL.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
