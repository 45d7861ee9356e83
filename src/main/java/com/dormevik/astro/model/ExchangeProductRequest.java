/*
 * A plain serializable bean for an exchange: the account as a string and the product id as an int.
 */
package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Body of exchangeProducts.
 */
public class ExchangeProductRequest implements Serializable {

    private String account;
    /**
     * 0 when unset.
     */
    private int proid;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getProid() {
        return proid;
    }

    public void setProid(int proid) {
        this.proid = proid;
    }
}
