package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of getVerifyCode: the phone the SMS code goes to.
 */
public class VerifyCodeRequest implements Serializable {
    /**
     * Gson leaves a null phone out of the body. Nothing here checks its form.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
