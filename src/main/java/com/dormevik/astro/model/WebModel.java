package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Title and link of a page opened in the web screen.
 */
public class WebModel implements Serializable {

    private String title;
    /**
     * Nothing checks link. A null or empty value reaches the web screen as it is.
     */
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
