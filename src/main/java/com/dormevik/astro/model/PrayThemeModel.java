/*
 * One entry of theme.json: a display name and a local image name; a wish points to it by its
 * position in that file.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * An entry of theme.json.
 */
public class PrayThemeModel implements Serializable {

    private String name;
    /**
     * Local image name.
     */
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
