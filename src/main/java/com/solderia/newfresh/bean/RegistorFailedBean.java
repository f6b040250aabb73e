package com.solderia.newfresh.bean;

/**
 * The same registration reply read a second time when result was not a success, to show the
 * server's msg to the user. msg is null when the reply carries none.
 */
public class RegistorFailedBean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
