package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the user's orders.
 */
public class OrderList_Bean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String order_id;
        private String order_state;
        /**
         * "1" for an order picked up in the store.
         */
        private String ordertype;
        /**
         * "1" when a refund can be asked for.
         */
        private String refundstate;
        private String deal_datetime;
        private String order_deal_price;
        private List<ProductItemsBean> product_items;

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

        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public String getRefundstate() {
            return refundstate;
        }

        public void setRefundstate(String refundstate) {
            this.refundstate = refundstate;
        }

        public String getDeal_datetime() {
            return deal_datetime;
        }

        public void setDeal_datetime(String deal_datetime) {
            this.deal_datetime = deal_datetime;
        }

        public String getOrder_deal_price() {
            return order_deal_price;
        }

        public void setOrder_deal_price(String order_deal_price) {
            this.order_deal_price = order_deal_price;
        }

        public List<ProductItemsBean> getProduct_items() {
            return product_items;
        }

        public void setProduct_items(List<ProductItemsBean> product_items) {
            this.product_items = product_items;
        }

        public static class ProductItemsBean {

            private String name;
            private String thumbnail_url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThumbnail_url() {
                return thumbnail_url;
            }

            public void setThumbnail_url(String thumbnail_url) {
                this.thumbnail_url = thumbnail_url;
            }
        }
    }
}
