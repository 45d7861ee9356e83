package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * One ad or banner entry.
 */
public class AdModel implements Serializable {

    /**
     * 1 home banner, 2 psychological banner.
     */
    private int position;
    /**
     * H5, Fate, News or Psychological.
     */
    private String type;
    /**
     * A URL, a constellation name, or JSON of a NewsModel or PsychologicalModel, depending on type.
     */
    private String link;
    private String pic;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Branch on getType() first. Only News and Psychological hold JSON to parse.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
