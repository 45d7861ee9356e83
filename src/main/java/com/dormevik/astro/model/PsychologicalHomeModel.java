/*
 * Groups PsychologicalModel items into five lists, tops, news, hots, recommends and types, each
 * set and read independently as one serializable object.
 */
package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

public class PsychologicalHomeModel implements Serializable {
    /**
     * Each list stays null until set, and the lists are stored by reference, so one item may
     * appear in several lists and a change to a returned list shows in the model.
     */
    private List<PsychologicalModel> tops;
    private List<PsychologicalModel> news;
    private List<PsychologicalModel> hots;
    private List<PsychologicalModel> recommends;
    private List<PsychologicalModel> types;

    public List<PsychologicalModel> getTops() {
        return tops;
    }

    public void setTops(List<PsychologicalModel> tops) {
        this.tops = tops;
    }

    public List<PsychologicalModel> getNews() {
        return news;
    }

    public void setNews(List<PsychologicalModel> news) {
        this.news = news;
    }

    public List<PsychologicalModel> getHots() {
        return hots;
    }

    public void setHots(List<PsychologicalModel> hots) {
        this.hots = hots;
    }

    public List<PsychologicalModel> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<PsychologicalModel> recommends) {
        this.recommends = recommends;
    }

    public List<PsychologicalModel> getTypes() {
        return types;
    }

    public void setTypes(List<PsychologicalModel> types) {
        this.types = types;
    }
}
