/*
 * Wraps one text field, result; other keys in the reply are ignored when it is parsed.
 */
package com.solderia.newfresh.bean;

/**
 * Reply of a password reset or change, and of a registration. Only result is kept and compared with
 * PublicData.SUCCESS.
 */
public class ForgetPassword_Bean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
