package com.solderia.newfresh.bean;

/**
 * Reply counting the user's orders by state. Each count is a whole number as text.
 */
public class UserFragmentTotalBean {

    private String unpaid;
    private String paid;
    private String express;
    private String self;

    public String getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(String unpaid) {
        this.unpaid = unpaid;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }
}
