/*
 * Holds the reply listing claimable coupon types. Each type has a type id, a name, a discount, a
 * threshold, a claim state and a start time, all as text.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the coupons that can be claimed.
 */
public class GetCouponBean {

    /**
     * Null when the reply has no items key.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * The only id here; unlike CouponBean, there is no coupon_id.
         */
        private String coupon_typeid;
        private String name;
        private String couponprice;
        /**
         * Threshold text, as in CouponBean; parse it before comparing, since as strings "100"
         * orders before "20".
         */
        private String fullprice;
        /**
         * "0" claimable, "1" already claimed.
         */
        private String couponstate;
        /**
         * Start time only; unlike CouponBean, there is no end-time field.
         */
        private String stime;

        public String getCoupon_typeid() {
            return coupon_typeid;
        }

        public void setCoupon_typeid(String coupon_typeid) {
            this.coupon_typeid = coupon_typeid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCouponprice() {
            return couponprice;
        }

        public void setCouponprice(String couponprice) {
            this.couponprice = couponprice;
        }

        public String getFullprice() {
            return fullprice;
        }

        public void setFullprice(String fullprice) {
            this.fullprice = fullprice;
        }

        public String getCouponstate() {
            return couponstate;
        }

        public void setCouponstate(String couponstate) {
            this.couponstate = couponstate;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }
    }
}
