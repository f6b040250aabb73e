/*
 * The final strings are wire values that must equal what the backend sends.
 * ORDER_STATE_PICKUPINASTORE and ORDER_STATE_SELF are one value, so a switch cannot list both as
 * cases. The other statics are process-wide state with no locking or change notice, so a screen
 * sees a new value only when it reads the field again. Their empty states differ: the user,
 * location, category and payment fields start as "", and the store and WeChat fields start as
 * null.
 */
package com.solderia.newfresh.utils;

/**
 * Constants shared with the backend and the state that screens hand to each other while the app
 * runs. The fields that are not final are written by one screen and read by others, so they live
 * only as long as the process.
 */
public class PublicData {

    /** Marker the backend puts in a reply (and in its result field) when a call went through. */
    public static final String SUCCESS = "success";
    /** Result value of a part of a reply (such as the coupon used on an order) that did not apply. */
    public static final String FAILED = "failed";
    /** product_state of a good that can be sold; any other state shows it as sold out. */
    public static final String NORMAL = "normal";

    // Order states: the values sent as "state" to the order lists and found in order_state.
    /** Every order, used by the first tab of the order list. */
    public static final String ORDER_STATE_ALL = "all";
    /** Every order that is not finished yet, used by the second tab of the order list. */
    public static final String ORDER_STATE_NOTOVER = "notover";
    /** 待支付 */
    public static final String ORDER_STATE_UNPAID = "unpaid";
    /** 待配送: paid and waiting to be delivered. */
    public static final String ORDER_STATE_PAID = "paid";
    /** 配送中 */
    public static final String ORDER_STATE_EXPRESS = "express";
    /** 待自提: waiting for the customer to collect it at the store. */
    public static final String ORDER_STATE_SELF = "self";
    /** 待自提 as asked for by the order type screen: the same state as ORDER_STATE_SELF. */
    public static final String ORDER_STATE_PICKUPINASTORE = ORDER_STATE_SELF;
    /** 已完成 */
    public static final String ORDER_STATE_OVER = "over";
    /** 售后 */
    public static final String ORDER_STATE_CANCEL = "cancel";
    /** 交易关闭 */
    public static final String ORDER_STATE_CLOSED = "closed";

    /** Street of the user's current (or chosen) location, shown in the titles and given to H5 pages. */
    public static String USER_LOCATION_STREET = "";

    /** Id of the signed-in user, set on login. */
    public static String USER_ID = "";

    // The current store; all null until a store is picked.
    public static String Store_Id = null;
    /**
     * Nothing here ties these fields to Store_Id. Each one is written separately.
     */
    public static String Store_Name = null;
    public static String Store_Addr = null;
    /**
     * The coordinates are kept as text, not numbers, so they must be parsed before use as a
     * position.
     */
    public static String Store_Latitude = null;
    public static String Store_Longitude = null;
    public static String Store_Phone = null;
    /** True once the user picked a store by hand, so the nearest store no longer replaces it. */
    public static boolean Store_Change = false;

    /** divisio_id of the category picked on the home page, for the category tab to open; "" when none. */
    public static String HOME_SELECT_TYPE = "";

    // WeChat login result, kept until the login or registration screen uses it; null when none.
    public static String TMP_WX_OPENID = null;
    /**
     * TMP_WX_NICKNAME and TMP_WX_HANDURL go with TMP_WX_OPENID and share its null state.
     */
    public static String TMP_WX_NICKNAME = null;
    public static String TMP_WX_HANDURL = null;

    // The WeChat payment under way: its payment id and the order it pays; "" when none.
    public static String WECHAT_PAY_ID = "";
    /**
     * PAY_ORDER_ID pairs with WECHAT_PAY_ID. Both are plain statics, so a second payment started
     * before the first ends overwrites them.
     */
    public static String PAY_ORDER_ID = "";
    /** True while the payment under way is for goods bought by scanning in a store. */
    public static boolean QrShoppingState = false;
}
