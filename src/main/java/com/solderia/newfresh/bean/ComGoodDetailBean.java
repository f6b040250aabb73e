/*
 * Three levels of a combination reply: a list of combinations, each with a title, prices and its
 * goods. Each good has its own texts, prices and a list of picture entries. Every price and the
 * weight are kept as text, so any arithmetic on them needs parsing first. Only getters and setters
 * live here.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply describing a combination. Only the first item is read; its goods' pictures make up the
 * banner.
 */
public class ComGoodDetailBean {

    private List<ItemsBeanX> items;

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    public static class ItemsBeanX {

        /**
         * Title of the combination.
         */
        private String comtitle;
        /**
         * Price text at the combination level, separate from each good's own sale_price and
         * market_price.
         */
        private String z_saleprice;
        private String z_marketprice;
        /**
         * The goods of the combination, in the reply's order; null when the key is absent.
         */
        private List<ItemsBean> items;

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

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One good of the combination.
         */
        public static class ItemsBean {

            /**
             * Name of one good within the combination.
             */
            private String name;
            private String description;
            /**
             * Weight kept as text, not as a number.
             */
            private String weight;
            private String sale_price;
            private String market_price;
            /**
             * Picture entries of one good; a good may list several, each wrapped in a ContentBean.
             */
            private List<ContentBean> content;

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

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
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

            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            /**
             * Wrapper for one picture address.
             */
            public static class ContentBean {

                /**
                 * Picture address, kept as text.
                 */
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
