package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the popular search words.
 */
public class SearchHotBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String title;
        /**
         * "1" marks a word to highlight.
         */
        private String hot;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHot() {
            return hot;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }
    }
}
