package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply listing the goods categories. Callers also rebuild it from their own JSON to put a
 * synthetic "all" entry (divisio_id "0") first, so the field names are the keys they write.
 */
public class TypeFragment_Type_Bean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String icon;
        private String name;
        private String divisio_id;
        private String title;
        private String engtitle;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDivisio_id() {
            return divisio_id;
        }

        public void setDivisio_id(String divisio_id) {
            this.divisio_id = divisio_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEngtitle() {
            return engtitle;
        }

        public void setEngtitle(String engtitle) {
            this.engtitle = engtitle;
        }
    }
}
