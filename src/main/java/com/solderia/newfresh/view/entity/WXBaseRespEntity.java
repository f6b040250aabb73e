/*
 * Holder for the single code value of the login response, with a plain getter and setter.
 */
package com.solderia.newfresh.view.entity;

/**
 * The WeChat SDK's login response, read back from its JSON form. code is only set on a successful
 * authorisation and is exchanged for an access token.
 */
public class WXBaseRespEntity {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
