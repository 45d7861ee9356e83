/*
 * A plain serializable bean for one blessing's author: avatar image, user id and display name,
 * with no logic.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * One blessing on a wish, shown as its author's avatar.
 */
public class BlessingModel implements Serializable {

    private String avatar;
    /**
     * The author's user id; 0 when unset.
     */
    private int uid;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
