package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of login and register.
 */
public class LoginRequest implements Serializable {

    /**
     * 1 phone and password, 2 WeChat, 3 QQ.
     */
    private int loginType;
    /**
     * Sent with password when loginType is 1. For 2 and 3, openId takes their place.
     */
    private String phone;
    /**
     * MD5 of the password, in lower case.
     */
    private String password;
    /**
     * Third-party openid.
     */
    private String openId;
    /**
     * uid of the inviting user, 0 when there is none.
     */
    private int inviteUid;
    /**
     * SMS verification code, for register.
     */
    private String code;

    public int getLoginType() {
        return loginType;
    }

    /**
     * Nothing checks the value here, so anything other than 1, 2 or 3 is sent as given.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(int inviteUid) {
        this.inviteUid = inviteUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
