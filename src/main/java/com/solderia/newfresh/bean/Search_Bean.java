package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply of a goods search by keyword.
 */
public class Search_Bean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String product_id;
        private String name;
        private String unit_description;
        private String description;
        private String sale_price;
        private String market_price;
        /**
         * A list of pictures; the result row shows the first.
         */
        private List<ThumbnailUrlBean> thumbnail_url;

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

        public String getUnit_description() {
            return unit_description;
        }

        public void setUnit_description(String unit_description) {
            this.unit_description = unit_description;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public List<ThumbnailUrlBean> getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(List<ThumbnailUrlBean> thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        public static class ThumbnailUrlBean {

            private String img_url;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
