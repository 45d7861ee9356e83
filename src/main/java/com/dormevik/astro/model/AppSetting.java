/*
 * Stores per-user app settings as a serializable bean: two int counters for voice and archives
 * tips and two boolean flags, each read and written through its own accessor with no logic between
 * them.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

public class AppSetting implements Serializable {

    private int voiceTipsCount;
    private int archivesTipsCount;
    /**
     * Read by isFirst and written by setFirst; like the other flag it starts false.
     */
    private boolean isFirst;
    private boolean isJoinQQGroup;

    public int getVoiceTipsCount() {
        return voiceTipsCount;
    }

    public void setVoiceTipsCount(int voiceTipsCount) {
        this.voiceTipsCount = voiceTipsCount;
    }

    public int getArchivesTipsCount() {
        return archivesTipsCount;
    }

    public void setArchivesTipsCount(int archivesTipsCount) {
        this.archivesTipsCount = archivesTipsCount;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isJoinQQGroup() {
        return isJoinQQGroup;
    }

    public void setJoinQQGroup(boolean joinQQGroup) {
        isJoinQQGroup = joinQQGroup;
    }
}
