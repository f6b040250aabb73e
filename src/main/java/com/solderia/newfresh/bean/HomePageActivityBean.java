/*
 * Holds the home page's picture slots as a flat list, where each entry names its slot and carries
 * a picture plus either a page or a good to open. Finding an entry by slot name is left to
 * callers. If two entries share a name, which one is used depends on how the caller searches.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the home page's activity pictures. name picks the slot ("gsjx", "jptj", "bzrm").
 */
public class HomePageActivityBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String name;
        /**
         * The picture to show for the slot; it stays null until set.
         */
        private String pic_url;
        /**
         * The page a web slot opens.
         */
        private String click;
        /**
         * The good a product slot opens.
         */
        private String product_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }
}
