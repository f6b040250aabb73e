/*
 * Holds the banner reply: a list of slides, each with a picture address, a jump target and a
 * product id, all as text.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the home banner slides, in display order.
 */
public class Banner_Bean {

    /**
     * Gson leaves this null when the reply has no items key.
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
         * Picture address of the slide, kept as text.
         */
        private String pic_url;
        /**
         * A slide whose jump_url contains "html" opens that page; any other slide opens the good
         * product_id names.
         */
        private String jump_url;
        private String product_id;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }
}
