package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of publishPray, cancelPray, completePray and blessingPray. A PrayModel is sent through
 * these calls, and Gson writes only the fields declared here, so what the server needs stays here.
 */
public class PublishPrayModel implements Serializable {

    /**
     * Gson always writes primitive fields, so id and themeId go out as 0 when never set.
     */
    private int id;
    private String type;
    /**
     * A field a call needs belongs here. A field declared only in PrayModel is left out of the
     * body.
     */
    private String content;
    /**
     * Position in theme.json.
     */
    private int themeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}
