/*
 * Two levels of cart data: a list of stores, each with a name, an id and a list of rows. The rows
 * reuse the confirm bean's choice fields through inheritance and add a checkout flag. A row can
 * therefore be passed wherever a ChoicedataBean is expected. The store flag and the row flags are
 * separate fields, and nothing here keeps them in step.
 */
package com.solderia.newfresh.bean;

import java.util.List;

/**
 * The cart as the cart screen works on it: NewCartBean's stores merged into one list per store,
 * goods sold on their own first and combinations after. The screen builds this JSON itself and
 * parses it back, so every field name is a key it writes. The two selection flags are not in that
 * JSON; they start false and only the screen sets them.
 */
public class CartAnalysisDataBean {

    /**
     * The stores, in the order the screen built them.
     */
    private List<ItemsBeanX> items;

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    /**
     * One store's part of the cart.
     */
    public static class ItemsBeanX {

        /**
         * Store name; RvAdapter shows it as the header of the store's row.
         */
        private String stname;
        private String store_id;
        /**
         * This store's rows; RvAdapter hands this exact list to the inner adapter without copying
         * it.
         */
        private List<ItemsBean> items;
        /**
         * Whether the whole store is chosen.
         */
        private boolean storeChoseState;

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

        /**
         * RvAdapter binds the store checkbox from this value, and its click flips it.
         */
        public boolean getStoreChoseState() {
            return storeChoseState;
        }

        public void setStoreChoseState(boolean storeChoseState) {
            this.storeChoseState = storeChoseState;
        }

        /**
         * One cart row: the fields of a chosen entry, with its combination goods
         * (ProductComCodeItems), and whether the row is chosen for checkout. A good sold on its own
         * has comcode "99999" and fills the underscored fields (sale_price, market_price, store_id,
         * num); a combination fills the joined ones (saleprice, marketprice, storeid, productnumber)
         * and product_comcode_items.
         */
        public static class ItemsBean extends CartAnalysisConfirmDataBean.ChoicedataBean {

            /**
             * A per-row flag, independent of storeChoseState.
             */
            private boolean choseState;

            public boolean getChoseState() {
                return choseState;
            }

            public void setChoseState(boolean choseState) {
                this.choseState = choseState;
            }
        }
    }
}
