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

    /**
     * JVM system property naming another server (scheme, host and port, e.g. http://127.0.0.1:8089)
     * for the app's backend URLs; when it is absent the URLs stay as they are.
     */
    public static final String BACKEND_PROPERTY = "newfresh.backend";

    /**
     * The URL with its scheme, host and port replaced by the server that BACKEND_PROPERTY names.
     */
    public static String backendUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", backend);
    }

}
