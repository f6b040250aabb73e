/*
 * Holds a list of per-cart price records, each made of four plain int values with nothing beyond
 * getters and setters.
 */
package com.solderia.newfresh.bean;

import java.util.List;

public class OrderComfirmPriceOnSaleBean {

    /**
     * Null until setCartItemAnalysis runs; the setter keeps the caller's list reference rather
     * than a copy.
     */
    private List<CartItemAnalysisBean> cartItemAnalysis;

    public List<CartItemAnalysisBean> getCartItemAnalysis() {
        return cartItemAnalysis;
    }

    public void setCartItemAnalysis(List<CartItemAnalysisBean> cartItemAnalysis) {
        this.cartItemAnalysis = cartItemAnalysis;
    }

    public static class CartItemAnalysisBean {

        /**
         * Every field is a primitive int, so an unset value reads as 0 and cannot be told apart
         * from a real zero. Unlike the string prices in the other beans, these amounts are
         * numbers, and neither class here implements Serializable.
         */
        private int cartprice;
        private int cartreducepriceid;
        private int reduceprice_express;
        private int reduceprice_product;

        public int getCartprice() {
            return cartprice;
        }

        public void setCartprice(int cartprice) {
            this.cartprice = cartprice;
        }

        public int getCartreducepriceid() {
            return cartreducepriceid;
        }

        public void setCartreducepriceid(int cartreducepriceid) {
            this.cartreducepriceid = cartreducepriceid;
        }

        public int getReduceprice_express() {
            return reduceprice_express;
        }

        public void setReduceprice_express(int reduceprice_express) {
            this.reduceprice_express = reduceprice_express;
        }

        public int getReduceprice_product() {
            return reduceprice_product;
        }

        public void setReduceprice_product(int reduceprice_product) {
            this.reduceprice_product = reduceprice_product;
        }
    }
}
