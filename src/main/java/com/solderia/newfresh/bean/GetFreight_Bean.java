/*
 * Holds one number, the freight, behind a plain getter and setter; nothing checks its sign or
 * range.
 */
package com.solderia.newfresh.bean;

/**
 * Reply of the freight query for an order amount.
 */
public class GetFreight_Bean {

    /**
     * A number, added straight to the goods total. A reply without freight reads 0.0, the same as
     * free delivery.
     */
    private double freight;

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }
}
