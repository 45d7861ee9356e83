/*
 * A plain serializable bean naming what to collect: a kind code, the target's id as a string, and
 * the target itself as text.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of the collect calls.
 */
public class CollectModel implements Serializable {

    /**
     * 1 news, 2 psychological test.
     */
    private int type;
    /**
     * A string, so both numeric and text ids fit.
     */
    private String targetId;
    /**
     * JSON text of the collected object.
     */
    private String targetObject;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(String targetObject) {
        this.targetObject = targetObject;
    }
}
