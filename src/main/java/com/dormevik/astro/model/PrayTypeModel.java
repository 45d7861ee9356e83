package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * A wish type; check is the selected state in the list.
 */
public class PrayTypeModel implements Serializable {

    private String type;
    /**
     * check is list state only. PublishPrayModel carries the type text, not this flag.
     */
    private boolean check;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
