/*
 * Two plain serializable beans: the outer one pairs the ad list with a nested VersionBean. Neither
 * validates or derives anything, and the list, the nested object and every string stay null until
 * set.
 */
package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/base: the ad entries and the latest app version. Despite its name it is not a base
 * class.
 */
public class BaseModel implements Serializable {

    /**
     * Each entry carries its own position code; null until set, not an empty list.
     */
    private List<AdModel> adModels;
    private VersionBean version;

    public List<AdModel> getAdModels() {
        return adModels;
    }

    public void setAdModels(List<AdModel> adModels) {
        this.adModels = adModels;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    /**
     * Latest published version of the app.
     */
    public static class VersionBean implements Serializable {

        /**
         * Numeric version code, separate from the version name string below.
         */
        private int code;
        /**
         * Version name.
         */
        private String version;
        /**
         * Text describing the release.
         */
        private String desc;
        /**
         * APK download URL.
         */
        private String url;
        /**
         * The getter is named isIsForce because the field itself is named isForce.
         */
        private boolean isForce;
        /**
         * Channels under review.
         */
        private String auditing;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public void setIsForce(boolean isForce) {
            this.isForce = isForce;
        }

        public String getAuditing() {
            return auditing;
        }

        /**
         * Holds the channel list as one string; any splitting or matching happens where it is
         * read.
         */
        public void setAuditing(String auditing) {
            this.auditing = auditing;
        }
    }
}
