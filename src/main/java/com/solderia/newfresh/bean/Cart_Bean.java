/*
 * Holds the older cart reply: a result code, a message and one flat entry per good. Each entry
 * carries its id, texts, prices, quantity, codes and picture fields. Prices stay as text while the
 * quantity is an int, and a per-row tick flag sits alongside the server data.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply of the older flat cart query: one entry per good.
 */
public class Cart_Bean {

    /**
     * Status of the query, kept as text.
     */
    private String result;
    /**
     * The server's message text.
     */
    private String msg;
    /**
     * One entry per good; null when the reply has no items key.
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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String product_id;
        private String name;
        private String description;
        /**
         * Kept as text, like sale_price.
         */
        private String market_price;
        /**
         * Text, parsed with parseDouble for the totals.
         */
        private String sale_price;
        /**
         * A primitive int, so a missing key reads 0 rather than null.
         */
        private int num;
        private String product_state;
        private String thumbnail;
        private String thumbnail_url;
        private String unit_description;
        private String mtrcode;
        private String comcode;
        /**
         * Whether the row is ticked. Not in the reply: null until the screen sets it.
         */
        private Boolean check_state;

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

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getProduct_state() {
            return product_state;
        }

        public void setProduct_state(String product_state) {
            this.product_state = product_state;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        public String getUnit_description() {
            return unit_description;
        }

        public void setUnit_description(String unit_description) {
            this.unit_description = unit_description;
        }

        public String getMtrcode() {
            return mtrcode;
        }

        public void setMtrcode(String mtrcode) {
            this.mtrcode = mtrcode;
        }

        public String getComcode() {
            return comcode;
        }

        public void setComcode(String comcode) {
            this.comcode = comcode;
        }

        /**
         * Returns the boxed value, so a row that was never ticked gives null; unboxing that
         * directly in a condition would throw NullPointerException.
         */
        public Boolean getCheck_state() {
            return check_state;
        }

        public void setCheck_state(Boolean check_state) {
            this.check_state = check_state;
        }
    }
}
