/*
 * Wraps a single text result field; any other keys in the reply are dropped when it is parsed.
 */
package com.solderia.newfresh.bean;

/**
 * Reply of the nickname change. Only result is kept; the screen closes when it equals
 * PublicData.SUCCESS.
 */
public class ChangeNikeName_Bean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
