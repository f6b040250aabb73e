/*
 * Nests three levels: the offers, each offer's goods, and each good's pictures in content. Because
 * the first good stands for the whole offer, an offer whose goods list is empty or null has no
 * picture or price to show. Callers must check that before indexing element 0. Only getters and
 * setters are present, and no field is validated.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the time-limited offers. Each offer is a combination whose first good supplies the
 * picture and prices shown.
 */
public class HomeSpikeBean {

    private List<ItemsBeanX> items;

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    public static class ItemsBeanX {

        /**
         * The title belongs to the offer as a whole; the goods below carry no title of their own.
         */
        private String comtitle;
        private List<ItemsBean> items;

        public String getComtitle() {
            return comtitle;
        }

        public void setComtitle(String comtitle) {
            this.comtitle = comtitle;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {

            /**
             * Prices are kept as text, and nothing here compares or sums them across an offer's
             * goods.
             */
            private String market_price;
            private String sale_price;
            private List<ContentBean> content;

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

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            public static class ContentBean {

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
}
