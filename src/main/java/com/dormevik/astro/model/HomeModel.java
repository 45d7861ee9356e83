/*
 * Groups the home screen's reply: a list of news items and one day's fate entry, typed as the
 * nested data class of the constellation fate model.
 */
package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getHome: the news list and today's fate for the user's constellation.
 */
public class HomeModel implements Serializable {

    private List<NewsModel> news;
    /**
     * Typed as the nested DataModel rather than the outer fate model, so the home reply carries
     * the day's data directly.
     */
    private ConstellationFateModel.DataModel constellationDay;

    public List<NewsModel> getNews() {
        return news;
    }

    public void setNews(List<NewsModel> news) {
        this.news = news;
    }

    public ConstellationFateModel.DataModel getConstellationDay() {
        return constellationDay;
    }

    public void setConstellationDay(ConstellationFateModel.DataModel constellationDay) {
        this.constellationDay = constellationDay;
    }
}
