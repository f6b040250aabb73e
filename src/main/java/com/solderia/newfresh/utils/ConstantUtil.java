package com.solderia.newfresh.utils;

/**
 * Constant Util
 */
public class ConstantUtil {
    /**
     * This is not final and starts empty, so it stays empty until something assigns it.
     */
    public static String GET_ACCESS_TOKEN = "";

    public static final String API_BASE_URL = "https://api.shop.example/web/";

}
