/*
 * Holds one order's header (ids, state, type, price, time, payment and addressee), plus a coupon
 * outcome and the list of ordered goods. Changing a field affects every screen that parses the
 * reply into this class. Prices and times are text, and only ordertype and each good's order_num
 * are whole numbers. An int that is never set reads 0, which for ordertype means delivery.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply describing one order. The refund screen parses the same reply again.
 */
public class NewOrderDetailsBean {

    private String order_id;
    /**
     * The state as raw text. Nothing here maps it to steps, so callers compare strings.
     */
    private String order_state;
    /**
     * 0 for delivery, 1 for pickup in the store.
     */
    private int ordertype;
    private String store_id;
    /**
     * The order's final price as text. Nothing here ties it to the sum of the goods'
     * product_deal_price values.
     */
    private String order_deal_price;
    /**
     * Time text as received, with no parsing or time zone handling here.
     */
    private String deal_datetime;
    /**
     * "wx" or "alipay".
     */
    private String pay_channel;
    /**
     * The payment's id on the payment channel.
     */
    private String out_id;
    private String addressee_name;
    private String addressee_tel;
    private String addressee_addr;
    /**
     * May be null, so check it before reading result or msg.
     */
    private CouponUsedBean couponUsed;
    private List<ItemsBean> items;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getOrder_deal_price() {
        return order_deal_price;
    }

    public void setOrder_deal_price(String order_deal_price) {
        this.order_deal_price = order_deal_price;
    }

    public String getDeal_datetime() {
        return deal_datetime;
    }

    public void setDeal_datetime(String deal_datetime) {
        this.deal_datetime = deal_datetime;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public String getOut_id() {
        return out_id;
    }

    public void setOut_id(String out_id) {
        this.out_id = out_id;
    }

    public String getAddressee_name() {
        return addressee_name;
    }

    public void setAddressee_name(String addressee_name) {
        this.addressee_name = addressee_name;
    }

    public String getAddressee_tel() {
        return addressee_tel;
    }

    public void setAddressee_tel(String addressee_tel) {
        this.addressee_tel = addressee_tel;
    }

    public String getAddressee_addr() {
        return addressee_addr;
    }

    public void setAddressee_addr(String addressee_addr) {
        this.addressee_addr = addressee_addr;
    }

    public CouponUsedBean getCouponUsed() {
        return couponUsed;
    }

    public void setCouponUsed(CouponUsedBean couponUsed) {
        this.couponUsed = couponUsed;
    }

    /**
     * Returns the held list itself rather than a copy; it may be null until set.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Outcome of the coupon applied to the order; msg explains a failed one.
     */
    public static class CouponUsedBean {

        private String result;
        private String msg;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * One ordered good with its quantity and prices as sent.
     */
    public static class ItemsBean {

        private String name;
        /**
         * A whole-number quantity that reads 0 until set.
         */
        private int order_num;
        private String thumbnail_url;
        /**
         * Text, parsed with parseFloat for the goods total.
         */
        private String product_deal_price;
        /**
         * Text kept without parsing, and spelled without an underscore, unlike product_deal_price.
         */
        private String marketprice;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrder_num() {
            return order_num;
        }

        public void setOrder_num(int order_num) {
            this.order_num = order_num;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        /**
         * Returns the raw text. Float.parseFloat throws NullPointerException for null and
         * NumberFormatException for non-numeric text, so a missing or malformed price stops the
         * goods total.
         */
        public String getProduct_deal_price() {
            return product_deal_price;
        }

        public void setProduct_deal_price(String product_deal_price) {
            this.product_deal_price = product_deal_price;
        }

        public String getMarketprice() {
            return marketprice;
        }

        public void setMarketprice(String marketprice) {
            this.marketprice = marketprice;
        }
    }
}
