/*
 * Maps the saved-address reply onto a list of entries, using field names as keys except for the
 * default flag, which SerializedName renames. Every value stays text, including coordinates and
 * flags, and nothing is parsed or validated here. A field whose key is absent stays null.
 */
package com.solderia.newfresh.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply listing the user's saved delivery addresses.
 */
public class MyAddress_Bean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String addr_id;
        private String name;
        private String tel;
        private String addr;
        /**
         * Coordinates are text, sent on as they are to the store search.
         */
        private String longitude;
        /**
         * Latitude is text like longitude, and the two are set independently, so one may be null
         * while the other is present.
         */
        private String latitude;
        /**
         * Kept as text; nothing here links it to addr or to the coordinates.
         */
        private String borough_id;
        /**
         * The reply's "default" key, "yes" or "no"; renamed because default is a Java keyword.
         */
        @SerializedName("default")
        private String defaultX;

        public String getAddr_id() {
            return addr_id;
        }

        public void setAddr_id(String addr_id) {
            this.addr_id = addr_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getBorough_id() {
            return borough_id;
        }

        public void setBorough_id(String borough_id) {
            this.borough_id = borough_id;
        }

        /**
         * Returns the raw text of the default key. A reply without that key leaves it null, so
         * callers must handle null before calling equals on it.
         */
        public String getDefaultX() {
            return defaultX;
        }

        public void setDefaultX(String defaultX) {
            this.defaultX = defaultX;
        }
    }
}
