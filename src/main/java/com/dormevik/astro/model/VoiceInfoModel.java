package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getVoiceInfo: whether the user has a voice card, the card, and the texts to read.
 */
public class VoiceInfoModel implements Serializable {

    /**
     * 1 when a voice card exists.
     */
    private int status;
    /**
     * Read voiceModel only when status is 1. Otherwise it may be null.
     */
    private VoiceModel voiceModel;
    /**
     * Null when the reply has no texts, so check it before iterating. Send each id back unchanged
     * with its recording.
     */
    private List<VoiceTextsBean> voiceTexts;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public VoiceModel getVoiceModel() {
        return voiceModel;
    }

    public void setVoiceModel(VoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }

    public List<VoiceTextsBean> getVoiceTexts() {
        return voiceTexts;
    }

    public void setVoiceTexts(List<VoiceTextsBean> voiceTexts) {
        this.voiceTexts = voiceTexts;
    }

    /**
     * A text to read aloud; its id is sent with the recording.
     */
    public static class VoiceTextsBean implements Serializable {

        private int id;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
