package com.solderia.newfresh.bean;

/**
 * Reply with the user's current points, shown as they come.
 */
public class UserFragmentIntegralBean {

    private String fraction;

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }
}
