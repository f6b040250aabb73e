package com.solderia.newfresh.bean;

import java.util.List;

/**
 * The chosen cart rows handed to the order confirmation as JSON in an extra.
 */
public class OrderConfigrmGoodsList_Bean {

    private List<ChoicedataBean> choicedata;

    public List<ChoicedataBean> getChoicedata() {
        return choicedata;
    }

    public void setChoicedata(List<ChoicedataBean> choicedata) {
        this.choicedata = choicedata;
    }

    public static class ChoicedataBean {

        private String product_id;
        private String name;
        private String description;
        /**
         * Text; the total multiplies it by num.
         */
        private String sale_price;
        private int num;
        private String unit_description;
        private String thumbnail;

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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getUnit_description() {
            return unit_description;
        }

        public void setUnit_description(String unit_description) {
            this.unit_description = unit_description;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
