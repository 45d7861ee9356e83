/*
 * A plain serializable bean for a sign's detail page: name, date text, title, short description,
 * picture, icon and HTML body, with no logic.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Reply of getConstellationDetail.
 */
public class ConstellationDetailModel implements Serializable {

    private String name;
    /**
     * Date text kept as given; it is not parsed here.
     */
    private String dateTime;
    private String title;
    private String desc;
    /**
     * pic and icon are two separate images, both held as strings.
     */
    private String pic;
    private String icon;
    /**
     * HTML text.
     */
    private String detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Stores the HTML unchanged; any escaping or rendering is left to whoever displays it.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }
}
