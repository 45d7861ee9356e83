/*
 * Fetches voice-package info from the server, caches it statically for getVoiceModel, and tells
 * the listener whether a package exists.
 */
package com.dormevik.astro.service;

import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.VoiceInfoModel;

public class VoiceService {
    private static VoiceInfoModel voiceModel;

    public static void getVoiceInfo(final OnVoiceListener onVoiceListener) {
        ApiManager.getInstance().getApiService().getVoiceInfo()
                .enqueue(new BaseCallBack<VoiceInfoModel>() {
                    @Override
                    protected void onSuccess(VoiceInfoModel data) {
                        VoiceService.voiceModel = data;
                        // Any status other than 1 reports false. The listener is called only on
                        // success, so a failed or login-lost request leaves it uncalled and the
                        // cache unchanged.
                        if (data.getStatus() == 1) { // 存在语音包
                            onVoiceListener.onExistVoice(true);
                        } else {
                            onVoiceListener.onExistVoice(false);
                        }
                    }

                    @Override
                    protected void onLoginLose() {

                    }

                    @Override
                    protected void onFailed(String message) {

                    }
                });
    }

    /**
     * Null until a fetch succeeds or setVoiceModel is called.
     */
    public static VoiceInfoModel getVoiceModel() {
        return VoiceService.voiceModel;
    }

    public static void setVoiceModel(VoiceInfoModel voiceModel) {
        VoiceService.voiceModel = voiceModel;
    }

    public interface OnVoiceListener {
        void onExistVoice(boolean exists);
    }
}
