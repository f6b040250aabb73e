/*
 * Holds a shopping result in two lists. Entries in items carry their own text prices and images
 * plus an optional list of product variants. Entries in single_product_items carry a content list
 * of product records, and each of those holds a further content list of image URLs. Beside the
 * lists sit method, msg, result, the user and store identifiers and an int total. Every class only
 * stores and returns values through getters and setters, and none implements Serializable.
 * Reaching a single product's image means walking single_product_items, then content, then content
 * again, checking each list for null.
 */
package com.solderia.newfresh.bean;

import java.util.List;

public class QRShoppingBean {

    /**
     * Response fields kept as raw strings, so a caller checking success must compare result's text
     * and allow for null.
     */
    private String method;
    private String msg;
    private String result;

    /**
     * Typed as Object, so it may hold a String, a number or any other value. Callers must check
     * the runtime type with instanceof before casting, or a ClassCastException follows.
     */
    private Object store_id;
    private String user_id;
    /**
     * Primitive int that reads 0 when never set, so 0 alone does not show whether a total was
     * supplied. Nothing here ties it to the sizes of items or single_product_items.
     */
    private int total;
    private String api_name;
    private String api_ver;

    /**
     * Both lists are null until their setters run and are stored and returned by reference, so a
     * caller's later edits to a list show through.
     */
    private List<ItemsBean> items;
    private List<SingleProductItemsBean> single_product_items;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getStore_id() {
        return store_id;
    }

    public void setStore_id(Object store_id) {
        this.store_id = store_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the stored count unchanged; no method here recounts the lists.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getApi_name() {
        return api_name;
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
    }

    public String getApi_ver() {
        return api_ver;
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public List<SingleProductItemsBean> getSingle_product_items() {
        return single_product_items;
    }

    public void setSingle_product_items(List<SingleProductItemsBean> single_product_items) {
        this.single_product_items = single_product_items;
    }

    /**
     * Static nested entry of the items list. It shares comcode, storeid, tcode, productnumber, ct,
     * goods_no and checkState with SingleProductItemsBean but has no common supertype, so code
     * handling both must treat them separately.
     */
    public static class ItemsBean {
        /**
         * Boxed Boolean, so it starts null rather than false. Unboxing it directly, as in if
         * (item.getCheckState()), throws NullPointerException when unset;
         * Boolean.TRUE.equals(item.getCheckState()) treats null as false.
         */
        private Boolean checkState;
        private String mtrcode;
        private String img_url_banner;
        private String comcode;
        private String storeid;
        private String comtitle;
        private String img_url_title;
        private String img_url_detail;
        private String productnumber;
        /**
         * marketprice and saleprice are text, so totals need parsing, and a null or non-numeric
         * string fails at that point rather than when set.
         */
        private String marketprice;
        private String saleprice;
        private String brandimgurl;
        private String cunit;
        private String description;
        private String tcode;
        private String user_id;
        /**
         * ct and goods_no are free strings with no format checks. They appear in both item
         * classes, but the fields are independent and nothing keeps them in step.
         */
        private String ct;
        private String goods_no;

        public Boolean getCheckState() {
            return checkState;
        }

        public void setCheckState(Boolean checkState) {
            this.checkState = checkState;
        }

        public String getMtrcode() {
            return mtrcode;
        }

        public void setMtrcode(String mtrcode) {
            this.mtrcode = mtrcode;
        }

        public String getComcode() {
            return comcode;
        }

        public void setComcode(String comcode) {
            this.comcode = comcode;
        }

        /**
         * storeid here is a String while the outer store_id is an Object, so comparing the two
         * needs the outer value converted first, with null handled separately.
         */
        public String getStoreid() {
            return storeid;
        }

        public void setStoreid(String storeid) {
            this.storeid = storeid;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTcode() {
            return tcode;
        }

        public void setTcode(String tcode) {
            this.tcode = tcode;
        }

        public String getProductnumber() {
            return productnumber;
        }

        public void setProductnumber(String productnumber) {
            this.productnumber = productnumber;
        }

        public String getCt() {
            return ct;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public String getGoods_no() {
            return goods_no;
        }

        public void setGoods_no(String goods_no) {
            this.goods_no = goods_no;
        }

        /**
         * Declared among the accessors yet an ordinary instance field; null unless
         * setProduct_comcode_items is called. Only ItemsBean has this list.
         */
        private List<ProductComcodeItemsBean> product_comcode_items;
        public String getImg_url_banner() {
            return img_url_banner;
        }

        public void setImg_url_banner(String img_url_banner) {
            this.img_url_banner = img_url_banner;
        }

        public String getComtitle() {
            return comtitle;
        }

        public void setComtitle(String comtitle) {
            this.comtitle = comtitle;
        }

        public String getImg_url_title() {
            return img_url_title;
        }

        public void setImg_url_title(String img_url_title) {
            this.img_url_title = img_url_title;
        }

        public String getImg_url_detail() {
            return img_url_detail;
        }

        public void setImg_url_detail(String img_url_detail) {
            this.img_url_detail = img_url_detail;
        }

        public String getMarketprice() {
            return marketprice;
        }

        public void setMarketprice(String marketprice) {
            this.marketprice = marketprice;
        }

        public String getSaleprice() {
            return saleprice;
        }

        public void setSaleprice(String saleprice) {
            this.saleprice = saleprice;
        }

        public String getBrandimgurl() {
            return brandimgurl;
        }

        public void setBrandimgurl(String brandimgurl) {
            this.brandimgurl = brandimgurl;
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

        public List<ProductComcodeItemsBean> getProduct_comcode_items() {
            return product_comcode_items;
        }

        /**
         * Keeps the passed list reference as is, without copying.
         */
        public void setProduct_comcode_items(List<ProductComcodeItemsBean> product_comcode_items) {
            this.product_comcode_items = product_comcode_items;
        }

        /**
         * Variant record nested inside ItemsBean, with the same price and description names as its
         * parent plus productid. Its values are independent of the parent's, so a parent saleprice
         * and a variant saleprice can hold different text.
         */
        public static class ProductComcodeItemsBean {

            private String comcode;
            private String comtitle;
            private String productid;
            private String storeid;
            private String productnumber;
            private String marketprice;
            /**
             * Strings like the parent's prices; nothing copies a variant's values up to ItemsBean
             * or down from it.
             */
            private String saleprice;
            private String brandimgurl;
            private String description;
            private String cunit;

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

            /**
             * productid exists only on variants; ItemsBean itself has no product id field, so in
             * the items branch this identifier is found only here.
             */
            public String getProductid() {
                return productid;
            }

            public void setProductid(String productid) {
                this.productid = productid;
            }

            public String getStoreid() {
                return storeid;
            }

            public void setStoreid(String storeid) {
                this.storeid = storeid;
            }

            public String getProductnumber() {
                return productnumber;
            }

            public void setProductnumber(String productnumber) {
                this.productnumber = productnumber;
            }

            public String getMarketprice() {
                return marketprice;
            }

            public void setMarketprice(String marketprice) {
                this.marketprice = marketprice;
            }

            public String getSaleprice() {
                return saleprice;
            }

            public void setSaleprice(String saleprice) {
                this.saleprice = saleprice;
            }

            public String getBrandimgurl() {
                return brandimgurl;
            }

            public void setBrandimgurl(String brandimgurl) {
                this.brandimgurl = brandimgurl;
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
        }
    }

    /**
     * Static nested entry of single_product_items. Unlike ItemsBean it has no price or image
     * fields of its own; product data sits in its content list instead.
     */
    public static class SingleProductItemsBean {

        /**
         * Boxed Boolean, null until set, so unboxing it directly throws NullPointerException just
         * as ItemsBean.checkState does.
         */
        private Boolean checkState;
        private String mtrcode;
        private String comcode;
        private String storeid;
        private String comtitle;
        private String tcode;
        private String user_id;
        private String productnumber;
        private String ct;
        private String goods_no;

        public Boolean getCheckState() {
            return checkState;
        }

        public void setCheckState(Boolean checkState) {
            this.checkState = checkState;
        }

        public String getMtrcode() {
            return mtrcode;
        }

        public void setMtrcode(String mtrcode) {
            this.mtrcode = mtrcode;
        }

        public String getComcode() {
            return comcode;
        }

        public void setComcode(String comcode) {
            this.comcode = comcode;
        }

        public String getStoreid() {
            return storeid;
        }

        public void setStoreid(String storeid) {
            this.storeid = storeid;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTcode() {
            return tcode;
        }

        public void setTcode(String tcode) {
            this.tcode = tcode;
        }

        public String getProductnumber() {
            return productnumber;
        }

        public void setProductnumber(String productnumber) {
            this.productnumber = productnumber;
        }

        public String getCt() {
            return ct;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public String getGoods_no() {
            return goods_no;
        }

        public void setGoods_no(String goods_no) {
            this.goods_no = goods_no;
        }

        public String getComtitle() {
            return comtitle;
        }

        public void setComtitle(String comtitle) {
            this.comtitle = comtitle;
        }

        /**
         * Declared after the accessors; holds ContentBeanX records and is null until setContent
         * runs. The name content is reused one level down for a list of ContentBean, so the two
         * getContent methods return different element types.
         */
        private List<ContentBeanX> content;

        public List<ContentBeanX> getContent() {
            return content;
        }

        public void setContent(List<ContentBeanX> content) {
            this.content = content;
        }

        /**
         * One product record within a single-product entry. It holds text prices, descriptive
         * fields, cangkuid and cangkuname, isselfpick, an int tz and a nested list of ContentBean
         * holders.
         */
        public static class ContentBeanX {

            private String product_id;
            private String name;
            private String description;
            /**
             * sale_price and market_price use underscored names here, whereas ItemsBean uses
             * saleprice and marketprice, so shared display code must read each class through its
             * own getters.
             */
            private String sale_price;
            private String market_price;
            private String unit_description;
            private String sales_volume;
            private String product_state;
            private String clevel;
            private String cangkuid;
            private String cangkuname;
            /**
             * isselfpick is a String, not a boolean, so callers compare its text; it is null when
             * never set.
             */
            private String isselfpick;
            /**
             * tz is the only int in this record and reads 0 when unset, while exptime and weight
             * beside it stay strings.
             */
            private int tz;
            private String origin;
            private String exptime;
            private String weight;
            /**
             * Second-level content list of ContentBean; null until setContent is called on this
             * record, and separate from the outer SingleProductItemsBean.content.
             */
            private List<ContentBean> content;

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

            public String getSales_volume() {
                return sales_volume;
            }

            public void setSales_volume(String sales_volume) {
                this.sales_volume = sales_volume;
            }

            public String getProduct_state() {
                return product_state;
            }

            public void setProduct_state(String product_state) {
                this.product_state = product_state;
            }

            public String getClevel() {
                return clevel;
            }

            public void setClevel(String clevel) {
                this.clevel = clevel;
            }

            public String getCangkuid() {
                return cangkuid;
            }

            public void setCangkuid(String cangkuid) {
                this.cangkuid = cangkuid;
            }

            public String getCangkuname() {
                return cangkuname;
            }

            public void setCangkuname(String cangkuname) {
                this.cangkuname = cangkuname;
            }

            public String getIsselfpick() {
                return isselfpick;
            }

            public void setIsselfpick(String isselfpick) {
                this.isselfpick = isselfpick;
            }

            public int getTz() {
                return tz;
            }

            public void setTz(int tz) {
                this.tz = tz;
            }

            public String getOrigin() {
                return origin;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public String getExptime() {
                return exptime;
            }

            public void setExptime(String exptime) {
                this.exptime = exptime;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            /**
             * Returns this record's image list by reference; it may be null, so check before
             * looping.
             */
            public List<ContentBean> getContent() {
                return content;
            }

            public void setContent(List<ContentBean> content) {
                this.content = content;
            }

            /**
             * Leaf of the nesting: a single img_url string, null until set.
             */
            public static class ContentBean {

                private String img_url;

                public String getImg_url() {
                    return img_url;
                }

                public void setImg_url(String img_url) {
                    this.img_url = img_url;
                }
            }
        }
    }
}
