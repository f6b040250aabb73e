package com.solderia.newfresh.bean;

/**
 * Reply of placing an order. order_id is only meaningful when result equals PublicData.SUCCESS; it
 * is then handed to the payment screen.
 */
public class PlaceAnOrder_Bean {

    private String result;
    private String order_id;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
