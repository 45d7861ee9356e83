package com.dormevik.astro.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * Relation tag of an archive, shown in an options picker, which displays getPickerViewText().
 */
public class ArchivesTagModel implements Serializable, IPickerViewData {

    private int id;
    private String tag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows tag as it stands. The id is the value stored in ArchivesModel.tagId.
        return tag;
    }
}
