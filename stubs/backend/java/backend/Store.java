/* Stand-in for the app's backend data and web routes (the backend is not available here): an in-memory store seeded from backend-seed.json, and the routes the app posts to /web/. Every reply is computed from the store and the request. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The records (stores, categories, goods, banners, home activities, spikes, users, coupons, orders,
 * carts, addresses, coupon types, the about page, suggestions, search keywords, flash-buy lists,
 * reviews, SMS codes, WeChat accounts) and the routes. A reply is the app's common envelope {result,
 * msg, method, num, api_name, api_ver, items} plus the fields of the bean its caller parses. A refused
 * request gets result
 * "error" (or "user_id_invalid", "login_failed") with the reason in msg and an empty items list;
 * such a reply never contains the word the callers look for to detect success.
 */
final class Store {

    static final String SUCCESS = "success";
    /** comcode (com_id) of a good sold on its own, as the cart screens test it. */
    static final String SINGLE_COMCODE = "99999";
    /** Goods per page of the "items" route. */
    static final int PAGE_SIZE = 10;
    static final String EMPTY_CART = "购物车暂无商品";
    private static final String API_VER = "1.0";

    /** A request the store refuses: result is the reply's result, the message its msg. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final String result;

        Refusal(String result, String message) {
            super(message);
            this.result = result;
        }
    }

    private final JsonObject appVersion;
    private final List<JsonObject> stores;
    private final List<JsonObject> divisio;
    private final List<JsonObject> goods;
    private final List<JsonObject> banners;
    private final List<JsonObject> activities;
    private final List<JsonObject> spikes;
    private final List<JsonObject> cartOffers;
    private final List<JsonObject> users;
    private final List<JsonObject> coupons;
    private final List<JsonObject> orders;
    private final List<JsonObject> couponTypes;
    private final JsonObject about;
    private final List<JsonObject> suggestions;
    /** Freight of an order before the cart offers' express reductions. */
    private final BigDecimal freight;
    /** The merchant's WeChat Pay registration: appid, partnerid and the key pay requests are signed with. */
    private final JsonObject wechatPay;
    private final List<JsonObject> appraisals;
    private final List<JsonObject> addresses;
    private final List<JsonObject> details;
    private final List<JsonObject> appraises;
    private final List<JsonObject> combos;
    private final List<JsonObject> favorites;
    private final Set<String> imageNames = new HashSet<>();
    /** user_id → store_id → product_id → quantity, each level in the order first added. */
    private final Map<String, Map<String, Map<String, Integer>>> carts = new LinkedHashMap<>();
    // search, flash-buy and the new-user coupon
    private final List<JsonObject> searchHot;
    private final List<JsonObject> fastbuyCombos;
    private final List<JsonObject> newUserCoupons;
    /** user_id → flash-buy rows ("good:" + product_id or "combo:" + com_id) → quantity, in the order first added. */
    private final Map<String, Map<String, Integer>> fastbuys = new LinkedHashMap<>();
    /** tel → the SMS code last sent to it and not used yet. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The WeChat sign-in service's stand-in, with the seeded WeChat accounts. */
    final WeChatSignIn wechat;
    /** user_id → store_id → com_id → quantity of the combinations in the cart. */
    private final Map<String, Map<String, Map<String, Integer>>> comboCarts = new LinkedHashMap<>();

    Store(JsonObject seed) {
        appVersion = seed.getAsJsonObject("app_version");
        stores = records(seed, "stores");
        divisio = records(seed, "divisio");
        goods = records(seed, "goods");
        banners = records(seed, "banners");
        activities = records(seed, "home_activities");
        spikes = records(seed, "spikes");
        cartOffers = records(seed, "cart_offers");
        users = records(seed, "users");
        coupons = records(seed, "coupons");
        orders = records(seed, "orders");
        couponTypes = records(seed, "coupon_types");
        about = seed.getAsJsonObject("about");
        suggestions = records(seed, "suggestions");
        imageNames.add(text(about, "logo"));
        searchHot = records(seed, "search_hot");
        fastbuyCombos = records(seed, "fastbuy_combos");
        newUserCoupons = records(seed, "new_user_coupons");
        collectImages(fastbuyCombos, "image");
        freight = seed.get("freight").getAsBigDecimal();
        wechatPay = seed.getAsJsonObject("wechat_pay");
        wechat = new WeChatSignIn(records(seed, "wx_accounts"));
        appraisals = records(seed, "appraisals");
        addresses = records(seed, "addresses");
        details = records(seed, "product_details");
        appraises = records(seed, "appraises");
        combos = records(seed, "combos");
        favorites = records(seed, "favorites");
        collectImages(goods, "image");
        collectImages(banners, "image");
        collectImages(activities, "image");
        collectImages(divisio, "icon");
        collectImages(users, "avatar");
        collectImages(records(seed, "icons"), "image");
        collectImages(records(seed, "wx_accounts"), "avatar");
        for (JsonObject d : details) {
            for (String key : new String[] {"banners", "images"}) {
                for (JsonElement e : d.getAsJsonArray(key)) {
                    imageNames.add(e.getAsString());
                }
            }
        }
        for (JsonObject row : records(seed, "carts")) {
            cartOf(text(row, "user_id")).computeIfAbsent(text(row, "store_id"), k -> new LinkedHashMap<>())
                    .put(text(row, "product_id"), row.get("num").getAsInt());
        }
    }

    /** The store seeded from "/backend-seed.json" on the class path (a JSON object; comments allowed). */
    static Store loadSeed() {
        InputStream in = Store.class.getResourceAsStream("/backend-seed.json");
        if (in == null) {
            throw new IllegalStateException("backend-seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Whether the seed names an image called name. */
    boolean hasImage(String name) {
        return imageNames.contains(name);
    }

    /** The version record of the update check, its notes packed as GZIP + Base64. */
    synchronized JsonObject updateRecord(String baseUrl) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", SUCCESS);
        reply.addProperty("updateVersionCode", appVersion.get("version_code").getAsInt());
        reply.addProperty("updateContext", compress(text(appVersion, "notes")));
        reply.addProperty("updateForceState", appVersion.get("force").getAsBoolean());
        reply.addProperty("updateDownloadUrl", baseUrl + text(appVersion, "download_path"));
        return reply;
    }

    // ---------------------------------------------------------------- self-update

    /** Publishes a new version of the app, as the update page and the APK then tell it. */
    synchronized void publishVersion(int versionCode, boolean force, String notes) {
        appVersion.addProperty("version_code", versionCode);
        appVersion.addProperty("force", force);
        appVersion.addProperty("notes", notes);
    }

    /** Path of the published APK on this server. */
    String apkPath() {
        return text(appVersion, "download_path");
    }

    /** The published APK: a small placeholder archive naming the version it stands for. */
    synchronized byte[] apk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // An installable APK also holds AndroidManifest.xml, compiled code and a signature;
            // this ZIP holds only version.txt, so Android's package installer would reject it even
            // though BackendServer sends it with the APK content type.
            ZipEntry entry = new ZipEntry("version.txt");
            // A fixed time, so that every download of one version is the same bytes.
            entry.setTime(LocalDate.of(2024, 1, 1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            zip.putNextEntry(entry);
            zip.write(("versionCode=" + appVersion.get("version_code").getAsInt() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** Copies of the orders. */
    synchronized JsonArray orders() {
        JsonArray copies = new JsonArray();
        for (JsonObject o : orders) {
            copies.add(o.deepCopy());
        }
        return copies;
    }

    /** The reply to one request posted to /web/; image URLs start with baseUrl. */
    synchronized JsonObject handle(JsonObject req, String baseUrl) {
        String route = str(req, "route");
        String method = str(req, "method");
        try {
            if (route == null || route.isEmpty()) {
                throw new Refusal("error", "missing key: route");
            }
            switch (route) {
                case "store": return "store".equals(method) ? storeDetail(req, route, method) : storeList(req, route, method);
                case "banner": return banner(route, method, baseUrl);
                case "homepage": return homepage(route, method, baseUrl);
                case "divisio": return divisio(req, route, method, baseUrl);
                case "markettools": return "xsmslist".equals(method) ? spikes(req, route, method, baseUrl) : comboTools(req, route, method, baseUrl);
                case "items": return items(req, route, method, baseUrl);
                case "cart": return cart(req, route, method, baseUrl);
                case "cart_op": return isEmpty(str(req, "product_id")) && "add".equals(method)
                        && (isEmpty(str(req, "com_id")) || SINGLE_COMCODE.equals(str(req, "com_id")))
                        ? cartAddByCode(req, route, method) : cartOp(req, route, method);
                case "user_info": return userInfo(req, route, method, baseUrl);
                case "fraction": return fraction(req, route, method);
                case "coupon": return "send".equals(method) ? couponSend(req, route, method)
                        : "newusersend".equals(method) ? newUserCoupon(req, route, method)
                        : req.has("order_deal_price") ? couponList(req, route, method) : couponOffers(req, route, method);
                case "orders": return "total".equals(method) ? orderTotals(req, route, method) : orders(req, route, method, baseUrl);
                case "login": return login(req, route, method, baseUrl);
                case "user_info_edit": return userInfoEdit(req, route, method);
                case "suggestion": return suggestion(req, route, method);
                case "about": return about(route, method, baseUrl);
                case "search": return "hot".equals(method) ? searchHot(route, method) : searchGoods(req, route, method, baseUrl);
                case "fastbuy": return fastbuy(req, route, method, baseUrl);
                case "order": return order(req, route, method);
                case "sms": return sms(req, route, method);
                case "user_secret": return userSecret(req, route, method);
                case "bind_mobile": return bindMobile(req, route, method);
                case "dadaexpress": return courierStatus(req, route, method);
                case "appraise": return "list".equals(method) ? appraiseList(req, route, method) : appraise(req, route, method, baseUrl);
                case "addr_mgr": return addrList(req, route, method);
                case "addr_edit": return addrEdit(req, route, method);
                case "product_detail": return productDetail(req, route, method, baseUrl);
                case "favorite": return favorite(req, route, method, baseUrl);
                default: throw new Refusal("error", "unknown route: " + route);
            }
        } catch (Refusal r) {
            return envelope(r.result, r.getMessage(), route, method, new JsonArray());
        }
    }

    // ---------------------------------------------------------------- routes

    private JsonObject storeList(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "list");
        List<JsonObject> list = new ArrayList<>(stores);
        String lon = str(req, "longitude");
        String lat = str(req, "latitude");
        if ("1".equals(str(req, "tz")) && !isEmpty(lon) && !isEmpty(lat)) {
            double longitude = coordinate(lon, "longitude", 180);
            double latitude = coordinate(lat, "latitude", 90);
            list.sort(Comparator.comparingDouble(s -> distanceMetres(longitude, latitude,
                    Double.parseDouble(text(s, "longitude")), Double.parseDouble(text(s, "latitude")))));
        }
        JsonArray items = new JsonArray();
        for (JsonObject s : list) {
            items.add(s.deepCopy());
        }
        return ok(route, method, items);
    }

    private JsonObject banner(String route, String method, String baseUrl) {
        JsonArray items = new JsonArray();
        for (JsonObject b : banners) {
            JsonObject item = new JsonObject();
            item.addProperty("pic_url", imageUrl(baseUrl, text(b, "image")));
            item.addProperty("jump_url", text(b, "jump_url"));
            item.addProperty("product_id", text(b, "product_id"));
            items.add(item);
        }
        return ok(route, method, items);
    }

    private JsonObject homepage(String route, String method, String baseUrl) throws Refusal {
        requireMethod(method, "homepage");
        JsonArray items = new JsonArray();
        for (JsonObject a : activities) {
            JsonObject item = new JsonObject();
            item.addProperty("name", text(a, "name"));
            item.addProperty("pic_url", imageUrl(baseUrl, text(a, "image")));
            item.addProperty("click", text(a, "click"));
            item.addProperty("product_id", text(a, "product_id"));
            items.add(item);
        }
        return ok(route, method, items);
    }

    private JsonObject divisio(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        requireMethod(method, "product_index");
        int limit = divisio.size();
        if (str(req, "product_num") != null) {
            limit = Math.min(limit, wholeNumber(str(req, "product_num"), "product_num", 0));
        }
        JsonArray items = new JsonArray();
        for (JsonObject d : divisio.subList(0, limit)) {
            JsonObject item = new JsonObject();
            item.addProperty("divisio_id", text(d, "divisio_id"));
            item.addProperty("name", text(d, "name"));
            item.addProperty("icon", imageUrl(baseUrl, text(d, "icon")));
            item.addProperty("title", text(d, "title"));
            item.addProperty("engtitle", text(d, "engtitle"));
            items.add(item);
        }
        return ok(route, method, items);
    }

    /** Time-limited offers of the asked type that run today, on goods that can be sold. */
    private JsonObject spikes(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        requireMethod(method, "xsmslist");
        String typeId = required(req, "type_id");
        LocalDate today = LocalDate.now();
        JsonArray items = new JsonArray();
        for (JsonObject s : spikes) {
            JsonObject good = find(goods, "product_id", text(s, "product_id"));
            if (!typeId.equals(text(s, "type_id")) || good == null || !"normal".equals(text(good, "product_state"))
                    || today.isBefore(LocalDate.parse(text(s, "start_date")))
                    || today.isAfter(LocalDate.parse(text(s, "end_date")))) {
                continue;
            }
            JsonObject picture = new JsonObject();
            picture.addProperty("img_url", imageUrl(baseUrl, text(good, "image")));
            JsonArray content = new JsonArray();
            content.add(picture);
            JsonObject offer = new JsonObject();
            offer.addProperty("product_id", text(good, "product_id"));
            offer.addProperty("market_price", text(good, "sale_price"));
            offer.addProperty("sale_price", text(s, "spike_price"));
            offer.add("content", content);
            JsonArray offers = new JsonArray();
            offers.add(offer);
            JsonObject item = new JsonObject();
            item.addProperty("comtitle", text(good, "name"));
            item.addProperty("store_id", text(good, "store_id"));
            item.add("items", offers);
            items.add(item);
        }
        return ok(route, method, items);
    }

    /** One page of the goods of a store ("" = every store) in a category ("0" = every category). */
    private JsonObject items(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String storeId = str(req, "store_id");
        if (!isEmpty(storeId)) {
            storeOf(storeId);
        }
        String divisioId = required(req, "divisio_id");
        if (!"0".equals(divisioId) && find(divisio, "divisio_id", divisioId) == null) {
            throw new Refusal("error", "unknown divisio_id: " + divisioId);
        }
        int page = str(req, "page") == null ? 1 : wholeNumber(str(req, "page"), "page", 1);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject g : goods) {
            if ((isEmpty(storeId) || storeId.equals(text(g, "store_id")))
                    && ("0".equals(divisioId) || divisioId.equals(text(g, "divisio_id")))) {
                matching.add(g);
            }
        }
        int from = Math.min(matching.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(matching.size(), from + PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (JsonObject g : matching.subList(from, to)) {
            items.add(goodsItem(g, baseUrl));
        }
        JsonObject reply = ok(route, method, items);
        reply.addProperty("store_id", storeId == null ? "" : storeId);
        reply.addProperty("divisio_id", divisioId);
        reply.addProperty("total_items", matching.size());
        reply.addProperty("total_pages", (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.addProperty("page_avg_num", PAGE_SIZE);
        reply.addProperty("page_now", page);
        reply.addProperty("page_num", items.size());
        return reply;
    }

    /** The user's cart grouped by store, for one store or ("" / absent) every store. */
    private JsonObject cart(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String userId = userOf(req);
        String storeId = str(req, "store_id");
        if (!isEmpty(storeId)) {
            storeOf(storeId);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> byStore : cartOf(userId).entrySet()) {
            JsonArray comboRows = comboRows(userId, byStore.getKey(), baseUrl);
            if ((byStore.getValue().isEmpty() && comboRows.size() == 0) || (!isEmpty(storeId) && !storeId.equals(byStore.getKey()))) {
                continue;
            }
            JsonArray selfrun = new JsonArray();
            for (Map.Entry<String, Integer> row : byStore.getValue().entrySet()) {
                JsonObject g = find(goods, "product_id", row.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("comcode", SINGLE_COMCODE);
                item.addProperty("description", text(g, "description"));
                item.addProperty("market_price", text(g, "market_price"));
                item.addProperty("mtrcode", text(g, "mtrcode"));
                item.addProperty("name", text(g, "name"));
                item.addProperty("num", row.getValue());
                item.addProperty("product_id", text(g, "product_id"));
                item.addProperty("product_state", text(g, "product_state"));
                item.addProperty("sale_price", text(g, "sale_price"));
                item.addProperty("store_id", byStore.getKey());
                item.addProperty("tcode", text(g, "tcode"));
                item.addProperty("thumbnail_url", imageUrl(baseUrl, text(g, "image")));
                item.addProperty("unit_description", text(g, "unit_description"));
                selfrun.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("stname", text(storeOf(byStore.getKey()), "name"));
            group.addProperty("store_id", byStore.getKey());
            group.add("items", comboRows);
            group.add("items_selfrun", selfrun);
            groups.add(group);
        }
        JsonObject reply = envelope(SUCCESS, groups.size() == 0 ? EMPTY_CART : SUCCESS, route, method, groups);
        JsonArray offers = new JsonArray();
        for (JsonObject offer : cartOffers) {
            offers.add(offer.deepCopy());
        }
        reply.add("itemsCart", offers);
        return reply;
    }

    /** add / num_add / num_sub one good (add: or a combination, by com_id), or del the listed goods; items holds the rows touched. */
    private JsonObject cartOp(JsonObject req, String route, String method) throws Refusal {
        String userId = userOf(req);
        Map<String, Map<String, Integer>> cart = cartOf(userId);
        JsonArray touched = new JsonArray();
        if ("del".equals(method)) {
            JsonElement listed = req.get("items");
            if (listed == null || !listed.isJsonArray() || listed.getAsJsonArray().size() == 0) {
                throw new Refusal("error", "no items to delete");
            }
            for (JsonElement e : listed.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    throw new Refusal("error", "items must hold objects");
                }
                JsonObject entry = e.getAsJsonObject();
                String storeId = isEmpty(str(entry, "store_id")) ? str(req, "store_id") : str(entry, "store_id");
                JsonObject good = goodIn(required(entry, "product_id"), storeId);
                Map<String, Integer> rows = cart.get(text(good, "store_id"));
                if (rows != null && rows.remove(text(good, "product_id")) != null) {
                    touched.add(row(good, 0));
                }
            }
            if (touched.size() == 0) {
                throw new Refusal("error", "none of the items is in the cart");
            }
            return ok(route, method, touched);
        }
        if (!"add".equals(method) && !"num_add".equals(method) && !"num_sub".equals(method)) {
            throw new Refusal("error", "unknown method: " + method);
        }
        if ("add".equals(method) && isEmpty(str(req, "product_id"))) {
            return comboAdd(req, route, method, userId);
        }
        JsonObject good = goodIn(required(req, "product_id"), str(req, "store_id"));
        String storeId = text(good, "store_id");
        String productId = text(good, "product_id");
        Map<String, Integer> rows = cart.computeIfAbsent(storeId, k -> new LinkedHashMap<>());
        Integer num = rows.get(productId);
        if (!"add".equals(method) && num == null) {
            throw new Refusal("error", "not in the cart: " + productId);
        }
        if (!"num_sub".equals(method) && !"normal".equals(text(good, "product_state"))) {
            throw new Refusal("error", "sold out: " + productId);
        }
        int next = "num_sub".equals(method) ? num - 1 : (num == null ? 0 : num) + 1;
        if (next <= 0) {
            rows.remove(productId);
        } else {
            rows.put(productId, next);
        }
        touched.add(row(good, Math.max(next, 0)));
        return ok(route, method, touched);
    }

    private JsonObject userInfo(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        JsonObject user = find(users, "user_id", userOf(req));
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("user_id", text(user, "user_id"));
        reply.addProperty("avatar", imageUrl(baseUrl, text(user, "avatar")));
        reply.addProperty("nickname", text(user, "nickname"));
        return reply;
    }

    private JsonObject fraction(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "last");
        JsonObject user = find(users, "user_id", userOf(req));
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("fraction", text(user, "fraction"));
        return reply;
    }

    /**
     * The user's coupons. couponstate "1": not used and valid today; usestate "1": couponstate "1"
     * and the order amount sent (none = any) reaches the coupon's fullprice.
     */
    private JsonObject couponList(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "list");
        String userId = userOf(req);
        String amountText = str(req, "order_deal_price");
        BigDecimal amount = isEmpty(amountText) ? null : decimal(amountText, "order_deal_price");
        LocalDate today = LocalDate.now();
        JsonArray items = new JsonArray();
        for (JsonObject c : coupons) {
            if (!userId.equals(text(c, "user_id"))) {
                continue;
            }
            boolean valid = !c.get("used").getAsBoolean()
                    && !today.isBefore(LocalDate.parse(text(c, "stime")))
                    && !today.isAfter(LocalDate.parse(text(c, "etime")));
            boolean usable = valid && (amount == null || amount.compareTo(new BigDecimal(text(c, "fullprice"))) >= 0);
            JsonObject item = new JsonObject();
            item.addProperty("coupon_id", text(c, "coupon_id"));
            item.addProperty("coupon_typeid", text(c, "coupon_typeid"));
            item.addProperty("name", text(c, "name"));
            item.addProperty("couponprice", text(c, "couponprice"));
            item.addProperty("fullprice", text(c, "fullprice"));
            item.addProperty("couponstate", valid ? "1" : "0");
            item.addProperty("usestate", usable ? "1" : "0");
            item.addProperty("stime", text(c, "stime"));
            item.addProperty("etime", text(c, "etime"));
            items.add(item);
        }
        return ok(route, method, items);
    }

    private JsonObject orderTotals(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "total");
        String userId = userOf(req);
        JsonObject reply = ok(route, method, new JsonArray());
        for (String state : new String[] {"unpaid", "paid", "express", "self"}) {
            int count = 0;
            for (JsonObject o : orders) {
                if (userId.equals(text(o, "user_id")) && state.equals(text(o, "state"))) {
                    count++;
                }
            }
            reply.addProperty(state, String.valueOf(count));
        }
        return reply;
    }

    private JsonObject login(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        if ("wx".equals(method)) {
            return wxLogin(req, route, method, baseUrl);
        }
        requireMethod(method, "mobile");
        String tel = required(req, "tel");
        String pwd = required(req, "pwd");
        JsonObject user = find(users, "tel", tel);
        if (user == null || !text(user, "password").equalsIgnoreCase(pwd)) {
            throw new Refusal("login_failed", "手机号或密码错误");
        }
        return userReply(user, route, method, baseUrl);
    }

    /** The logged-in user's fields, as LoginActivity saves them. */
    private static JsonObject userReply(JsonObject user, String route, String method, String baseUrl) {
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("user_id", text(user, "user_id"));
        reply.addProperty("avatar", imageUrl(baseUrl, text(user, "avatar")));
        reply.addProperty("tel", text(user, "tel"));
        reply.addProperty("wx_bind_state", text(user, "wx_bind_state"));
        reply.addProperty("nickname", text(user, "nickname"));
        reply.addProperty("gender", text(user, "gender"));
        reply.addProperty("birthday", text(user, "birthday"));
        reply.addProperty("invite_code", text(user, "invite_code"));
        return reply;
    }

    // ---------------------------------------------------------------- account: SMS codes, register, passwords, WeChat binding

    /** Makes a 6-digit code for tel, keeps it and writes it to the log, as the SMS gateway would send it. */
    private JsonObject sms(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "verification");
        String tel = phone(req);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("SMS to " + tel + ": verification code " + code);
        return ok(route, method, new JsonArray());
    }

    /** The SMS code last sent to tel and not used yet; null when there is none. */
    synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    /** reg: a new user on tel; forget / change: a new password for tel's user. Uses up the SMS code. */
    private JsonObject userSecret(JsonObject req, String route, String method) throws Refusal {
        String tel = phone(req);
        String pwd = required(req, "pwd");
        JsonObject user = find(users, "tel", tel);
        if ("reg".equals(method)) {
            if (user != null) {
                throw new Refusal("error", "该手机号已注册");
            }
            checkCode(req, tel);
            user = newUser(tel, pwd, null);
        } else if ("forget".equals(method) || "change".equals(method)) {
            if (user == null) {
                throw new Refusal("error", "该手机号未注册");
            }
            checkCode(req, tel);
            user.addProperty("password", pwd);
        } else {
            requireMethod(method, "reg");
        }
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("user_id", text(user, "user_id"));
        return reply;
    }

    /** Binds the WeChat account to tel's user (whose password must match) or to a new user on tel. */
    private JsonObject bindMobile(JsonObject req, String route, String method) throws Refusal {
        String tel = phone(req);
        String pwd = required(req, "pwd");
        String openid = required(req, "wx_openid");
        JsonObject user = find(users, "tel", tel);
        if (openid.isEmpty() || find(users, "wx_openid", openid) != null) {
            throw new Refusal("error", "微信账号为空或已绑定: " + openid);
        }
        if (user != null && (!text(user, "password").equalsIgnoreCase(pwd) || !text(user, "wx_openid").isEmpty())) {
            throw new Refusal("error", "密码错误或该手机号已绑定微信");
        }
        checkCode(req, tel);
        if (user == null) {
            user = newUser(tel, pwd, str(req, "wx_nickname"));
        }
        user.addProperty("wx_openid", openid);
        user.addProperty("wx_bind_state", "1");
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("user_id", text(user, "user_id"));
        return reply;
    }

    /** The user bound to wx_openid; an unbound account is answered wx_login_exception_not_bound_tel. */
    private JsonObject wxLogin(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String openid = required(req, "wx_openid");
        JsonObject user = find(users, "wx_openid", openid);
        if (openid.isEmpty()) {
            throw new Refusal("error", "missing key: wx_openid");
        } else if (user == null) {
            throw new Refusal("wx_login_exception_not_bound_tel", "未绑定手机号");
        }
        return userReply(user, route, method, baseUrl);
    }

    private static String phone(JsonObject req) throws Refusal {
        String tel = required(req, "tel");
        if (!tel.matches("1\\d{10}")) {
            throw new Refusal("error", "手机号格式不正确: " + tel);
        }
        return tel;
    }

    /** Refuses a verification_code other than the one sent to tel; a right one is used up. */
    private void checkCode(JsonObject req, String tel) throws Refusal {
        String code = required(req, "verification_code");
        if (!code.equals(smsCodes.get(tel))) {
            throw new Refusal("error", "验证码错误");
        }
        smsCodes.remove(tel);
    }

    private JsonObject newUser(String tel, String pwd, String nickname) {
        String userId = nextId(users, "user_id");
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("tel", tel);
        user.addProperty("password", pwd);
        user.addProperty("nickname", nickname == null ? tel : nickname);
        user.addProperty("fraction", "0");
        user.addProperty("invite_code", "FR" + userId);
        user.addProperty("wx_bind_state", "0");
        users.add(user);
        return user;
    }

    // ---------------------------------------------------------------- user centre

    /** nickname: sets the user's nickname; invite: records whose invitation code (another user's) the user was given. */
    private JsonObject userInfoEdit(JsonObject req, String route, String method) throws Refusal {
        JsonObject user = find(users, "user_id", userOf(req));
        String content = filled(req, "request_content");
        if ("nickname".equals(method)) {
            user.addProperty("nickname", content);
        } else if ("invite".equals(method)) {
            JsonObject inviter = find(users, "invite_code", content);
            if (inviter == null || inviter == user) {
                throw new Refusal("error", "邀请码无效");
            }
            if (!text(user, "invited_by").isEmpty()) {
                throw new Refusal("error", "已填写过邀请码");
            }
            user.addProperty("invited_by", text(inviter, "user_id"));
        } else {
            throw new Refusal("error", method == null ? "missing key: method" : "unknown method: " + method);
        }
        return ok(route, method, new JsonArray());
    }

    /** Coupon types on offer today (the claim list): couponstate "1" once the user holds one of the type, else "0". */
    private JsonObject couponOffers(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "list");
        String userId = userOf(req);
        LocalDate today = LocalDate.now();
        JsonArray items = new JsonArray();
        for (JsonObject t : couponTypes) {
            if (today.isBefore(LocalDate.parse(text(t, "stime"))) || today.isAfter(LocalDate.parse(text(t, "etime")))) {
                continue;
            }
            JsonObject item = t.deepCopy();
            item.addProperty("couponstate", heldCoupon(userId, text(t, "coupon_typeid")) ? "1" : "0");
            items.add(item);
        }
        return ok(route, method, items);
    }

    /** Gives the user a coupon of a type on offer today that the user doesn't hold yet. */
    private JsonObject couponSend(JsonObject req, String route, String method) throws Refusal {
        String userId = userOf(req);
        String typeId = required(req, "coupon_typeid");
        JsonObject type = find(couponTypes, "coupon_typeid", typeId);
        LocalDate today = LocalDate.now();
        if (type == null || today.isBefore(LocalDate.parse(text(type, "stime")))
                || today.isAfter(LocalDate.parse(text(type, "etime")))) {
            throw new Refusal("error", "coupon type not on offer: " + typeId);
        }
        if (heldCoupon(userId, typeId)) {
            throw new Refusal("error", "already claimed: " + typeId);
        }
        JsonObject coupon = type.deepCopy();
        coupon.addProperty("coupon_id", nextId(coupons, "coupon_id"));
        coupon.addProperty("user_id", userId);
        coupon.addProperty("used", false);
        coupons.add(coupon);
        JsonArray items = new JsonArray();
        items.add(coupon.deepCopy());
        return ok(route, method, items);
    }

    private boolean heldCoupon(String userId, String typeId) {
        for (JsonObject c : coupons) {
            if (userId.equals(text(c, "user_id")) && typeId.equals(text(c, "coupon_typeid"))) {
                return true;
            }
        }
        return false;
    }

    /** Stores a suggestion: content not empty, img_arr at most 9 Base64 JPEG pictures. */
    private JsonObject suggestion(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "add");
        String userId = userOf(req);
        String content = filled(req, "content");
        JsonElement images = req.has("img_arr") ? req.get("img_arr") : new JsonArray();
        if (!images.isJsonArray() || images.getAsJsonArray().size() > 9) {
            throw new Refusal("error", "img_arr must list at most 9 pictures");
        }
        for (JsonElement e : images.getAsJsonArray()) {
            byte[] jpeg;
            try {
                jpeg = e.isJsonPrimitive() ? Base64.getDecoder().decode(e.getAsString()) : new byte[0];
            } catch (IllegalArgumentException bad) {
                jpeg = new byte[0];
            }
            if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                throw new Refusal("error", "img_arr holds a picture that is not a Base64 JPEG");
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("suggestion_id", String.valueOf(suggestions.size() + 1));
        record.addProperty("user_id", userId);
        record.addProperty("content", content);
        record.addProperty("img_num", images.getAsJsonArray().size());
        suggestions.add(record);
        JsonArray items = new JsonArray();
        items.add(record.deepCopy());
        return ok(route, method, items);
    }

    private JsonObject about(String route, String method, String baseUrl) {
        JsonObject reply = ok(route, method, new JsonArray());
        for (String key : new String[] {"app_name", "content", "copyright", "signature"}) {
            reply.addProperty(key, text(about, key));
        }
        reply.addProperty("logo", imageUrl(baseUrl, text(about, "logo")));
        return reply;
    }

    // ---------------------------------------------------------------- search, flash-buy, new-user coupon

    private JsonObject searchHot(String route, String method) {
        JsonArray items = new JsonArray();
        for (JsonObject h : searchHot) {
            items.add(h.deepCopy());
        }
        return ok(route, method, items);
    }

    /** One page (PAGE_SIZE) of the goods whose name or description holds the keywords. */
    private JsonObject searchGoods(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        requireMethod(method, "good");
        String keywords = required(req, "keywords").trim().toLowerCase();
        if (keywords.isEmpty()) {
            throw new Refusal("error", "empty keywords");
        }
        int page = str(req, "page") == null ? 1 : wholeNumber(str(req, "page"), "page", 1);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject g : goods) {
            if ((text(g, "name") + " " + text(g, "description")).toLowerCase().contains(keywords)) {
                matching.add(g);
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject g : matching.subList(Math.min(matching.size(), (page - 1) * PAGE_SIZE),
                Math.min(matching.size(), page * PAGE_SIZE))) {
            JsonObject item = goodsItem(g, baseUrl);
            item.add("thumbnail_url", pictures(imageUrl(baseUrl, text(g, "image"))));
            items.add(item);
        }
        JsonObject reply = ok(route, method, items);
        reply.addProperty("total_items", matching.size());
        reply.addProperty("page_now", page);
        return reply;
    }

    /** cart_op add of a good sold on its own, named by its mtrcode in a store instead of its product_id. */
    private JsonObject cartAddByCode(JsonObject req, String route, String method) throws Refusal {
        String mtrcode = required(req, "mtrcode");
        String storeId = required(req, "store_id");
        String comId = str(req, "com_id");
        for (JsonObject g : goods) {
            if ((isEmpty(comId) || SINGLE_COMCODE.equals(comId))
                    && mtrcode.equals(text(g, "mtrcode")) && storeId.equals(text(g, "store_id"))) {
                JsonObject byId = req.deepCopy();
                byId.addProperty("product_id", text(g, "product_id"));
                return cartOp(byId, route, method);
            }
        }
        throw new Refusal("error", "no good " + mtrcode + " of com_id " + comId + " in store " + storeId);
    }

    /** add a good (product_id) or a combo (com_id) to the user's flash-buy, list it, or order it. */
    private JsonObject fastbuy(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String userId = userOf(req);
        Map<String, Integer> rows = fastbuys.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        if ("list".equals(method)) {
            return fastbuyList(userId, rows, route, method, baseUrl);
        }
        if ("order".equals(method)) {
            return fastbuyOrder(userId, rows, route, method);
        }
        requireMethod(method, "add");
        String key;
        if (!isEmpty(str(req, "product_id"))) {
            JsonObject good = goodIn(str(req, "product_id"), str(req, "store_id"));
            String mtrcode = str(req, "mtrcode");
            if (!isEmpty(mtrcode) && !mtrcode.equals(text(good, "mtrcode"))) {
                throw new Refusal("error", "mtrcode " + mtrcode + " is not product " + text(good, "product_id"));
            }
            if (!"normal".equals(text(good, "product_state"))) {
                throw new Refusal("error", "sold out: " + text(good, "product_id"));
            }
            key = "good:" + text(good, "product_id");
        } else {
            JsonObject combo = find(fastbuyCombos, "com_id", required(req, "com_id"));
            String storeId = str(req, "store_id");
            if (combo == null || (!isEmpty(storeId) && !storeId.equals(text(combo, "store_id")))) {
                throw new Refusal("error", "no such flash-buy combo: " + str(req, "com_id") + " in store " + storeId);
            }
            key = "combo:" + text(combo, "com_id");
        }
        rows.merge(key, 1, Integer::sum);
        JsonArray touched = new JsonArray();
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("num", rows.get(key));
        touched.add(row);
        return ok(route, method, touched);
    }

    private JsonObject fastbuyList(String userId, Map<String, Integer> rows, String route, String method, String baseUrl) {
        JsonArray singles = new JsonArray();
        JsonArray combos = new JsonArray();
        for (Map.Entry<String, Integer> row : rows.entrySet()) {
            String id = row.getKey().substring(row.getKey().indexOf(':') + 1);
            JsonObject item = new JsonObject();
            item.addProperty("user_id", userId);
            item.addProperty("productnumber", String.valueOf(row.getValue()));
            if (row.getKey().startsWith("good:")) {
                JsonObject g = find(goods, "product_id", id);
                JsonObject product = goodsItem(g, baseUrl);
                product.add("content", pictures(imageUrl(baseUrl, text(g, "image"))));
                JsonArray content = new JsonArray();
                content.add(product);
                item.addProperty("comcode", SINGLE_COMCODE);
                item.addProperty("mtrcode", text(g, "mtrcode"));
                item.addProperty("storeid", text(g, "store_id"));
                item.addProperty("tcode", text(g, "tcode"));
                item.addProperty("comtitle", text(g, "name"));
                item.add("content", content);
                singles.add(item);
            } else {
                JsonObject c = find(fastbuyCombos, "com_id", id);
                JsonArray parts = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("goods")) {
                    JsonObject g = find(goods, "product_id", text(e.getAsJsonObject(), "product_id"));
                    JsonObject part = new JsonObject();
                    part.addProperty("comcode", id);
                    part.addProperty("comtitle", text(g, "name"));
                    part.addProperty("productid", text(g, "product_id"));
                    part.addProperty("storeid", text(g, "store_id"));
                    part.addProperty("productnumber", text(e.getAsJsonObject(), "num"));
                    part.addProperty("saleprice", text(g, "sale_price"));
                    part.addProperty("marketprice", text(g, "market_price"));
                    parts.add(part);
                }
                item.addProperty("comcode", id);
                item.addProperty("storeid", text(c, "store_id"));
                for (String key : new String[] {"comtitle", "saleprice", "marketprice", "description", "cunit"}) {
                    item.addProperty(key, text(c, key));
                }
                item.addProperty("img_url_title", imageUrl(baseUrl, text(c, "image")));
                item.add("product_comcode_items", parts);
                combos.add(item);
            }
        }
        JsonObject reply = ok(route, method, combos);
        reply.addProperty("user_id", userId);
        reply.addProperty("total", singles.size() + combos.size());
        reply.add("single_product_items", singles);
        return reply;
    }

    /** Places an unpaid order of everything in the user's flash-buy and empties it. */
    private JsonObject fastbuyOrder(String userId, Map<String, Integer> rows, String route, String method) throws Refusal {
        if (rows.isEmpty()) {
            throw new Refusal("error", "nothing in the flash-buy");
        }
        BigDecimal total = BigDecimal.ZERO;
        JsonArray lines = new JsonArray();
        String storeId = null;
        for (Map.Entry<String, Integer> row : rows.entrySet()) {
            String id = row.getKey().substring(row.getKey().indexOf(':') + 1);
            boolean good = row.getKey().startsWith("good:");
            JsonObject record = good ? find(goods, "product_id", id) : find(fastbuyCombos, "com_id", id);
            String price = text(record, good ? "sale_price" : "saleprice");
            JsonObject line = new JsonObject();
            line.addProperty(good ? "product_id" : "com_id", id);
            line.addProperty("num", row.getValue());
            line.addProperty("price", price);
            lines.add(line);
            total = total.add(new BigDecimal(price).multiply(BigDecimal.valueOf(row.getValue())));
            storeId = storeId == null ? text(record, "store_id") : storeId;
        }
        JsonObject order = newOrder(userId, storeId, lines, total.toPlainString(), "0");
        rows.clear();
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("order_id", text(order, "order_id"));
        reply.addProperty("order_deal_price", total.toPlainString());
        return reply;
    }

    /** Gives the user the new-user coupon of coupon_typeid, once; it runs from today for its days. */
    private JsonObject newUserCoupon(JsonObject req, String route, String method) throws Refusal {
        String userId = userOf(req);
        JsonObject type = find(newUserCoupons, "coupon_typeid", required(req, "coupon_typeid"));
        if (type == null) {
            throw new Refusal("error", "not a new-user coupon: " + str(req, "coupon_typeid"));
        }
        if (heldCoupon(userId, text(type, "coupon_typeid"))) {
            throw new Refusal("error", "already claimed: " + text(type, "coupon_typeid"));
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("coupon_id", nextId(coupons, "coupon_id"));
        coupon.addProperty("user_id", userId);
        for (String key : new String[] {"coupon_typeid", "name", "couponprice", "fullprice"}) {
            coupon.addProperty(key, text(type, key));
        }
        coupon.addProperty("stime", LocalDate.now().toString());
        coupon.addProperty("etime", LocalDate.now().plusDays(type.get("days").getAsLong()).toString());
        coupon.addProperty("used", false);
        coupons.add(coupon);
        JsonArray items = new JsonArray();
        items.add(coupon.deepCopy());
        return ok(route, method, items);
    }

    private static JsonArray pictures(String url) {
        JsonObject picture = new JsonObject();
        picture.addProperty("img_url", url);
        JsonArray list = new JsonArray();
        list.add(picture);
        return list;
    }

    // ---------------------------------------------------------------- order confirmation and payment

    private JsonObject order(JsonObject req, String route, String method) throws Refusal {
        switch (method == null ? "" : method) {
            case "freight":
                JsonObject reply = ok(route, method, new JsonArray());
                reply.addProperty("freight", freightFor(decimal(required(req, "product_amount"), "product_amount")));
                return reply;
            case "consume": return consume(req, route, method);
            case "pay": return pay(req, route, method);
            case "change_state": return changeState(req, route, method);
            case "del": return orderCancel(req, route, method);
            default: throw new Refusal("error", method == null ? "missing key: method" : "unknown method: " + method);
        }
    }

    /** The seed's freight less the express reduction of each cart offer the amount reaches, never below 0. */
    private BigDecimal freightFor(BigDecimal amount) {
        BigDecimal result = freight;
        for (JsonObject offer : cartOffers) {
            if (amount.compareTo(offer.get("cartprice").getAsBigDecimal()) >= 0) {
                result = result.subtract(offer.get("reduceprice_express").getAsBigDecimal());
            }
        }
        return result.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Places an unpaid order for the listed goods of one store at the store's prices, plus freight,
     * less the coupon sent; order_deal_price, when sent, must equal that total. The ordered goods
     * leave the cart and the coupon is used up.
     */
    private JsonObject consume(JsonObject req, String route, String method) throws Refusal {
        String userId = userOf(req);
        String storeId = text(storeOf(required(req, "store_id")), "store_id");
        JsonElement listed = req.get("items");
        if (listed == null || !listed.isJsonArray() || listed.getAsJsonArray().size() == 0) {
            throw new Refusal("error", "no goods to order");
        }
        BigDecimal amount = BigDecimal.ZERO;
        JsonArray rows = new JsonArray();
        for (JsonElement e : listed.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                throw new Refusal("error", "items must hold objects");
            }
            JsonObject good = goodIn(required(e.getAsJsonObject(), "product_id"), storeId);
            int num = wholeNumber(required(e.getAsJsonObject(), "product_num"), "product_num", 1);
            if (!"normal".equals(text(good, "product_state"))) {
                throw new Refusal("error", "sold out: " + text(good, "product_id"));
            }
            amount = amount.add(new BigDecimal(text(good, "sale_price")).multiply(BigDecimal.valueOf(num)));
            JsonObject row = row(good, num);
            row.remove("store_id");
            row.addProperty("price", text(good, "sale_price"));
            rows.add(row);
        }
        BigDecimal orderFreight = freightFor(amount);
        String couponId = str(req, "coupon_id");
        JsonObject coupon = isEmpty(couponId) ? null : find(coupons, "coupon_id", couponId);
        LocalDate today = LocalDate.now();
        if (!isEmpty(couponId) && (coupon == null || !userId.equals(text(coupon, "user_id"))
                || coupon.get("used").getAsBoolean() || today.isBefore(LocalDate.parse(text(coupon, "stime")))
                || today.isAfter(LocalDate.parse(text(coupon, "etime")))
                || amount.compareTo(new BigDecimal(text(coupon, "fullprice"))) < 0)) {
            throw new Refusal("error", "coupon not usable: " + couponId);
        }
        BigDecimal couponPrice = coupon == null ? BigDecimal.ZERO : new BigDecimal(text(coupon, "couponprice"));
        BigDecimal total = amount.add(orderFreight).subtract(couponPrice).max(BigDecimal.ZERO)
                .setScale(2, RoundingMode.HALF_UP);
        String dealPrice = str(req, "order_deal_price");
        if (dealPrice != null && decimal(dealPrice, "order_deal_price").compareTo(total) != 0) {
            throw new Refusal("error", "order_deal_price " + dealPrice + " is not the order's total " + total);
        }
        String receiver = filled(req, "addressee_name");
        String tel = filled(req, "addressee_tel");
        String address = filled(req, "addressee_addr");
        String deliveryTime = filled(req, "appointment_express_datetime");
        JsonObject order = newOrder(userId, storeId, rows, total.toPlainString(), orderFreight.toPlainString());
        order.addProperty("coupon_id", coupon == null ? "" : couponId);
        order.addProperty("coupon_price", couponPrice.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.addProperty("receiver", receiver);
        order.addProperty("tel", tel);
        order.addProperty("address", address);
        order.addProperty("delivery_time", deliveryTime);
        if (coupon != null) {
            coupon.addProperty("used", true);
        }
        Map<String, Integer> cartRows = cartOf(userId).get(storeId);
        for (JsonElement row : rows) {
            if (cartRows != null) {
                cartRows.remove(text(row.getAsJsonObject(), "product_id"));
            }
        }
        JsonArray items = new JsonArray();
        items.add(order.deepCopy());
        JsonObject reply = ok(route, method, items);
        reply.addProperty("order_id", text(order, "order_id"));
        return reply;
    }

    /**
     * Opens a WeChat payment for the user's unpaid order: the parameters the app hands to WeChat,
     * signed with the merchant key (MD5 of the sorted key=value pairs and the key, in upper case),
     * and out_id, the payment's number, which the order keeps until it is paid.
     */
    private JsonObject pay(JsonObject req, String route, String method) throws Refusal {
        JsonObject order = unpaidOrder(req);
        Map<String, String> params = new TreeMap<>();
        params.put("appid", text(wechatPay, "appid"));
        params.put("partnerid", text(wechatPay, "partnerid"));
        // WeChat Pay hands out a real prepayid when the merchant's server places the order with
        // it; here the id is made up from "wx", the order id and the clock in hex, and WeChat is
        // never contacted.
        params.put("prepayid", "wx" + text(order, "order_id") + Long.toHexString(System.nanoTime()));
        params.put("package", "Sign=WXPay");
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        params.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        signed.append("key=").append(text(wechatPay, "key"));
        JsonObject reply = ok(route, method, new JsonArray());
        params.forEach(reply::addProperty);
        reply.addProperty("sign", md5(signed.toString()).toUpperCase(Locale.ROOT));
        reply.addProperty("out_id", params.get("prepayid"));
        order.addProperty("out_id", params.get("prepayid"));
        return reply;
    }

    /** Marks the user's unpaid order paid (or over) with the out_id of the payment opened for it. */
    private JsonObject changeState(JsonObject req, String route, String method) throws Refusal {
        JsonObject order = unpaidOrder(req);
        String state = required(req, "state");
        if (!"paid".equals(state) && !"over".equals(state)) {
            throw new Refusal("error", "unknown state: " + state);
        }
        if (!text(order, "out_id").equals(required(req, "out_id")) || isEmpty(text(order, "out_id"))) {
            throw new Refusal("error", "no such payment for order " + text(order, "order_id"));
        }
        order.addProperty("state", state);
        JsonArray items = new JsonArray();
        items.add(order.deepCopy());
        return ok(route, method, items);
    }

    /** Stores and returns a new unpaid order of the user's for the goods lines, made now. */
    private JsonObject newOrder(String userId, String storeId, JsonArray goodsLines, String total, String freight) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", nextId(orders, "order_id"));
        order.addProperty("user_id", userId);
        order.addProperty("state", "unpaid");
        order.addProperty("store_id", storeId);
        order.addProperty("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        order.add("goods", goodsLines);
        order.addProperty("total", total);
        order.addProperty("freight", freight);
        orders.add(order);
        return order;
    }

    /** The user's order named by order_id, paid through pay_channel "wx" and still unpaid. */
    private JsonObject unpaidOrder(JsonObject req) throws Refusal {
        String userId = userOf(req);
        if (!"wx".equals(str(req, "pay_channel"))) {
            throw new Refusal("error", "unknown pay_channel: " + str(req, "pay_channel"));
        }
        JsonObject order = orderOf(userId, required(req, "order_id"));
        if (!"unpaid".equals(text(order, "state"))) {
            throw new Refusal("error", "order " + text(order, "order_id") + " is " + text(order, "state"));
        }
        return order;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- orders: lists, detail, cancel, pick-up store, courier, reviews

    /** Orders of the user: list (state all / notover / over / one order state) or one order's detail. */
    private JsonObject orders(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String userId = userOf(req);
        if ("detail".equals(method)) {
            return orderDetail(orderOf(userId, required(req, "order_id")), route, method, baseUrl);
        }
        requireMethod(method, "list");
        String state = required(req, "state");
        List<String> notOver = Arrays.asList("unpaid", "paid", "express", "self");
        if (!Arrays.asList("all", "notover", "over", "cancel", "closed").contains(state) && !notOver.contains(state)) {
            throw new Refusal("error", "unknown state: " + state);
        }
        JsonArray items = new JsonArray();
        for (JsonObject o : orders) {
            String s = text(o, "state");
            if (!userId.equals(text(o, "user_id")) || !("all".equals(state) || s.equals(state)
                    || "notover".equals(state) && notOver.contains(s))) {
                continue;
            }
            JsonArray products = new JsonArray();
            for (JsonElement line : lines(o)) {
                JsonObject good = find(goods, "product_id", text(line.getAsJsonObject(), "product_id"));
                JsonObject product = new JsonObject();
                product.addProperty("name", text(good, "name"));
                product.addProperty("thumbnail_url", imageUrl(baseUrl, text(good, "image")));
                products.add(product);
            }
            JsonObject item = new JsonObject();
            item.addProperty("order_id", text(o, "order_id"));
            item.addProperty("order_state", s);
            item.addProperty("ordertype", isPickup(o) ? "1" : "0");
            item.addProperty("refundstate", notOver.contains(s) && !"express".equals(s) ? "1" : "0");
            item.addProperty("deal_datetime", text(o, "created"));
            item.addProperty("order_deal_price", text(o, "total"));
            item.add("product_items", products);
            items.add(item);
        }
        return ok(route, method, items);
    }

    private JsonObject orderDetail(JsonObject o, String route, String method, String baseUrl) {
        JsonArray items = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement e : lines(o)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject good = find(goods, "product_id", text(line, "product_id"));
            JsonObject item = new JsonObject();
            for (String key : new String[] {"product_id", "name", "description", "unit_description"}) {
                item.addProperty(key, text(good, key));
            }
            item.addProperty("order_num", line.get("num").getAsInt());
            item.addProperty("product_deal_price", text(line, "price"));
            item.addProperty("marketprice", text(good, "market_price"));
            item.addProperty("thumbnail_url", imageUrl(baseUrl, text(good, "image")));
            items.add(item);
            amount = amount.add(new BigDecimal(text(line, "price")).multiply(new BigDecimal(line.get("num").getAsInt())));
        }
        JsonObject reply = ok(route, method, items);
        // reply key, then the order record's key
        String[] fields = {"order_id", "order_id", "order_state", "state", "store_id", "store_id", "deal_datetime", "created",
            "freight", "freight", "order_deal_price", "total", "pay_channel", "pay_channel", "out_id", "out_id",
            "addressee_name", "receiver", "addressee_tel", "tel", "addressee_addr", "address",
            "appointment_express_datetime", "delivery_time"};
        for (int i = 0; i < fields.length; i += 2) {
            reply.addProperty(fields[i], text(o, fields[i + 1]));
        }
        reply.addProperty("ordertype", isPickup(o) ? 1 : 0);
        reply.addProperty("product_amount", amount.toPlainString());
        JsonObject coupon = new JsonObject();
        boolean used = !isEmpty(text(o, "coupon_id"));
        coupon.addProperty("result", used ? SUCCESS : "failed");
        coupon.addProperty("msg", used ? "-" + text(o, "coupon_price") : "未使用优惠券");
        reply.add("couponUsed", coupon);
        return reply;
    }

    /** order del: cancels an order of the user that is not yet on its way (unpaid, paid, self). */
    private JsonObject orderCancel(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "del");
        JsonObject o = orderOf(userOf(req), required(req, "order_id"));
        if (!Arrays.asList("unpaid", "paid", "self").contains(text(o, "state"))) {
            throw new Refusal("error", "order " + text(o, "order_id") + " can't be cancelled: " + text(o, "state"));
        }
        o.addProperty("state", "cancel");
        return ok(route, method, new JsonArray());
    }

    /** store store: the one store asked for, as the pick-up screen reads it. */
    private JsonObject storeDetail(JsonObject req, String route, String method) throws Refusal {
        JsonArray items = new JsonArray();
        items.add(storeOf(required(req, "store_id")).deepCopy());
        return ok(route, method, items);
    }

    /** dadaexpress queryorder: the courier's status of a delivery order, from its state. */
    private JsonObject courierStatus(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "queryorder");
        JsonElement paras = req.get("dadaparas");
        if (paras == null || !paras.isJsonObject()) {
            throw new Refusal("error", "missing key: dadaparas");
        }
        JsonObject o = find(orders, "order_id", required(paras.getAsJsonObject(), "order_id"));
        int at = o == null || isPickup(o) ? -1 : Arrays.asList("paid", "express", "over").indexOf(text(o, "state"));
        if (at < 0) {
            throw new Refusal("error", "no delivery for order " + str(paras.getAsJsonObject(), "order_id"));
        }
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("order_id", text(o, "order_id"));
        reply.addProperty("statusMsg", new String[] {"待接单", "配送中", "已送达"}[at]);
        return reply;
    }

    /** appraise userorderlist (an order's goods and the user's reviews of them), new and add (a review). */
    private JsonObject appraise(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String userId = userOf(req);
        if ("userorderlist".equals(method)) {
            JsonArray items = new JsonArray();
            for (JsonElement line : lines(orderOf(userId, required(req, "order_id")))) {
                JsonObject good = find(goods, "product_id", text(line.getAsJsonObject(), "product_id"));
                JsonObject review = review(userId, text(good, "product_id"));
                JsonObject item = new JsonObject();
                item.addProperty("product_id", text(good, "product_id"));
                item.addProperty("title", text(good, "name"));
                item.addProperty("category", text(good, "unit_description"));
                item.addProperty("img_url", imageUrl(baseUrl, text(good, "image")));
                item.addProperty("is_reply", review == null ? "0" : "1");
                item.addProperty("reply_content", review == null ? "" : text(review, "content"));
                items.add(item);
            }
            return ok(route, method, items);
        }
        if (!"new".equals(method) && !"add".equals(method)) {
            throw new Refusal("error", method == null ? "missing key: method" : "unknown method: " + method);
        }
        String productId = required(req, "product_id");
        String content = required(req, "content").trim();
        boolean bought = false;
        for (JsonObject o : orders) {
            for (JsonElement line : lines(o)) {
                bought |= userId.equals(text(o, "user_id")) && "over".equals(text(o, "state"))
                        && productId.equals(text(line.getAsJsonObject(), "product_id"));
            }
        }
        JsonObject review = review(userId, productId);
        if (content.isEmpty()) {
            throw new Refusal("error", "empty content");
        }
        if (!bought) {
            throw new Refusal("error", "not a good of a finished order of the user: " + productId);
        }
        if ("new".equals(method) == (review != null)) {
            throw new Refusal("error", (review != null ? "already reviewed: " : "no review to add to: ") + productId);
        }
        if (review == null) {
            review = new JsonObject();
            review.addProperty("user_id", userId);
            review.addProperty("product_id", productId);
            review.addProperty("content", content);
            appraisals.add(review);
        } else {
            review.addProperty("content", text(review, "content") + "\n" + content);
        }
        return ok(route, method, new JsonArray());
    }

    private JsonObject review(String userId, String productId) {
        for (JsonObject a : appraisals) {
            if (userId.equals(text(a, "user_id")) && productId.equals(text(a, "product_id"))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject orderOf(String userId, String orderId) throws Refusal {
        JsonObject o = find(orders, "order_id", orderId);
        if (o == null || !userId.equals(text(o, "user_id"))) {
            throw new Refusal("error", "no order " + orderId + " of user " + userId);
        }
        return o;
    }

    /** The goods lines of an order (none when it has no "goods"). */
    private static JsonArray lines(JsonObject o) {
        JsonElement g = o.get("goods");
        return g != null && g.isJsonArray() ? g.getAsJsonArray() : new JsonArray();
    }

    /** Picked up in the store: ordertype "1", or waiting in the store (state self). */
    private static boolean isPickup(JsonObject o) {
        return "1".equals(text(o, "ordertype")) || "self".equals(text(o, "state"));
    }

    // ---------------------------------------------------------------- addresses

    /** The user's addresses in the order saved, "default" ("yes"/"no") read from is_default. */
    private JsonObject addrList(JsonObject req, String route, String method) throws Refusal {
        String userId = userOf(req);
        JsonArray items = new JsonArray();
        for (JsonObject a : addresses) {
            if (userId.equals(text(a, "user_id"))) {
                JsonObject item = a.deepCopy();
                item.remove("user_id");
                item.remove("is_default");
                item.addProperty("default", "1".equals(text(a, "is_default")) ? "yes" : "no");
                items.add(item);
            }
        }
        return ok(route, method, items);
    }

    /** create / edit / del of one of the user's addresses; a new default clears the user's others. */
    private JsonObject addrEdit(JsonObject req, String route, String method) throws Refusal {
        String userId = userOf(req);
        if (!"create".equals(method) && !"edit".equals(method) && !"del".equals(method)) {
            throw new Refusal("error", method == null ? "missing key: method" : "unknown method: " + method);
        }
        JsonObject address = new JsonObject();
        if (!"create".equals(method)) {
            address = find(addresses, "addr_id", required(req, "addr_id"));
            if (address == null || !userId.equals(text(address, "user_id"))) {
                throw new Refusal("error", "unknown addr_id: " + str(req, "addr_id"));
            }
            if ("del".equals(method)) {
                addresses.remove(address);
                return ok(route, method, new JsonArray());
            }
        }
        for (String key : new String[] {"name", "tel", "addr"}) {
            filled(req, key);
        }
        coordinate(required(req, "longitude"), "longitude", 180);
        coordinate(required(req, "latitude"), "latitude", 90);
        if ("create".equals(method)) {
            address.addProperty("addr_id", nextId(addresses, "addr_id"));
            address.addProperty("user_id", userId);
            addresses.add(address);
        }
        for (String key : new String[] {"name", "tel", "addr", "longitude", "latitude"}) {
            address.addProperty(key, str(req, key));
        }
        address.addProperty("borough_id", str(req, "borough_id") == null ? "" : str(req, "borough_id"));
        boolean isDefault = "yes".equals(str(req, "default"));
        for (JsonObject a : addresses) {
            if (isDefault && userId.equals(text(a, "user_id"))) {
                a.addProperty("is_default", "0");
            }
        }
        address.addProperty("is_default", isDefault ? "1" : "0");
        return ok(route, method, new JsonArray());
    }

    // ---------------------------------------------------------------- goods: detail, comments, combinations, favourites

    /** One good with its banner and detail pictures; store_id "" means the good's own store. */
    private JsonObject productDetail(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        JsonObject good = goodIn(required(req, "product_id"), str(req, "store_id"));
        JsonObject detail = detailOf(good);
        JsonObject content = goodsItem(good, baseUrl);
        for (String key : new String[] {"sales_volume", "origin", "exptime"}) {
            content.addProperty(key, text(detail, key));
        }
        content.addProperty("weight", text(good, "unit_description"));
        content.add("content", pictures(detail, "images", good, baseUrl));
        JsonArray contents = new JsonArray();
        contents.add(content);
        JsonArray banner = pictures(detail, "banners", good, baseUrl);
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("product_id", text(good, "product_id"));
        reply.addProperty("product_banner_num", banner.size());
        reply.add("product_banner", banner);
        reply.add("content", contents);
        return reply;
    }

    /**
     * The comments on a good or a combination (product_id may name either), each with its replies.
     * The comment's text goes out as content and as reply_content: the detail card reads the one,
     * the comments screen the other.
     */
    private JsonObject appraiseList(JsonObject req, String route, String method) throws Refusal {
        requireMethod(method, "list");
        String productId = required(req, "product_id");
        if (find(goods, "product_id", productId) == null && find(combos, "com_id", productId) == null) {
            throw new Refusal("error", "unknown product_id: " + productId);
        }
        JsonArray items = new JsonArray();
        for (JsonObject a : appraises) {
            if (!productId.equals(text(a, "product_id"))) {
                continue;
            }
            JsonArray replies = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("replies")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("user_name", text(find(users, "user_id", text(e.getAsJsonObject(), "user_id")), "nickname"));
                reply.addProperty("reply_content", text(e.getAsJsonObject(), "content"));
                replies.add(reply);
            }
            JsonObject item = new JsonObject();
            item.addProperty("user_name", text(find(users, "user_id", text(a, "user_id")), "nickname"));
            item.addProperty("content", text(a, "content"));
            item.addProperty("reply_content", text(a, "content"));
            item.add("add_content", replies);
            items.add(item);
        }
        return ok(route, method, items);
    }

    /** rtcplist: the combinations recommended under the type asked; detail: one combination (type "1"). */
    private JsonObject comboTools(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String typeId = required(req, "type_id");
        JsonArray items = new JsonArray();
        if ("rtcplist".equals(method)) {
            for (JsonObject c : combos) {
                if (typeId.equals(text(c, "recommend_type"))) {
                    items.add(comboItem(c, false, baseUrl));
                }
            }
            return ok(route, method, items);
        }
        requireMethod(method, "detail");
        if (!"1".equals(typeId)) {
            throw new Refusal("error", "unknown type_id: " + typeId);
        }
        if (!isEmpty(str(req, "user_id"))) {
            userOf(req);
        }
        items.add(comboItem(comboOf(req), true, baseUrl));
        return ok(route, method, items);
    }

    /** Adds one of a combination (com_id, mtrcode, store_id) to the user's cart. */
    private JsonObject comboAdd(JsonObject req, String route, String method, String userId) throws Refusal {
        JsonObject combo = comboOf(req);
        for (JsonElement e : combo.getAsJsonArray("goods")) {
            JsonObject good = find(goods, "product_id", text(e.getAsJsonObject(), "product_id"));
            if (!"normal".equals(text(good, "product_state"))) {
                throw new Refusal("error", "sold out: " + text(good, "product_id"));
            }
        }
        String storeId = text(combo, "store_id");
        cartOf(userId).computeIfAbsent(storeId, k -> new LinkedHashMap<>());
        Map<String, Integer> rows = comboCarts.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .computeIfAbsent(storeId, k -> new LinkedHashMap<>());
        rows.merge(text(combo, "com_id"), 1, Integer::sum);
        JsonObject row = new JsonObject();
        row.addProperty("store_id", storeId);
        row.addProperty("com_id", text(combo, "com_id"));
        row.addProperty("num", rows.get(text(combo, "com_id")));
        JsonArray touched = new JsonArray();
        touched.add(row);
        return ok(route, method, touched);
    }

    /** list: the user's favourite goods; add / del: one good (store_id, when sent, is checked). */
    private JsonObject favorite(JsonObject req, String route, String method, String baseUrl) throws Refusal {
        String userId = userOf(req);
        String type = str(req, "favoritetype");
        if (type != null && !"1".equals(type)) {
            throw new Refusal("error", "unknown favoritetype: " + type);
        }
        JsonArray items = new JsonArray();
        if ("list".equals(method)) {
            for (JsonObject f : favorites) {
                if (userId.equals(text(f, "user_id"))) {
                    JsonObject good = find(goods, "product_id", text(f, "product_id"));
                    JsonObject picture = new JsonObject();
                    picture.addProperty("image_url", imageUrl(baseUrl, text(good, "image")));
                    JsonArray content = new JsonArray();
                    content.add(picture);
                    JsonObject item = new JsonObject();
                    item.addProperty("product_id", text(good, "product_id"));
                    item.addProperty("name", text(good, "name"));
                    item.addProperty("isselfpick", text(detailOf(good), "isselfpick"));
                    item.addProperty("sales_volume", text(detailOf(good), "sales_volume"));
                    item.add("content", content);
                    items.add(item);
                }
            }
            return ok(route, method, items);
        }
        if (!"add".equals(method) && !"del".equals(method)) {
            throw new Refusal("error", method == null ? "missing key: method" : "unknown method: " + method);
        }
        String productId = text(goodIn(required(req, "product_id"), str(req, "store_id")), "product_id");
        JsonObject existing = null;
        for (JsonObject f : favorites) {
            if (userId.equals(text(f, "user_id")) && productId.equals(text(f, "product_id"))) {
                existing = f;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("product_id", productId);
        if ("add".equals(method)) {
            if (existing != null) {
                throw new Refusal("error", "already a favourite: " + productId);
            }
            favorites.add(row.deepCopy());
        } else if (existing == null || !favorites.remove(existing)) {
            throw new Refusal("error", "not a favourite: " + productId);
        }
        items.add(row);
        return ok(route, method, items);
    }

    private JsonObject detailOf(JsonObject good) {
        JsonObject detail = find(details, "product_id", text(good, "product_id"));
        return detail == null ? new JsonObject() : detail;
    }

    /** [{img_url}] of the detail's pictures under list, or of the good's own image when it has none. */
    private static JsonArray pictures(JsonObject detail, String list, JsonObject good, String baseUrl) {
        JsonArray names = detail.has(list) ? detail.getAsJsonArray(list).deepCopy() : new JsonArray();
        if (names.size() == 0) {
            names.add(text(good, "image"));
        }
        JsonArray pictures = new JsonArray();
        for (JsonElement name : names) {
            JsonObject picture = new JsonObject();
            picture.addProperty("img_url", imageUrl(baseUrl, name.getAsString()));
            pictures.add(picture);
        }
        return pictures;
    }

    /** The combination the request names by com_id; mtrcode and store_id, when sent, must match it. */
    private JsonObject comboOf(JsonObject req) throws Refusal {
        String comId = required(req, "com_id");
        JsonObject combo = find(combos, "com_id", comId);
        if (combo == null) {
            throw new Refusal("error", "unknown com_id: " + comId);
        }
        for (String key : new String[] {"mtrcode", "store_id"}) {
            if (!isEmpty(str(req, key)) && !str(req, key).equals(text(combo, key))) {
                throw new Refusal("error", key + " does not match combination " + comId + ": " + str(req, key));
            }
        }
        return combo;
    }

    /** A combination; its market price is what its goods cost one by one, its sale price the seed's. */
    private JsonObject comboItem(JsonObject c, boolean withGoods, String baseUrl) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"com_id", "mtrcode", "store_id", "comtitle"}) {
            item.addProperty(key, text(c, key));
        }
        item.addProperty("z_saleprice", text(c, "price"));
        BigDecimal separate = BigDecimal.ZERO;
        JsonArray members = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("goods")) {
            JsonObject good = find(goods, "product_id", text(e.getAsJsonObject(), "product_id"));
            int num = e.getAsJsonObject().get("num").getAsInt();
            separate = separate.add(new BigDecimal(text(good, "sale_price")).multiply(BigDecimal.valueOf(num)));
            JsonObject member = goodsItem(good, baseUrl);
            member.addProperty("num", num);
            member.addProperty("weight", text(good, "unit_description") + " x" + num);
            member.add("content", pictures(detailOf(good), "images", good, baseUrl));
            members.add(member);
        }
        item.addProperty("z_marketprice", separate.toPlainString());
        if (withGoods) {
            item.add("items", members);
        }
        return item;
    }

    /** The cart rows of the combinations the user put in the cart of a store. */
    private JsonArray comboRows(String userId, String storeId, String baseUrl) {
        JsonArray rows = new JsonArray();
        Map<String, Integer> byCombo = comboCarts.getOrDefault(userId, new LinkedHashMap<>()).getOrDefault(storeId, new LinkedHashMap<>());
        for (Map.Entry<String, Integer> entry : byCombo.entrySet()) {
            JsonObject c = find(combos, "com_id", entry.getKey());
            JsonArray members = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("goods")) {
                JsonObject good = find(goods, "product_id", text(e.getAsJsonObject(), "product_id"));
                JsonObject member = new JsonObject();
                member.addProperty("brandimgurl", imageUrl(baseUrl, text(good, "image")));
                member.addProperty("comcode", entry.getKey());
                member.addProperty("comtitle", text(good, "name"));
                member.addProperty("description", text(good, "description"));
                member.addProperty("marketprice", text(good, "market_price"));
                member.addProperty("productid", text(good, "product_id"));
                member.addProperty("productnumber", e.getAsJsonObject().get("num").getAsInt());
                member.addProperty("saleprice", text(good, "sale_price"));
                member.addProperty("storeid", storeId);
                members.add(member);
            }
            JsonObject row = new JsonObject();
            row.addProperty("comcode", entry.getKey());
            row.addProperty("comtitle", text(c, "comtitle"));
            row.addProperty("dt_product_num", String.valueOf(members.size()));
            row.addProperty("marketprice", text(comboItem(c, false, baseUrl), "z_marketprice"));
            row.addProperty("mtrcode", text(c, "mtrcode"));
            row.addProperty("productnumber", String.valueOf(entry.getValue()));
            row.addProperty("saleprice", text(c, "price"));
            row.addProperty("storeid", storeId);
            row.addProperty("user_id", userId);
            row.add("product_comcode_items", members);
            rows.add(row);
        }
        return rows;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String route, String method, JsonArray items) {
        return envelope(SUCCESS, SUCCESS, route, method, items);
    }

    private static JsonObject envelope(String result, String msg, String route, String method, JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("msg", msg);
        reply.addProperty("method", method == null ? "" : method);
        reply.addProperty("num", items.size());
        reply.addProperty("api_name", route == null ? "" : route);
        reply.addProperty("api_ver", API_VER);
        reply.add("items", items);
        return reply;
    }

    private static JsonObject goodsItem(JsonObject g, String baseUrl) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"product_id", "name", "description", "sale_price", "market_price",
                "unit_description", "product_state", "mtrcode", "tcode", "store_id", "divisio_id"}) {
            item.addProperty(key, text(g, key));
        }
        item.addProperty("thumbnail_url", imageUrl(baseUrl, text(g, "image")));
        item.addProperty("com_id", SINGLE_COMCODE);
        return item;
    }

    private static JsonObject row(JsonObject good, int num) {
        JsonObject row = new JsonObject();
        row.addProperty("store_id", text(good, "store_id"));
        row.addProperty("product_id", text(good, "product_id"));
        row.addProperty("num", num);
        return row;
    }

    /** The good productId, checked against storeId when one is sent ("" = the good's own store). */
    private JsonObject goodIn(String productId, String storeId) throws Refusal {
        JsonObject good = find(goods, "product_id", productId);
        if (good == null) {
            throw new Refusal("error", "unknown product_id: " + productId);
        }
        if (!isEmpty(storeId) && !text(storeOf(storeId), "store_id").equals(text(good, "store_id"))) {
            throw new Refusal("error", "product " + productId + " is not sold in store " + storeId);
        }
        return good;
    }

    private JsonObject storeOf(String storeId) throws Refusal {
        JsonObject store = find(stores, "store_id", storeId);
        if (store == null) {
            throw new Refusal("error", "unknown store_id: " + storeId);
        }
        return store;
    }

    /** The user_id of the request, which must name a seeded user. */
    private String userOf(JsonObject req) throws Refusal {
        String userId = required(req, "user_id");
        if (find(users, "user_id", userId) == null) {
            throw new Refusal("user_id_invalid", "user_id_invalid: " + userId);
        }
        return userId;
    }

    private Map<String, Map<String, Integer>> cartOf(String userId) {
        return carts.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private void collectImages(List<JsonObject> records, String key) {
        for (JsonObject r : records) {
            imageNames.add(text(r, key));
        }
    }

    private static String imageUrl(String baseUrl, String name) {
        return baseUrl + "/images/" + name + ".png";
    }

    private static void requireMethod(String method, String expected) throws Refusal {
        if (!expected.equals(method)) {
            throw new Refusal("error", method == null ? "missing key: method" : "unknown method: " + method);
        }
    }

    private static String required(JsonObject req, String key) throws Refusal {
        String value = str(req, key);
        if (value == null) {
            throw new Refusal("error", "missing key: " + key);
        }
        return value;
    }

    /** A request value that must be present and not blank. */
    private static String filled(JsonObject req, String key) throws Refusal {
        String value = required(req, key).trim();
        if (value.isEmpty()) {
            throw new Refusal("error", "empty: " + key);
        }
        return value;
    }

    /** One more than the largest whole-number id under key in the records (1 when there are none). */
    private static String nextId(List<JsonObject> records, String key) {
        long last = 0;
        for (JsonObject r : records) {
            last = Math.max(last, Long.parseLong(text(r, key)));
        }
        return String.valueOf(last + 1);
    }

    private static int wholeNumber(String value, String key, int min) throws Refusal {
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= min) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal("error", key + " must be a whole number of at least " + min + ": " + value);
    }

    private static BigDecimal decimal(String value, String key) throws Refusal {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal("error", key + " is not a number: " + value);
        }
    }

    private static double coordinate(String value, String key, double limit) throws Refusal {
        double d = decimal(value, key).doubleValue();
        if (Math.abs(d) > limit) {
            throw new Refusal("error", key + " out of range: " + value);
        }
        return d;
    }

    /** Great-circle distance in metres between two points given in degrees. */
    static double distanceMetres(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** GZIP then Base64 of the UTF-8 text, the form QRencryptionUtils.uncompress reads. */
    static String compress(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static List<JsonObject> records(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> records, String key, String value) {
        for (JsonObject r : records) {
            if (text(r, key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** A field of a seed record as text ("" when absent). */
    private static String text(JsonObject record, String key) {
        JsonElement e = record.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A request value as text; null when absent, null or not a plain value. */
    private static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
