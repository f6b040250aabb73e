/*
 * Holds one order's details: the response fields method, msg and result, order-level strings such
 * as totals, freight, state and addressee data, an int count and a list of line items. Values
 * enter only through the setters and leave unchanged through the getters; nothing here checks or
 * converts them. Amounts and dates are plain strings, so any calculation or date handling must
 * parse them first.
 */
package com.solderia.newfresh.bean;

import java.util.List;

public class OrderDetails_Bean {


    /**
     * method, msg and result are unchecked strings, so code that tests result must compare the
     * text itself and handle null when it was never set.
     */
    private String method;
    private String msg;
    private String result;

    private String order_id;
    /**
     * product_amount, order_deal_price and freight are stored as strings, so summing them needs
     * parsing, and a null or non-numeric value fails at that point rather than when set.
     */
    private String product_amount;
    private String order_deal_price;
    private String freight;
    private String deal_datetime;
    private String api_name;
    private String api_ver;

    /**
     * The single int field at order level; it reads 0 when unset, while the String fields beside
     * it read null.
     */
    private int num;

    /**
     * order_state is text, so states are compared as strings, and an unexpected value passes
     * through unchanged.
     */
    private String order_state;
    private String courier_name;
    private String courier_tel;
    private String addressee_name;
    private String addressee_tel;
    private String addressee_addr;
    private String appointment_express_datetime;
    /**
     * Null until setItems is called; the getter and setter pass the same list reference through
     * without copying.
     */
    private List<ItemsBean> items;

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

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public String getCourier_tel() {
        return courier_tel;
    }

    public void setCourier_tel(String courier_tel) {
        this.courier_tel = courier_tel;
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

    public String getAppointment_express_datetime() {
        return appointment_express_datetime;
    }

    public void setAppointment_express_datetime(String appointment_express_datetime) {
        this.appointment_express_datetime = appointment_express_datetime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(String product_amount) {
        this.product_amount = product_amount;
    }

    public String getOrder_deal_price() {
        return order_deal_price;
    }

    public void setOrder_deal_price(String order_deal_price) {
        this.order_deal_price = order_deal_price;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getDeal_datetime() {
        return deal_datetime;
    }

    public void setDeal_datetime(String deal_datetime) {
        this.deal_datetime = deal_datetime;
    }

    public String getApi_name() {
        return api_name;
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
    }

    public String getApi_ver() {
        return api_ver;
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Static nested, so item objects can be built without an order instance, and no field links an
     * item back to its order.
     */
    public static class ItemsBean {

        private String ordertype;
        private String product_id;
        private String name;
        private String description;
        private String unit_description;
        /**
         * order_num is a string, unlike the outer int num, so an item quantity must be parsed
         * before any arithmetic.
         */
        private String order_num;
        /**
         * product_deal_price is text and is neither derived from nor checked against the outer
         * order_deal_price.
         */
        private String product_deal_price;
        private String thumbnail_url;

        /**
         * ordertype is an unchecked free string; any meaning given to its values lives in the code
         * that reads it.
         */
        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUnit_description() {
            return unit_description;
        }

        public void setUnit_description(String unit_description) {
            this.unit_description = unit_description;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getProduct_deal_price() {
            return product_deal_price;
        }

        public void setProduct_deal_price(String product_deal_price) {
            this.product_deal_price = product_deal_price;
        }
    }
}
