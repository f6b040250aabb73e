/*
 * Holds a list of chosen product entries. Each entry is a mutable record of strings, one int count
 * and an optional nested list of sub-items. A caller fills the outer object through setChoicedata,
 * then reads each ChoicedataBean and, when present, its product_comcode_items list. No method
 * computes, validates or converts anything: each getter returns the stored reference or value
 * unchanged. All three classes implement Serializable, so a whole instance can be written as one
 * object graph as long as the lists themselves are serializable.
 */
package com.solderia.newfresh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java derives each stream
 * version from the class shape. Adding, removing or renaming a field makes instances serialized
 * before the change fail to deserialize.
 */
public class CartAnalysisConfirmDataBean implements Serializable{

    /**
     * Null until setChoicedata is called, so callers must check for null before iterating; an
     * empty list is a different state from an absent one.
     */
    private List<ChoicedataBean> choicedata;

    public List<ChoicedataBean> getChoicedata() {
        // Returns the live list, not a copy, so changes a caller makes to it are seen by every
        // other holder of this bean.
        return choicedata;
    }

    public void setChoicedata(List<ChoicedataBean> choicedata) {
        // Stores the caller's reference directly, so later changes to that list show through here;
        // passing null clears the field.
        this.choicedata = choicedata;
    }

    /**
     * Static nested, so instances exist without an outer CartAnalysisConfirmDataBean and hold no
     * hidden reference to one, which keeps serialization from pulling the outer object in.
     */
    public static class ChoicedataBean implements Serializable {

        /**
         * Every reference field starts null and is never defaulted or trimmed, so any of them may
         * be null when read.
         */
        private String mtrcode;
        private String brandimgurl;
        private String comcode;
        private String comtitle;
        private String cunit;
        private String description;
        private String dt_product_num;
        private String edatetime;
        private String img_url_banner;
        private String img_url_detail;
        private String img_url_title;
        /**
         * market_price and marketprice are two separate fields, as are sale_price and saleprice,
         * and store_id and storeid. Setting one never updates its partner, so code must read
         * whichever one was actually filled.
         */
        private String market_price;
        private String marketprice;
        private String name;
        /**
         * The only numeric field; it reads 0 when never set, so a 0 cannot be told apart from a
         * missing value.
         */
        private int num;
        private String product_id;
        private String product_state;
        private String productnumber;
        /**
         * Prices are kept as text, so arithmetic needs parsing first. For example, new
         * BigDecimal(getSale_price()) throws on null or on a non-numeric string.
         */
        private String sale_price;
        private String saleprice;
        private String sdatetime;
        private String store_id;
        private String storeid;
        private String tcode;
        private String thumbnail_url;
        private String unit_description;
        private String user_id;
        private String wname;
        private String wnumber;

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

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the primitive count as stored; setNum enforces no bounds, so zero or negative
         * values pass through unchanged.
         */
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

        public String getProductnumber() {
            return productnumber;
        }

        public void setProductnumber(String productnumber) {
            this.productnumber = productnumber;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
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

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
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

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getWname() {
            return wname;
        }

        public void setWname(String wname) {
            this.wname = wname;
        }

        public String getWnumber() {
            return wnumber;
        }

        public void setWnumber(String wnumber) {
            this.wnumber = wnumber;
        }

        /**
         * Declared after the accessors but an ordinary instance field like the rest; null unless
         * setProduct_comcode_items is called.
         */
        private List<ProductComCodeItems> product_comcode_items;

        public List<ProductComCodeItems> getProduct_comcode_items() {
            return product_comcode_items;
        }

        /**
         * Keeps the given list reference without copying, as setChoicedata does for the outer
         * list.
         */
        public void setProduct_comcode_items(List<ProductComCodeItems> product_comcode_items) {
            this.product_comcode_items = product_comcode_items;
        }

        /**
         * Repeats several of ChoicedataBean's field names, such as comcode, comtitle and storeid,
         * but shares no type with it, so values must be copied field by field to move between the
         * two.
         */
        public static class ProductComCodeItems implements Serializable{

            private String brandimgurl;
            private String comcode;
            private String comtitle;
            private String cunit;
            private String description;
            /**
             * Only the forms without underscores exist here (marketprice, saleprice, storeid,
             * productid), whereas the parent record also has product_id, sale_price and similar.
             */
            private String marketprice;
            private String productid;
            private String productnumber;
            private String saleprice;
            private String storeid;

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

            public String getMarketprice() {
                return marketprice;
            }

            public void setMarketprice(String marketprice) {
                this.marketprice = marketprice;
            }

            public String getProductid() {
                return productid;
            }

            public void setProductid(String productid) {
                this.productid = productid;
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

            public String getStoreid() {
                return storeid;
            }

            public void setStoreid(String storeid) {
                this.storeid = storeid;
            }
        }
    }
}
