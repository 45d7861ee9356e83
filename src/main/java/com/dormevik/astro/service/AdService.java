/*
 * Holds one process-wide ad list and routes a tapped ad to a screen. A caller stores the fetched
 * list with saveAds, reads the entries for one slot with getAds, and passes one entry to jump.
 * jump picks the target activity from the entry's type and puts the entry's link, or an object
 * parsed from it, into the "data" extra. All state is static, and the INSTANCE object carries
 * none.
 */
package com.dormevik.astro.service;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.dormevik.astro.model.AdModel;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.model.WebModel;
import com.dormevik.astro.ui.ConstellationFateActivity;
import com.dormevik.astro.ui.NewsDetailActivity;
import com.dormevik.astro.ui.PsychologyDetailActivity;
import com.dormevik.astro.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class AdService {
    private static AdService INSTANCE = new AdService();
    /**
     * Starts empty, so getAds works before saveAds. saveAds replaces this reference with the
     * caller's list, so later changes to that list show up here.
     */
    private static List<AdModel> adModelsBeanList = new ArrayList<>();

    public static AdService getInstance() {
        return INSTANCE;
    }

    public static void saveAds(List<AdModel> adModelsBeanList) {
        AdService.adModelsBeanList = adModelsBeanList;
    }


    /**
     * Filters by exact position. For example, entries at positions 1, 2 and 1 with a request for 1
     * give the first and third entries. No match gives an empty list, never null.
     */
    public static List<AdModel> getAds(int position) {
        List<AdModel> adModels = new ArrayList<>();
        for (AdModel adModelsBean : AdService.adModelsBeanList) {
            if (adModelsBean.getPosition() == position) {
                adModels.add(adModelsBean);
            }
        }
        return adModels;
    }

    public static void jump(Context context, AdModel data) {
        // A null entry is ignored, and an entry whose type matches none of the four names also
        // starts nothing.
        if (data == null) return;
        if (data.getType().equals("H5")) {
            WebModel webModel = new WebModel();
            // The web screen gets a fixed title, not one from the ad.
            webModel.setTitle("星运");
            webModel.setLink(data.getLink());
            context.startActivity(
                    new Intent(context, WebActivity.class)
                            .putExtra("data", webModel));
        } else if (data.getType().equals("Fate")) {
            // An empty link means the ad names no constellation. A logged-in user's own
            // constellation is sent, otherwise a fixed default; a non-empty link is passed through
            // as the constellation.
            if (StringUtils.isEmpty(data.getLink())) {
                if (UserService.getInstance().isLogin()) {
                    context.startActivity(
                            new Intent(context, ConstellationFateActivity.class)
                                    .putExtra("data", UserService.getInstance().getUser().getConstellation()));
                } else {
                    context.startActivity(
                            new Intent(context, ConstellationFateActivity.class)
                                    .putExtra("data", "白羊座"));
                }
            } else {
                context.startActivity(
                        new Intent(context, ConstellationFateActivity.class)
                                .putExtra("data", data.getLink()));
            }

        } else if (data.getType().equals("News")) {
            // For News and Psychological the link holds the model as JSON, which Gson parses
            // before it goes into the extra.
            NewsModel newsModel = new Gson().fromJson(data.getLink(), NewsModel.class);
            context.startActivity(
                    new Intent(context, NewsDetailActivity.class).putExtra("data", newsModel)
            );
        } else if (data.getType().equals("Psychological")) {
            PsychologicalModel psychologicalModel = new Gson().fromJson(data.getLink(), PsychologicalModel.class);
            context.startActivity(
                    new Intent(context, PsychologyDetailActivity.class)
                            .putExtra("data", psychologicalModel)
            );
        }
    }
}
