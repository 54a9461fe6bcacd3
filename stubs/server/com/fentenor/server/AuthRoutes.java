package com.fentenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in of the sign-in side of the backend: the accounts, the slider captcha that guards an SMS
 * code, the SMS codes themselves (printed, as a phone would receive them) and the token endpoint,
 * POST /blade-auth/oauth/token, which answers the bare token bean the app parses
 * (ec.sign.bean.LoginInfoBean): the fields of data/blade-auth/oauth/token.json, the account's own
 * fields and tokens made fresh for each call.
 * <p>
 * The accounts start with the one of data/blade-member/api/getAppMemberInfo.json and those of
 * data/blade-auth/accounts.json (the platform's own, the inviter of users who name none). grant_type
 * password signs in by phone and SMS code (a phone without an account gets one: action
 * "register"), by a WeChat uid bound to an account (an unbound one is refused with
 * "register", so that the app asks for a phone, and a phone sign-in that carries the uid binds
 * it), or by an account's own password (the overseas screens, where nickName registers one).
 * The one-click grant's loginToken would need the carrier's server to tell the number: refused.
 * grant_type refresh_token: a refresh token this run issued gets a new pair (the old one is used
 * up); an unknown or empty one gets an empty access_token with error "invalid_grant".
 * Refusals of a sign-in are HTTP 400 with error_description.
 */
public class AuthRoutes {
    public static final String TOKEN_PATH = "/blade-auth/oauth/token";
    static final String SMS = "/blade-openapi/sms/frontend/";
    /** How far (in the app's 0..255 slider units) a slide may miss the gap and still pass. */
    static final int SLIDE_TOLERANCE = 6;

    private final BackendStandIn mServer;
    /** phone -> the account's profile, in the shape of getAppMemberInfo's data */
    final Map<String, JSONObject> mAccounts = new ConcurrentHashMap<>();
    /** refresh token -> the account it belongs to */
    private final Map<String, String> mRefreshTokens = new ConcurrentHashMap<>();
    /** access token -> the account it belongs to */
    private final Map<String, String> mAccessTokens = new ConcurrentHashMap<>();
    /** WeChat uid -> the phone it is bound to */
    private final Map<String, String> mWeChat = new ConcurrentHashMap<>();
    /** phone + "/" + template -> the SMS code last sent */
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    /** phone -> where the gap of the captcha last shown for it lies */
    private final Map<String, Integer> mCaptchaX = new ConcurrentHashMap<>();
    private final AtomicInteger mCount = new AtomicInteger();
    private final SecureRandom mRandom = new SecureRandom();

    AuthRoutes(BackendStandIn server) {
        mServer = server;
        try {
            Object file = server.file("/blade-member/api/getAppMemberInfo");
            if (file instanceof JSONObject) {
                JSONObject first = ((JSONObject) file).getJSONObject("data");
                mAccounts.put(first.getString("phone"), first);
            }
            Object more = server.file("/blade-auth/accounts");
            if (more instanceof JSONArray) {
                for (Object a : (JSONArray) more) mAccounts.put(((JSONObject) a).getString("phone"), (JSONObject) a);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on(TOKEN_PATH, this::token);
        server.on(SMS + "getVerifyImage", this::verifyImage);
        server.on(SMS + "template/send/msmAndVerifyImageCode", this::sendCode);
        server.on(SMS + "check/code", call -> code(call.param("phone"), call.param("template"), call.param("code"))
                ? BackendStandIn.response(200, "验证成功", null)
                : BackendStandIn.response(400, "验证码错误", null));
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
        if (!"password".equals(grant)) {
            return refused("unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        String phone = call.param("username");
        String weixin = call.param("weixinToken");
        if (phone == null) {
            if (call.param("loginToken") != null) {
                return refused("invalid_grant", "本机号码无法识别，请使用验证码登录");
            }
            String bound = weixin == null ? null : mWeChat.get(weixin);
            if (bound == null) {
                return refused("invalid_grant", "register");
            }
            return signedIn(call, bound, false);
        }
        JSONObject account = mAccounts.get(phone);
        String nickName = call.param("nickName");
        String password = call.param("password");
        if (nickName != null) {
            if (account != null) return refused("invalid_grant", "该账号已注册，请直接登录");
            account = newAccount(phone);
            account.put("nickName", nickName);
            account.put("password", password);
            return signedIn(call, phone, true);
        }
        boolean byPassword = account != null && account.getString("password") != null
                && account.getString("password").equals(password);
        if (!byPassword && !code(phone, "0", call.param("code"))) {
            return refused("invalid_grant", account != null && account.getString("password") != null
                    ? "验证码或密码错误" : "验证码错误");
        }
        mCodes.remove(phone + "/0");
        boolean created = account == null;
        if (created) newAccount(phone);
        if (weixin != null) mWeChat.put(weixin, phone);
        return signedIn(call, phone, created);
    }

    private JSONObject signedIn(BackendStandIn.Call call, String phone, boolean created) throws Exception {
        call.status = 200;
        return issue(phone).fluentPut("action", created ? "register" : "login");
    }

    /** Whether code is the SMS code last sent to the phone for the template. */
    boolean code(String phone, String template, String code) {
        return code != null && code.equals(mCodes.get(phone + "/" + template));
    }

    /** Uses up the SMS code last sent to the phone for the template. */
    void useCode(String phone, String template) {
        mCodes.remove(phone + "/" + template);
    }

    /** The account of a member id, or null. */
    public JSONObject byId(String id) {
        for (JSONObject a : mAccounts.values()) if (a.getString("id").equals(id)) return a;
        return null;
    }

    /** A new account for the phone, numbered after the others, with its own invite code (tests: a member who signed up earlier). */
    public JSONObject newAccount(String phone) {
        int last = 0;
        for (JSONObject a : mAccounts.values()) last = Math.max(last, a.getIntValue("id"));
        String id = String.valueOf(last + 1);
        JSONObject a = new JSONObject(true);
        a.put("id", id);
        a.put("type", 1);
        a.put("memberGrade", 0);
        a.put("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        a.put("phone", phone);
        a.put("memberInviteCode", "INV" + id);
        a.put("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        mAccounts.put(phone, a);
        return a;
    }

    /** The account that a Blade-Auth header ("bearer token") stands for, or null. */
    JSONObject account(BackendStandIn.Call call) {
        java.util.List<String> auth = call.headers.get("Blade-auth");
        if (auth == null || auth.isEmpty()) return null;
        String token = auth.get(0).replaceFirst("(?i)^bearer ", "");
        String phone = mAccessTokens.get(token);
        return phone == null ? null : mAccounts.get(phone);
    }

    /** The captcha: a background with a gap at a place chosen now, and the piece to slide in. */
    private Object verifyImage(BackendStandIn.Call call) {
        String phone = call.param("phone");
        int x = 60 + mRandom.nextInt(170);
        mCaptchaX.put(phone, x);
        String host = mServer.url() + "files/captcha/";
        JSONObject data = new JSONObject(true);
        data.put("srcImage", host + "background.png");
        data.put("cutImage", host + "piece.png");
        data.put("xposition", x);
        data.put("yposition", 20 + mRandom.nextInt(80));
        data.put("srcImageWidth", 315);
        data.put("srcImageLength", 168);
        return BackendStandIn.response(200, "操作成功", data);
    }

    /** A slide that meets the gap sends a new six-digit code to the phone; each captcha takes one try. */
    private Object sendCode(BackendStandIn.Call call) {
        String phone = call.param("phone");
        Integer x = phone == null ? null : mCaptchaX.remove(phone);
        String slid = call.param("verifyImageX");
        if (x == null || slid == null || Math.abs(Integer.parseInt(slid) - x) > SLIDE_TOLERANCE) {
            return BackendStandIn.response(400, "验证失败，请重新拖动滑块", null);
        }
        String code = String.format("%06d", mRandom.nextInt(1_000_000));
        mCodes.put(phone + "/" + call.param("template"), code);
        System.out.println("[backend stand-in] SMS to " + phone + ": 验证码 " + code);
        return BackendStandIn.response(200, "发送成功", null);
    }

    /** The SMS code last sent to the phone for the template (what the phone's owner reads), or null. */
    public String smsCode(String phone, int template) {
        return mCodes.get(phone + "/" + template);
    }

    /** Where the gap of the captcha last shown for the phone lies, in the app's slider units. */
    public Integer captchaX(String phone) {
        return mCaptchaX.get(phone);
    }

    /** Binds a WeChat uid to an account's phone, as an earlier sign-in would have. */
    public void bindWeChat(String uid, String phone) {
        mWeChat.put(uid, phone);
    }

    /**
     * Issues a new token pair for the account, as a sign-in would (tests use it to set up a
     * logged-in user), and returns the token bean.
     */
    public JSONObject issue(String account) throws Exception {
        Object file = mServer.file(TOKEN_PATH);
        JSONObject bean = file instanceof JSONObject ? (JSONObject) file : new JSONObject(true);
        JSONObject user = mAccounts.get(account);
        if (user != null) {
            bean.put("user_id", user.getString("id"));
            bean.put("user_name", account);
            bean.put("phone", account);
            bean.put("nick_name", user.getString("nickName"));
            bean.put("full_name", user.getString("fullName"));
            bean.put("avatar", mServer.hosted(user.getString("headPortrait") == null ? "" : user.getString("headPortrait")));
            bean.put("type", user.getIntValue("type"));
            bean.put("memberInviteCode", user.getString("memberInviteCode"));
            bean.put("shopName", user.getString("shopName"));
        }
        int n = mCount.incrementAndGet();
        String salt = UUID.randomUUID().toString().replace("-", "");
        String refresh = "refresh-" + n + "-" + salt;
        String access = "access-" + n + "-" + salt;
        bean.put("access_token", access);
        bean.put("refresh_token", refresh);
        bean.put("account", account);
        bean.put("jti", salt);
        mRefreshTokens.put(refresh, account);
        mAccessTokens.put(access, account);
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
