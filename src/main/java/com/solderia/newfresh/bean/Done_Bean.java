/*
 * A shared two-field reply: result tells whether the request went through, and msg carries the
 * server's text.
 */
package com.solderia.newfresh.bean;

/**
 * Reply of a request that only reports whether it went through (add to cart, collect, save or
 * delete an address, send a code, feedback, invite code). result is text, so callers compare it
 * with PublicData.SUCCESS as a String.
 */
public class Done_Bean {

    /**
     * Compare with equals, not ==, since two equal strings parsed at different times need not be
     * the same object.
     */
    private String result;
    /**
     * The server's explanation, shown when the request was refused.
     */
    private String msg;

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
}
