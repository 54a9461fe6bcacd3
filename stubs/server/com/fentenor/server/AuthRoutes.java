package com.fentenor.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in of the sign-in server's token endpoint, POST /blade-auth/oauth/token. It answers the
 * bare token bean the app parses (ec.sign.bean.LoginInfoBean): the user's fields from
 * data/blade-auth/oauth/token.json plus tokens made fresh for each call.
 * <p>
 * grant_type=refresh_token: a refresh token this run issued gets a new pair (the old refresh token
 * is used up); an unknown or empty one gets an empty access_token with error "invalid_grant",
 * which the app answers by logging the user out.
 */
public class AuthRoutes {
    public static final String TOKEN_PATH = "/blade-auth/oauth/token";

    private final BackendStandIn mServer;
    /** refresh token -> the account it belongs to */
    private final Map<String, String> mRefreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger mCount = new AtomicInteger();

    AuthRoutes(BackendStandIn server) {
        mServer = server;
        server.on(TOKEN_PATH, this::token);
    }

    private Object token(BackendStandIn.Call call) throws Exception {
        String grant = call.param("grant_type");
        if ("refresh_token".equals(grant)) {
            String old = call.param("refresh_token");
            String account = old == null ? null : mRefreshTokens.remove(old);
            if (account == null) {
                return refused("invalid_grant", "Invalid refresh token: " + old);
            }
            return issue(account);
        }
        call.status = 400;
        return refused("unsupported_grant_type", "Unsupported grant type: " + grant);
    }

    /**
     * Issues a new token pair for the account, as a sign-in would (tests use it to set up a
     * logged-in user), and returns the token bean.
     */
    public JSONObject issue(String account) throws Exception {
        Object file = mServer.file(TOKEN_PATH);
        JSONObject bean = file instanceof JSONObject ? (JSONObject) file : new JSONObject(true);
        int n = mCount.incrementAndGet();
        String salt = UUID.randomUUID().toString().replace("-", "");
        String refresh = "refresh-" + n + "-" + salt;
        bean.put("access_token", "access-" + n + "-" + salt);
        bean.put("refresh_token", refresh);
        bean.put("account", account);
        bean.put("jti", salt);
        mRefreshTokens.put(refresh, account);
        return bean;
    }

    private static JSONObject refused(String error, String description) {
        JSONObject o = new JSONObject(true);
        o.put("access_token", "");
        o.put("error", error);
        o.put("error_description", description);
        return o;
    }
}
