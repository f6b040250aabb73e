/*
 * Wraps a list of combinations, each reduced to a title and two prices for display. The getters
 * and setters do no checking, and an unset list stays null.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the recommended combinations shown under a good.
 */
public class GoodsDetailHotRecommendBean {

    private List<ItemsBeanX> items;

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    public static class ItemsBeanX {

        private String comtitle;
        /**
         * Both prices are kept as text, so any comparison or sum needs parsing first; nothing
         * checks that either is numeric.
         */
        private String z_saleprice;
        private String z_marketprice;

        public String getComtitle() {
            return comtitle;
        }

        public void setComtitle(String comtitle) {
            this.comtitle = comtitle;
        }

        public String getZ_saleprice() {
            return z_saleprice;
        }

        public void setZ_saleprice(String z_saleprice) {
            this.z_saleprice = z_saleprice;
        }

        public String getZ_marketprice() {
            return z_marketprice;
        }

        public void setZ_marketprice(String z_marketprice) {
            this.z_marketprice = z_marketprice;
        }
    }
}
