package com.dormevik.astro.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * A node of region.json (province, city or district), shown in options pickers.
 */
public class AreaModel implements Serializable, IPickerViewData {

    private String name;
    /**
     * Default to 0.0 when the node has none.
     */
    private double lat;
    private double lng;
    /**
     * Child nodes; may be missing for a district.
     */
    private List<AreaModel> area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * May be null for a district, so check it before filling the next picker column.
     */
    public List<AreaModel> getArea() {
        return area;
    }

    public void setArea(List<AreaModel> area) {
        this.area = area;
    }

    @Override
    public String getPickerViewText() {
        // Only this node's own name, without its parent province or city.
        return name;
    }
}
