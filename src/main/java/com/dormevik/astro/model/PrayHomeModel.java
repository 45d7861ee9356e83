/*
 * Carries a blessing text, a count and a list of PrayModel items as one serializable object.
 */
package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

public class PrayHomeModel implements Serializable {

    private String blessingText;
    /**
     * count is stored on its own and is not derived from prays, so it can differ from
     * prays.size().
     */
    private int count;
    private List<PrayModel> prays;

    public String getBlessingText() {
        return blessingText;
    }

    public void setBlessingText(String blessingText) {
        this.blessingText = blessingText;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PrayModel> getPrays() {
        return prays;
    }

    public void setPrays(List<PrayModel> prays) {
        this.prays = prays;
    }
}
