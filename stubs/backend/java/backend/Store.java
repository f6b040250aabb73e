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
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * The records (stores, categories, goods, banners, home activities, spikes, users, coupons, orders,
 * carts) and the routes. A reply is the app's common envelope {result, msg, method, num, api_name,
 * api_ver, items} plus the fields of the bean its caller parses. A refused request gets result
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
    private final List<JsonObject> details;
    private final List<JsonObject> appraises;
    private final List<JsonObject> combos;
    private final List<JsonObject> favorites;
    private final Set<String> imageNames = new HashSet<>();
    /** user_id → store_id → product_id → quantity, each level in the order first added. */
    private final Map<String, Map<String, Map<String, Integer>>> carts = new LinkedHashMap<>();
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
        details = records(seed, "product_details");
        appraises = records(seed, "appraises");
        combos = records(seed, "combos");
        favorites = records(seed, "favorites");
        collectImages(goods, "image");
        collectImages(banners, "image");
        collectImages(activities, "image");
        collectImages(divisio, "icon");
        collectImages(users, "avatar");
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
    JsonObject updateRecord(String baseUrl) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", SUCCESS);
        reply.addProperty("updateVersionCode", appVersion.get("version_code").getAsInt());
        reply.addProperty("updateContext", compress(text(appVersion, "notes")));
        reply.addProperty("updateForceState", appVersion.get("force").getAsBoolean());
        reply.addProperty("updateDownloadUrl", baseUrl + text(appVersion, "download_path"));
        return reply;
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
                case "store": return storeList(req, route, method);
                case "banner": return banner(route, method, baseUrl);
                case "homepage": return homepage(route, method, baseUrl);
                case "divisio": return divisio(req, route, method, baseUrl);
                case "markettools": return "xsmslist".equals(method) ? spikes(req, route, method, baseUrl) : comboTools(req, route, method, baseUrl);
                case "items": return items(req, route, method, baseUrl);
                case "cart": return cart(req, route, method, baseUrl);
                case "cart_op": return cartOp(req, route, method);
                case "user_info": return userInfo(req, route, method, baseUrl);
                case "fraction": return fraction(req, route, method);
                case "coupon": return couponList(req, route, method);
                case "orders": return orderTotals(req, route, method);
                case "login": return login(req, route, method, baseUrl);
                case "product_detail": return productDetail(req, route, method, baseUrl);
                case "appraise": return appraiseList(req, route, method);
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
        requireMethod(method, "mobile");
        String tel = required(req, "tel");
        String pwd = required(req, "pwd");
        JsonObject user = find(users, "tel", tel);
        if (user == null || !text(user, "password").equalsIgnoreCase(pwd)) {
            throw new Refusal("login_failed", "手机号或密码错误");
        }
        JsonObject reply = ok(route, method, new JsonArray());
        reply.addProperty("user_id", text(user, "user_id"));
        reply.addProperty("avatar", imageUrl(baseUrl, text(user, "avatar")));
        reply.addProperty("tel", tel);
        reply.addProperty("wx_bind_state", text(user, "wx_bind_state"));
        reply.addProperty("nickname", text(user, "nickname"));
        reply.addProperty("gender", text(user, "gender"));
        reply.addProperty("birthday", text(user, "birthday"));
        reply.addProperty("invite_code", text(user, "invite_code"));
        return reply;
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
