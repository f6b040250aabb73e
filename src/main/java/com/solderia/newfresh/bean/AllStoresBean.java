/*
 * Maps the store-list reply onto plain beans: a list of stores, each with an id, a name, an
 * address, coordinates and a phone number, all kept as text.
 */
package com.solderia.newfresh.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply listing the stores. The first entry becomes the current store when none was chosen, so a
 * success reply is expected to hold at least one.
 */
public class AllStoresBean {

    /**
     * Gson leaves this null when the reply has no items key; the order is the server's.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One store of the list.
     */
    public static class ItemsBean {

        /**
         * Kept as text, so ids are matched by string equality rather than by number.
         */
        private String store_id;
        private String name;
        private String addr;
        /**
         * The store record carries its longitude under "longitude" (see AllStore_Bean); the screens
         * read it as longitud. Text that the map code parses with toDouble().
         */
        @SerializedName("longitude")
        private String longitud;
        /**
         * Also text; its key matches the field name, so it needs no SerializedName.
         */
        private String latitude;
        /**
         * The phone number is kept as text, so leading zeros and symbols survive.
         */
        private String tel;

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getLongitud() {
            return longitud;
        }

        public void setLongitud(String longitud) {
            this.longitud = longitud;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
