package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Paging body; page starts at 0.
 */
public class PageRequest implements Serializable {

    /**
     * Counts pages, not items. With pageSize 10, page 2 starts at item 20.
     */
    private int page;
    private int pageSize;
    /**
     * The psychological test category to list; 0 lists them all.
     */
    private int typeId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
