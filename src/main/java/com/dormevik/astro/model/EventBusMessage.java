/*
 * Enumerates app-wide event kinds, each with a numeric code and a text tag, plus mutable direction
 * and data slots. Because each enum constant exists once, the setters change state shared by every
 * user of that constant; setDirection, setTag and setData return this so they can be chained.
 */
package com.dormevik.astro.model;

public enum EventBusMessage {

    USER_LOGIN_SUCCESS(10000, "登录成功", null),
    USER_LOGOUT_SUCCESS(10001, "用户退出登录", null),
    USER_LOGIN_LOSE(10100, "用户登录失效", null),

    CHOOSE_ARCHIVES_DONE(20001, "选择档案", null),
    CHOOSE_CONSTELLATION_DONE(20002, "选择星座", null),
    /**
     * Shares code 20002 with CHOOSE_CONSTELLATION_DONE, so a receiver that switches on getCode
     * cannot tell them apart and must compare the constant itself.
     */
    CHOOSE_STAR_DONE(20002, "选择明星", null),


    SYNC_USER_SUCCESS(40001, "同步用户信息成功", null),
    SYNC_USER_FAIL(40002, "同步用户信息失败", null),
    SYNC_PRAY(5000, "刷新", null),

    SYNC_ASTROLABE(60001, "刷新星盘", null),
    SYNC_ASTROLABE_TODAY(60002, "刷新天象盘", null),
    SYNC_ASTROLABE_SELF(60003, "刷新本命盘", null),
    SYNC_ASTROLABE_FATE(60004, "刷新行运盘", null);

    /**
     * Leaves tag and data null.
     */
    EventBusMessage(int code) {
        this.code = code;
    }

    EventBusMessage(int code, String tag, Object data) {
        this.code = code;
        this.tag = tag;
        this.data = data;
    }


    private int direction;
    private int code;

    private String tag;
    private Object data;

    public int getDirection() {
        return direction;
    }

    public EventBusMessage setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTag() {
        return tag;
    }

    public EventBusMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Object getData() {
        return data;
    }

    public EventBusMessage setData(Object data) {
        this.data = data;
        return this;
    }
}
