package com.solderia.newfresh.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply describing one store, used for a pickup order. Only the first item is read.
 */
public class StoreDetailBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String name;
        private String addr;
        /**
         * The store record's "longitude", read by the screen as longitud. Text, parsed with
         * toDouble() for the map.
         */
        @SerializedName("longitude")
        private String longitud;
        private String latitude;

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
    }
}
