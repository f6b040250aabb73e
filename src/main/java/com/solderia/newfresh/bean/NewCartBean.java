/*
 * Holds the cart reply in two parts. The first is the store groups in items, each splitting its
 * entries into combinations and goods sold on their own. The second is the cart-wide offers in
 * itemsCart. goodsCount walks the groups and counts entries of both kinds. The nested classes that
 * extend types from other beans add no members, so their fields come wholly from those parents,
 * and changing a parent changes the cart shape. Prices, times and combination counts are text;
 * only a good sold on its own carries a numeric num.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * Reply of the cart query: the goods grouped by store, each store holding combinations (items) and
 * goods sold on their own (items_selfrun), plus the cart-wide offers.
 */
public class NewCartBean {

    /**
     * "购物车暂无商品" when the cart is empty.
     */
    private String msg;
    /**
     * The store groups in reply order. goodsCount requires this list and both lists of every group
     * to be non-null.
     */
    private List<ItemsBeanX> items;
    /**
     * Offers that apply to the whole cart, apart from any store group.
     */
    private List<ItemsCart> itemsCart;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the held list itself rather than a copy, so changes callers make show up here.
     */
    public List<ItemsBeanX> getItems() {
        return items;
    }

    /**
     * Stores the given list as it is, so a later goodsCount sees any change made to it.
     */
    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    /** The goods in the cart: the items and items_selfrun of every store group. */
    public int goodsCount() {
        // Counts list entries, not quantities. A good sold on its own with num 3 adds 1, and a
        // combination adds 1 however many goods it holds.
        int count = 0;
        for (ItemsBeanX group : items) {
            // For example, groups with (2 combinations, 1 own good) and (0, 3) give 3 + 3 = 6. A
            // group whose items or items_selfrun is null throws NullPointerException here, and an
            // empty items list returns 0.
            count += group.getItems().size() + group.getItems_selfrun().size();
        }
        return count;
    }

    public List<ItemsCart> getItemsCart() {
        return itemsCart;
    }

    public void setItemsCart(List<ItemsCart> itemsCart) {
        this.itemsCart = itemsCart;
    }

    /**
     * One store's share of the cart: the store's name and id plus its two entry lists, which
     * goodsCount adds together.
     */
    public static class ItemsBeanX {

        private String stname;
        private String store_id;
        /**
         * The combinations of this store; each entry may hold several goods in
         * product_comcode_items.
         */
        private List<ItemsBean> items;
        /**
         * The goods of this store sold on their own, each carrying its count in num.
         */
        private List<ItemsSelfrunBean> items_selfrun;

        public String getStname() {
            return stname;
        }

        public void setStname(String stname) {
            this.stname = stname;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public List<ItemsSelfrunBean> getItems_selfrun() {
            return items_selfrun;
        }

        public void setItems_selfrun(List<ItemsSelfrunBean> items_selfrun) {
            this.items_selfrun = items_selfrun;
        }

        /**
         * A combination in the cart.
         */
        public static class ItemsBean {

            private String brandimgurl;
            private String comcode;
            private String comtitle;
            private String cunit;
            private String description;
            /**
             * Kept as text like productnumber. Neither is parsed here, so any arithmetic on them
             * needs a parse that fails on non-numeric text.
             */
            private String dt_product_num;
            /**
             * Kept as raw text alongside sdatetime; nothing here parses either one.
             */
            private String edatetime;
            /**
             * Three separate picture addresses, any of which may be null until set.
             */
            private String img_url_banner;
            private String img_url_detail;
            private String img_url_title;
            /**
             * Prices are text, paired with saleprice, and nothing here checks that they are
             * numeric.
             */
            private String marketprice;
            private String mtrcode;
            /**
             * The goods making up this combination. Their fields come entirely from the parent
             * class that ProductComcodeItemsBean extends.
             */
            private List<ProductComcodeItemsBean> product_comcode_items;
            private String productnumber;
            private String saleprice;
            private String sdatetime;
            /**
             * Written without the underscore used by the group's store_id. The two are separate
             * fields, and nothing here keeps them equal.
             */
            private String storeid;
            private String tcode;
            /**
             * The owner id, carried as text on each combination.
             */
            private String user_id;

            public String getBrandimgurl() {
                return brandimgurl;
            }

            public void setBrandimgurl(String brandimgurl) {
                this.brandimgurl = brandimgurl;
            }

            public String getComcode() {
                return comcode;
            }

            public void setComcode(String comcode) {
                this.comcode = comcode;
            }

            public String getComtitle() {
                return comtitle;
            }

            public void setComtitle(String comtitle) {
                this.comtitle = comtitle;
            }

            public String getCunit() {
                return cunit;
            }

            public void setCunit(String cunit) {
                this.cunit = cunit;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDt_product_num() {
                return dt_product_num;
            }

            public void setDt_product_num(String dt_product_num) {
                this.dt_product_num = dt_product_num;
            }

            public String getEdatetime() {
                return edatetime;
            }

            public void setEdatetime(String edatetime) {
                this.edatetime = edatetime;
            }

            public String getImg_url_banner() {
                return img_url_banner;
            }

            public void setImg_url_banner(String img_url_banner) {
                this.img_url_banner = img_url_banner;
            }

            public String getImg_url_detail() {
                return img_url_detail;
            }

            public void setImg_url_detail(String img_url_detail) {
                this.img_url_detail = img_url_detail;
            }

            public String getImg_url_title() {
                return img_url_title;
            }

            public void setImg_url_title(String img_url_title) {
                this.img_url_title = img_url_title;
            }

            public String getMarketprice() {
                return marketprice;
            }

            public void setMarketprice(String marketprice) {
                this.marketprice = marketprice;
            }

            public String getMtrcode() {
                return mtrcode;
            }

            public void setMtrcode(String mtrcode) {
                this.mtrcode = mtrcode;
            }

            public List<ProductComcodeItemsBean> getProduct_comcode_items() {
                return product_comcode_items;
            }

            public void setProduct_comcode_items(List<ProductComcodeItemsBean> product_comcode_items) {
                this.product_comcode_items = product_comcode_items;
            }

            public String getProductnumber() {
                return productnumber;
            }

            public void setProductnumber(String productnumber) {
                this.productnumber = productnumber;
            }

            public String getSaleprice() {
                return saleprice;
            }

            public void setSaleprice(String saleprice) {
                this.saleprice = saleprice;
            }

            public String getSdatetime() {
                return sdatetime;
            }

            public void setSdatetime(String sdatetime) {
                this.sdatetime = sdatetime;
            }

            public String getStoreid() {
                return storeid;
            }

            public void setStoreid(String storeid) {
                this.storeid = storeid;
            }

            public String getTcode() {
                return tcode;
            }

            public void setTcode(String tcode) {
                this.tcode = tcode;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            /**
             * One good inside a combination.
             */
            public static class ProductComcodeItemsBean extends CartAnalysisConfirmDataBean.ChoicedataBean.ProductComCodeItems {
            }
        }

        /**
         * A good in the cart that is sold on its own.
         */
        public static class ItemsSelfrunBean {

            private String comcode;
            private String description;
            private String market_price;
            private String mtrcode;
            private String name;
            /**
             * The only whole number among the cart entries. It reads 0 until set, and goodsCount
             * does not use it.
             */
            private int num;
            /**
             * The good's identifier as text; the combination class has no field of this name at
             * its own level.
             */
            private String product_id;
            private String product_state;
            /**
             * These prices use underscores, unlike the combination's marketprice and saleprice, so
             * code that handles both kinds must call the matching getter.
             */
            private String sale_price;
            /**
             * Repeats the store id at entry level; nothing ties it to the enclosing group's
             * store_id.
             */
            private String store_id;
            private String tcode;
            /**
             * A single picture address, whereas the combination class uses three img_url fields
             * instead.
             */
            private String thumbnail_url;
            private String unit_description;

            public String getComcode() {
                return comcode;
            }

            public void setComcode(String comcode) {
                this.comcode = comcode;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getMtrcode() {
                return mtrcode;
            }

            public void setMtrcode(String mtrcode) {
                this.mtrcode = mtrcode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getProduct_state() {
                return product_state;
            }

            public void setProduct_state(String product_state) {
                this.product_state = product_state;
            }

            public String getSale_price() {
                return sale_price;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public String getStore_id() {
                return store_id;
            }

            public void setStore_id(String store_id) {
                this.store_id = store_id;
            }

            public String getTcode() {
                return tcode;
            }

            public void setTcode(String tcode) {
                this.tcode = tcode;
            }

            public String getThumbnail_url() {
                return thumbnail_url;
            }

            public void setThumbnail_url(String thumbnail_url) {
                this.thumbnail_url = thumbnail_url;
            }

            public String getUnit_description() {
                return unit_description;
            }

            public void setUnit_description(String unit_description) {
                this.unit_description = unit_description;
            }
        }
    }

    /**
     * A cart-wide offer, copied as it is into the price check (see OrderComfirmPriceOnSaleBean,
     * which holds the same four whole numbers).
     */
    public static class ItemsCart extends OrderComfirmPriceOnSaleBean.CartItemAnalysisBean {
    }
}
