package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of bind: links a third-party account to the signed-in user.
 */
public class BindRequest implements Serializable {

    /**
     * 2 WeChat, 3 QQ (the same codes as LoginRequest.loginType).
     */
    private int type;
    /**
     * Must come from the platform named by type.
     */
    private String openId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
