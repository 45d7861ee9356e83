/*
 * Adds a listed wish's display data to the publish body: owner uid, name and avatar, creation time
 * as epoch-millisecond text, the blessings with their count, and three flags. The id, type,
 * content and theme stay in the parent, so the same object can be passed to bless, complete and
 * cancel without copying.
 */
package com.dormevik.astro.model;

import java.util.List;

/**
 * A wish, as listed and shown. It is sent as a PublishPrayModel for bless, complete and cancel.
 */
public class PrayModel extends PublishPrayModel {

    private int uid;
    private String name;
    private String avatar;
    /**
     * Epoch milliseconds, as text.
     */
    private String createTime;
    /**
     * The blessings that came with the wish; blessingCount is a separate field, so it need not
     * equal this list's size.
     */
    private List<BlessingModel> blessing;
    private int blessingCount;
    /**
     * A plain boolean; like complete and cancel, it reads false when the reply leaves it out.
     */
    private boolean pastBlessing;
    /**
     * complete and cancel are independent flags, so both can be set at once on the same object.
     */
    private boolean complete;
    private boolean cancel;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<BlessingModel> getBlessing() {
        return blessing;
    }

    public void setBlessing(List<BlessingModel> blessing) {
        this.blessing = blessing;
    }

    public int getBlessingCount() {
        return blessingCount;
    }

    public void setBlessingCount(int blessingCount) {
        this.blessingCount = blessingCount;
    }

    public boolean isPastBlessing() {
        return pastBlessing;
    }

    public void setPastBlessing(boolean pastBlessing) {
        this.pastBlessing = pastBlessing;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
