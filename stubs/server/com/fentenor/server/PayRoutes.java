package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stand-in of the payment side. Each member has a wallet (store "wallets": memberId, amount,
 * 500.00 at first) and may have a payment and a withdrawal password (store "passwords": memberId,
 * paymentPassword, withdrawalPassword, each the MD5 hex of "password_memberId" the app sends).
 * The app RSA-encrypts passwords with RSAGCUtils.publickey; this holds its private half. Setting a
 * password takes the SMS code last sent to the phone (template 2 payment, 4 withdrawal), or, when
 * changing it, the old one (usedPassword: hashed with the sign as doPay's). doPay
 * checks the payment password (MD5 of the stored hash, "_" and the sign the app sends), takes the
 * amount from the wallet and marks the order paid (status 2, waiting for shipment) in the store
 * "orders"; doCoinPay (a coin-only order, no password) marks it paid too. WeChat Pay and Alipay
 * answer the order data their SDKs take; the payment itself is left to those SDKs.
 */
public class PayRoutes {
    public static final String ACCOUNT = "/blade-pay/feign/payaccount/getAccountInfo";
    public static final String IS_SET_UP = "/blade-member/memberinfo/isSetUp";
    public static final String PAYMENT_PASSWORD = "/blade-member/memberinfo/update/paymentPassword";
    public static final String WITHDRAWAL_PASSWORD = "/blade-member/memberinfo/update/withdrawalPassword";
    public static final String DO_PAY = "/blade-pay/api/payaccount/doPay";
    public static final String DO_COIN_PAY = "/blade-pay/api/payaccount/doCoinPay";
    public static final String ALIPAY = "/blade-pay/pay/alipay/appPay";
    public static final String WXPAY = "/blade-pay/pay/wxpay/appPay";

    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDdfo37PCE2KdCytwTrEP36g+YcuM9La+KbFodqK+m7FK0VZJkoecDvJw+g/p4Z/BiFzlTGL40+5NjbvN0M9N2gDY3eOQ6BVcjf7hZc9iOrPfc9NYIp7OQ+YX6ahGRN1ydDLaFXTbTfjmJkvV1XoH7LpoWN+lOnftyIHADeIvaIE1rO8+9SYxWfIlIKHB8d/Vga8DqVUwBZ/cds5TESTKZU7QIknoafKlMaBNLGBkQyDoZj5K5REqmMZxT3C7w35uu63RtnuQRiMhTYqky8Q41qSuVZb/lkwvHLLQUzG0ZyacuO/5sxo7GfRDh8mvPgGqRAw4xb6kSRS5IgO+rhU2JgLyQZQNYJngVPNtm1zwyiIeaNmpcsu9modlzMZZgSwsOIF0+yCahLDdVK6vaPYi5ZBEGZEOEKAQwQSHUmy4YJoevzSFjc+2Kp5UZV1i0qECx+KEYo9zMl0NBHaqLQtUz0brK4xQ3If2lYOVIx5fgSRYTjrVlwbmqYv0W6X17Uh41su8fP1RpId0phUte7LeYzmTPIlL7kpYHb5tQfMOpqQyparglaYuJHYAe8BSBDm2VAM3jAxf0oBcJhmtkQp6DSTUDop5AujSK/UvbBx6sraMY975VDiOIBCsstTg592LWStWG4PvbawDVJRxLvD+vajEHaE+GGmnvPDp0RJf3js4QebdscTriZocQXsGE5gEDXxYGAnM08rFzCfKnlz57c7zAVfgPvRqViOuZTHuNnFmXusjKH+7m9WpjlTCrXLxFP5S0qzsbV8k3FFGlp9NAfQUVqqROU0k6+ifyKfTZMr9NrWwx/2+74vItJftLQKUktlWD7hn9bV08mBvJqkrfcZsK3seG7DjwpyN0jJcTEiFPcsXb/qfG92wW1wgBSH2TlVV+uw0s45VX1EFfRohHBBYVfckLXF8OtdL3lC2j+m5Q1s6Pc8t23p+w8fxsWGB1RhdKUWRMOiPSV354HsolCRxEPEoBouKQQeNrKsvvBME/F1JhIxVfGzw4yfUJFxYuIT9Qt/zbTxTWgEB5ovVlnOlHYiDRnxAG6k95AgrBinBruiNKwiMyikpRtlrmH02QsdbPdxF2pC70VY+RcY5e/XqZmEL56pKxqlP4Hdtsr/T/eoI9uLetQfkaA3rrg7MRR1GWAu1djln3KdbwcidLyQ1TwlhCCVtHga2UlEQHHoulG0Ru+ZcwGbwBYh/nxfpxXgiz0HrRTCBRGxGj+gtoMMhmEWFwrndxQqchlen4HJPjTbzLar4AxCoPC19F2Q9xcANNOOaAQ4jB+8hiZXkcUM6SdgtlgqfKLO+O+90JVMrJF/G8uGEqDQ/7tr4JJDd0ezr2urx5zVoFMAag/HTolBPIaOXGA8hg3qpi5JOSdm7VsZdZBSwSVeAOQ9nDpgdFQDSDK5Sz2wQzFU5O67bjCU2cEb9wGE8pZXTEqKOy6gbnQ6e5hpJoRKJrpoF0aTROkqh+rbzK30XstblZAwKQEf0d70LxIWmcBJFZcS87DsA7sdeL//Ub1mtxRuoSkosh3thFgvR3VuW/CFG8om5/a+mRX+crP+bUTyjL=";

    private final BackendStandIn mServer;
    private final AuthRoutes mAuth;

    PayRoutes(BackendStandIn server, AuthRoutes auth) {
        mServer = server;
        mAuth = auth;
        server.on(ACCOUNT, call -> BackendStandIn.response(200, "操作成功", wallet(call.param("memberId"))));
        server.on(IS_SET_UP, call -> {
            JSONObject p = passwords(call.param("memberId"));
            JSONObject data = new JSONObject(true);
            data.put("paymentPassword", p.getString("paymentPassword") == null ? 0 : 1);
            data.put("withdrawalPassword", p.getString("withdrawalPassword") == null ? 0 : 1);
            return BackendStandIn.response(200, "操作成功", data);
        });
        server.on(PAYMENT_PASSWORD, call -> setPassword(call, "paymentPassword", "2"));
        server.on(WITHDRAWAL_PASSWORD, call -> setPassword(call, "withdrawalPassword", "4"));
        server.on(DO_PAY, this::doPay);
        server.on(DO_COIN_PAY, call -> {
            JSONObject order = order(call.json().getString("orderId"));
            if (order == null) return BackendStandIn.response(400, "订单不存在", null);
            order.put("status", 2);
            order.put("payTime", OrderRoutes.now());
            order.put("payType", "COIN");
            return BackendStandIn.response(200, "支付成功", null);
        });
        // The order string carries no sign, sign_type or biz_content here, unlike the one built
        // with Alipay's server SDK, so Alipay would reject it.
        server.on(ALIPAY, call -> BackendStandIn.response(200, "操作成功",
                "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + call.json().getString("orderId")
                        + "&total_amount=" + call.json().getString("totalAmount")));
        server.on(WXPAY, call -> {
            JSONObject data = new JSONObject(true);
            data.put("appid", "wx0000000000000000");
            data.put("partnerid", "1900000109");
            data.put("prepayid", "wx" + call.json().getString("orderId"));
            data.put("noncestr", Long.toHexString(System.nanoTime()));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is a fixed string here, unlike WeChat Pay's app payment, where it is
            // computed over these fields with the merchant key and checked by WeChat, so a real
            // WeChat client would refuse this request.
            data.put("sign", "0000000000000000000000000000000000000000");
            return BackendStandIn.response(200, "操作成功", data.toJSONString());
        });
    }

    /** The member's wallet, made with the opening balance on first use. */
    public JSONObject wallet(String memberId) {
        for (JSONObject w : mServer.store("wallets")) {
            if (w.getString("memberId").equals(memberId)) return w;
        }
        JSONObject w = new JSONObject(true);
        w.put("memberId", memberId);
        w.put("amount", new BigDecimal("500.00"));
        w.put("incomeAmount", 0);
        w.put("frozenAmount", 0);
        w.put("isMandatoryUsage", 0);
        mServer.store("wallets").add(w);
        return w;
    }

    private JSONObject passwords(String memberId) {
        for (JSONObject p : mServer.store("passwords")) {
            if (p.getString("memberId").equals(memberId)) return p;
        }
        JSONObject p = new JSONObject(true);
        p.put("memberId", memberId);
        mServer.store("passwords").add(p);
        return p;
    }

    private Object setPassword(BackendStandIn.Call call, String field, String template) throws Exception {
        JSONObject body = call.json();
        String phone = body.getString("phone");
        JSONObject passwords = passwords(body.getString("memberId"));
        String used = body.getString("usedPassword");
        if (used != null && !used.isEmpty()) {
            String stored = passwords.getString(field);
            if (stored == null || !md5(stored + "_" + body.getString("sign")).equals(decrypt(used))) {
                return BackendStandIn.response(400, "原密码错误", null);
            }
        } else if (!mAuth.code(phone, template, body.getString("code"))) {
            return BackendStandIn.response(400, "验证码错误", null);
        } else {
            mAuth.useCode(phone, template);
        }
        passwords.put(field, decrypt(body.getString("password")));
        return BackendStandIn.response(200, "设置成功", null);
    }

    private Object doPay(BackendStandIn.Call call) throws Exception {
        JSONObject body = call.json();
        String member = body.getString("refMemberId");
        String stored = passwords(member).getString("paymentPassword");
        if (stored == null) {
            return BackendStandIn.response(400, "请先设置支付密码", null);
        }
        if (!md5(stored + "_" + body.getString("sign")).equals(decrypt(body.getString("password")))) {
            return BackendStandIn.response(400, "支付密码错误", null);
        }
        JSONObject order = order(body.getString("orderId"));
        if (order == null) {
            return BackendStandIn.response(400, "订单不存在", null);
        }
        JSONObject wallet = wallet(member);
        BigDecimal amount = new BigDecimal(body.getString("totalAmount"));
        if (wallet.getBigDecimal("amount").compareTo(amount) < 0) {
            return BackendStandIn.response(400, "余额不足", null);
        }
        wallet.put("amount", wallet.getBigDecimal("amount").subtract(amount));
        order.put("status", 2);
        order.put("payTime", OrderRoutes.now());
        order.put("payType", "YEPAY");
        return BackendStandIn.response(200, "支付成功", null);
    }

    private JSONObject order(String orderId) {
        for (JSONObject o : mServer.store("orders")) {
            if (String.valueOf(o.get("orderId")).equals(orderId)) return o;
        }
        return null;
    }

    static String decrypt(String base64) throws Exception {
        if (base64 == null) return null;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        try {
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Upper-case MD5 hex, as the app's EncryptUtils.encryptMD5ToString writes it. */
    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
