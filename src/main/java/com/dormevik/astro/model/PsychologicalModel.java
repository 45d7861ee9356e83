package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * A psychological test entry; also used for the test types.
 */
public class PsychologicalModel implements Serializable {

    /**
     * The test's id, or the category's for a test type.
     */
    private int id;
    private String pic;
    private String title;
    /**
     * Display text, not a timestamp.
     */
    private String createTime;
    private String desc;

    /**
     * This field serves both tests and categories. PsychologicalListActivity sends a category's id
     * as PageRequest.typeId.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * For a category, this becomes the toolbar title of the list screen.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
