/*
 * Describes one page of a category listing: paging counters at the top and that page's goods in
 * items. Since the field names double as the keys written back, renaming a field breaks both the
 * reply mapping and the pages gathered from the saved JSON. Only plain getters and setters are
 * present. Nothing checks that page_now stays within total_pages or that the size of items matches
 * any counter.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * One page of goods of a category. The home page rebuilds it from its own JSON to gather the pages
 * loaded so far, so every field name is also a key it writes.
 */
public class GoodsList_Bean {

    private String store_id;
    /**
     * divisio_id must keep its spelling exactly as written, because the field name is also the key
     * written back.
     */
    private String divisio_id;
    /**
     * The paging counters are whole numbers that read 0 until set, so a page whose total_pages is
     * 0 looks the same as one whose counters were never filled.
     */
    private int total_items;
    private int total_pages;
    /**
     * page_avg_num, page_now and page_num are stored as given. Nothing here derives one counter
     * from another; for example, total_pages is not computed from total_items.
     */
    private int page_avg_num;
    private int page_now;
    private int page_num;
    /**
     * The goods of this page only. The list stays null until set, so callers test it before
     * iterating.
     */
    private List<ItemsBean> items;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getDivisio_id() {
        return divisio_id;
    }

    public void setDivisio_id(String divisio_id) {
        this.divisio_id = divisio_id;
    }

    public int getTotal_items() {
        return total_items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getPage_avg_num() {
        return page_avg_num;
    }

    public void setPage_avg_num(int page_avg_num) {
        this.page_avg_num = page_avg_num;
    }

    public int getPage_now() {
        return page_now;
    }

    public void setPage_now(int page_now) {
        this.page_now = page_now;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * Returns the held list itself rather than a copy, so appending to it changes this page
     * object.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One good in the listing, with ids, prices and texts all kept as strings; nothing is parsed
     * here.
     */
    public static class ItemsBean {

        /**
         * The good's identifier, kept as a string with no numeric check.
         */
        private String product_id;
        private String name;
        private String description;
        private String thumbnail_url;
        private String sale_price;
        private String market_price;
        private String unit_description;
        private String product_state;
        /**
         * Combination code; null for a good sold on its own.
         */
        private String com_id;
        private String mtrcode;
        private String tcode;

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

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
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

        public String getUnit_description() {
            return unit_description;
        }

        public void setUnit_description(String unit_description) {
            this.unit_description = unit_description;
        }

        public String getProduct_state() {
            return product_state;
        }

        public void setProduct_state(String product_state) {
            this.product_state = product_state;
        }

        public String getCom_id() {
            return com_id;
        }

        public void setCom_id(String com_id) {
            this.com_id = com_id;
        }

        public String getMtrcode() {
            return mtrcode;
        }

        public void setMtrcode(String mtrcode) {
            this.mtrcode = mtrcode;
        }

        public String getTcode() {
            return tcode;
        }

        public void setTcode(String tcode) {
            this.tcode = tcode;
        }
    }
}
