package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body that carries only an id.
 */
public class IdRequest implements Serializable {

    /**
     * An int, so an id that was never set goes out as 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
