package com.dormevik.astro.adapter;

import android.app.Activity;

import com.dormevik.astro.model.NewsModel;

import java.util.List;

/**
 * The news rows of the home tab, drawn as NewsAdapter draws them. The home tab loads again after a
 * login and looks rows up in its latest list by position, so each load replaces the rows.
 */
public class HomeNewsAdapter extends NewsAdapter {

    public HomeNewsAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void addData(List<NewsModel> datas) {
        // Replaces the rows instead of appending, so a reload after login never duplicates rows.
        setData(datas);
    }
}
