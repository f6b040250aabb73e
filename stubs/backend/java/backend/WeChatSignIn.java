/* Stand-in for the WeChat sign-in service (its OAuth calls /sns/oauth2/access_token and /sns/userinfo, which can't be had here): served by BackendServer under /sns/ for the seeded WeChat accounts ("wx_accounts"). */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sign-in code is made for an account when its user allows the sign-in in the WeChat app
 * (code); the app's server side trades it once for an access token and reads the account's
 * profile with that token (reply). Errors are answered as WeChat does, with errcode and errmsg.
 */
final class WeChatSignIn {

    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** sign-in code → openid, until the code is traded. */
    private final Map<String, String> codes = new HashMap<>();
    /** access token → openid. */
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    WeChatSignIn(List<JsonObject> seeded) {
        for (JsonObject account : seeded) {
            accounts.put(account.get("openid").getAsString(), account);
        }
    }

    /** A new sign-in code for the account openid, as the WeChat app hands it to the app. */
    synchronized String code(String openid) {
        if (!accounts.containsKey(openid)) {
            throw new IllegalArgumentException("no WeChat account " + openid);
        }
        String code = randomText(16);
        // A code stays valid here until it is traded, with no time limit, while WeChat's sign-in
        // codes lapse after about five minutes.
        codes.put(code, openid);
        return code;
    }

    /** The reply to GET path with the query's fields; avatar URLs start with baseUrl. */
    synchronized JsonObject reply(String path, Map<String, String> query, String baseUrl) {
        JsonObject reply = new JsonObject();
        if ("/sns/oauth2/access_token".equals(path)) {
            String code = query.get("code");
            String openid = code == null ? null : codes.remove(code);
            // No appid or secret is checked here, while WeChat rejects an exchange whose pair is
            // wrong; a code that fails this check is still removed, so it can't be tried again.
            if (!"authorization_code".equals(query.get("grant_type")) || openid == null) {
                return error(40029, "invalid code");
            }
            String token = randomText(32);
            // Tokens here never expire and are never removed, though the reply gives 7200 seconds
            // as WeChat does; no refresh token is issued.
            tokens.put(token, openid);
            reply.addProperty("access_token", token);
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", openid);
            reply.addProperty("scope", "snsapi_userinfo");
        } else if ("/sns/userinfo".equals(path)) {
            String token = query.get("access_token");
            String openid = token == null ? null : tokens.get(token);
            if (openid == null || !openid.equals(query.get("openid"))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject account = accounts.get(openid);
            reply.addProperty("openid", openid);
            reply.addProperty("nickname", account.get("nickname").getAsString());
            reply.addProperty("headimgurl", baseUrl + "/images/" + account.get("avatar").getAsString() + ".png");
        } else {
            return error(40066, "invalid url");
        }
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(Character.forDigit(random.nextInt(36), 36));
        }
        return text.toString();
    }
}
