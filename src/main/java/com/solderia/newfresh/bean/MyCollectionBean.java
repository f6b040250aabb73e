/*
 * Maps the collection reply: a result flag and message at the top, then the collected goods, each
 * with its own list of pictures. Every value is text or a list, and nothing is parsed. Fields stay
 * null until set.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the goods the user collected.
 */
public class MyCollectionBean {

    /**
     * The outcome text of the request, with msg as its message; neither is checked here.
     */
    private String result;
    private String msg;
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
        private String isselfpick;
        /**
         * Kept as text even though it is a count, so any arithmetic needs parsing first.
         */
        private String sales_volume;
        /**
         * The good's pictures; the row shows the first.
         */
        private List<ContentBean> content;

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

        public String getIsselfpick() {
            return isselfpick;
        }

        public void setIsselfpick(String isselfpick) {
            this.isselfpick = isselfpick;
        }

        public String getSales_volume() {
            return sales_volume;
        }

        public void setSales_volume(String sales_volume) {
            this.sales_volume = sales_volume;
        }

        /**
         * The list may be null or empty, so reading the first picture must check for both.
         */
        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * A picture entry that holds only its address.
         */
        public static class ContentBean {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }
        }
    }
}
