/*
 * Keeps one shared chart request and the chart settings in static fields, fetches the chart from
 * the server, and posts each result on the default EventBus as SYNC_ASTROLABE. init must run
 * first: it stores the context used for saving settings and loads the saved settings from
 * preferences. Every fetch copies the current settings onto the request, so the day and address
 * setters change fields of the last request and fetch again with it.
 */
package com.dormevik.astro.service;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.AstrolabeRequest;
import com.dormevik.astro.model.AstrolabeSystem;
import com.dormevik.astro.model.EventBusMessage;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class AstrolabeService {
    /**
     * Preferences file name under which the settings object is serialized.
     */
    private static String CACHE_NAME = "app_astrolabe_cache";
    private static ArchivesModel archivesModel;
    private static AstrolabeRequest request = new AstrolabeRequest();
    private static AstrolabeSystem astrolabeSystem = new AstrolabeSystem();
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        astrolabeSystem = PreferencesService.getBean(mContext, AstrolabeSystem.class, CACHE_NAME);
        if (astrolabeSystem == null) {
            astrolabeSystem = new AstrolabeSystem();
        }
    }

    public static ArchivesModel getArchives() {
        return archivesModel;
    }

    public static AstrolabeSystem getAstrolabeSystem() {
        if (astrolabeSystem == null)
            return new AstrolabeSystem();
        else
            return astrolabeSystem;
    }

    /**
     * Replaces the in-memory settings and persists them. This needs init to have set the context.
     */
    public static void saveAstrolabeSystem(AstrolabeSystem astrolabeSystem) {
        AstrolabeService.astrolabeSystem = astrolabeSystem;
        PreferencesService.saveBean(mContext, astrolabeSystem, CACHE_NAME);
    }

    public static void refurbishAstrolabe() {
        getAstrolabe(request, archivesModel);
    }

    public static void loadAstrolabe() {
        getAstrolabe(request, archivesModel);
    }

    /**
     * A null request reuses the shared one and resets its date to now and its place to fixed
     * default coordinates and address. A non-null request replaces the shared one and is then
     * modified in place, so the caller's object is the one that later calls reuse.
     */
    public static void getAstrolabe(AstrolabeRequest newRequest, ArchivesModel archive) {
        if (newRequest == null) {
            request.setDateStr(TimeUtils.getNowString());
            request.setLat(28.778664);
            request.setLng(120.608339);
            request.setAddress("中国");
        } else {
            if (newRequest.getArchivesId() > 0) {
                request = null;
            }
            request = newRequest;
        }
        // Size and the four settings are written on every call, so settings saved through
        // saveAstrolabeSystem take effect at the next fetch. The settings in turn take the
        // request's type.
        request.setSize(720);
        request.setHouseSystem(astrolabeSystem.getHouseSystem());
        request.setStyle(astrolabeSystem.getStyle());
        request.setPro(astrolabeSystem.isPro());
        request.setSymbol(astrolabeSystem.getSymbol());
        astrolabeSystem.setType(request.getType());

        // Refresh and load pass the stored archive back and keep it. The day and address setters
        // pass null, which clears what getArchives returns.
        AstrolabeService.archivesModel = archive;
        ApiManager.getInstance().getApiService().getAstrolabe(request)
                .enqueue(new BaseCallBack<AstrolabeModel>() {
                    @Override
                    protected void onSuccess(AstrolabeModel data) {
                        // Subscribers get the chart through the event's data. A lost login is
                        // ignored, and any other failure shows an error toast on the top activity.
                        EventBus.getDefault().post(EventBusMessage.SYNC_ASTROLABE.setData(data));
                    }

                    @Override
                    protected void onLoginLose() {

                    }

                    @Override
                    protected void onFailed(String message) {
                        Toasty.error(ActivityUtils.getTopActivity(), message).show();
                    }
                });
    }

    public static void setAstrolabeDay(String date) {
        request.setDateStr(date);
        getAstrolabe(request, null);
    }

    public static void setAstrolabeAddress(String address, double lat, double lng) {
        request.setAddress(address);
        request.setLat(lat);
        request.setLng(lng);
        getAstrolabe(request, null);
    }
}
