/*
 * Holds the mall reply: the user's star-coin balance as an int and a list of product beans. Each
 * product keeps its price as text, so comparing it with the balance needs a parse first.
 */
package com.dormevik.astro.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getProducts: the user's star-coin balance and the products on offer.
 */
public class PriceMallModel implements Serializable {

    /**
     * The user's balance.
     */
    private int starPrice;
    /**
     * The products on offer; stays null when the reply lacks the list.
     */
    private List<PriceProductsBean> priceProducts;

    public int getStarPrice() {
        return starPrice;
    }

    public void setStarPrice(int starPrice) {
        this.starPrice = starPrice;
    }

    public List<PriceProductsBean> getPriceProducts() {
        return priceProducts;
    }

    public void setPriceProducts(List<PriceProductsBean> priceProducts) {
        this.priceProducts = priceProducts;
    }

    /**
     * One product.
     */
    public static class PriceProductsBean implements Serializable {

        private int proid;
        private String name;
        /**
         * The highest count allowed for this product, as an int; it reads 0 when absent, and
         * nothing here enforces it.
         */
        private int maxCount;
        /**
         * Price in star coins, as text.
         */
        private String starPrice;

        public int getProid() {
            return proid;
        }

        public void setProid(int proid) {
            this.proid = proid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        /**
         * Returned as text, unlike the outer balance, so it must be parsed, for example "30" to
         * 30, before any arithmetic with the balance.
         */
        public String getStarPrice() {
            return starPrice;
        }

        public void setStarPrice(String starPrice) {
            this.starPrice = starPrice;
        }
    }
}
