/*
 * Holds the user's coupon-list reply. Each coupon carries its own id and its type id, a name, and
 * the discount and threshold amounts. It also has a state, a usability flag, and start and end
 * times. All of them are strings.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the user's coupons.
 */
public class CouponBean {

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
         * Two ids are kept: coupon_id for this coupon and coupon_typeid for its type;
         * GetCouponBean lists types by coupon_typeid alone.
         */
        private String coupon_id;
        private String coupon_typeid;
        private String name;
        /**
         * Amount as text; compare it with fullprice only after parsing both, since as strings
         * "100" sorts before "20".
         */
        private String couponprice;
        /**
         * The order amount from which the coupon applies.
         */
        private String fullprice;
        /**
         * State text, kept apart from usestate; the reply sends them as two fields.
         */
        private String couponstate;
        /**
         * "1" when the coupon can be used for the amount asked about.
         */
        private String usestate;
        /**
         * Start and end times are kept as text, in whatever form the server sends them.
         */
        private String stime;
        private String etime;

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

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

        public String getUsestate() {
            return usestate;
        }

        public void setUsestate(String usestate) {
            this.usestate = usestate;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }
    }
}
