package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in of the member side of the backend for the signed-in account (the Blade-Auth token):
 * its profile, its inviter (looked up by invite code or phone number, bound once, or assigned by the server when
 * the user has no code) and the change of its phone number, which needs the SMS codes sent to the
 * old number (template 7) and to the new one (template 8).
 */
class MemberRoutes {
    private static final String MEMBER = "/blade-member/memberinfo/frontend/";

    private final BackendStandIn mServer;
    private final AuthRoutes mAuth;

    MemberRoutes(BackendStandIn server, AuthRoutes auth) {
        mServer = server;
        mAuth = auth;
        server.on("/blade-member/api/getAppMemberInfo", call -> {
            JSONObject me = mAuth.account(call);
            return me == null ? unauthorized(call) : ok("操作成功", me);
        });
        server.on(MEMBER + "inviteCode", call -> {
            JSONObject inviter = byInviteCode(call.param("inviteCode"));
            return inviter == null ? failed("邀请码不存在") : ok("操作成功", inviter);
        });
        server.on(MEMBER + "addInviteCode", this::addInviter);
        server.on(MEMBER + "noInviteCode", call -> {
            JSONObject me = mAuth.account(call);
            if (me == null) return unauthorized(call);
            // The server picks the inviter: the oldest account that is not the user's own.
            JSONObject pick = null;
            for (JSONObject a : mAuth.mAccounts.values()) {
                if (a != me && (pick == null || a.getIntValue("id") < pick.getIntValue("id"))) pick = a;
            }
            return pick == null ? failed("暂无可分配的邀请人") : ok("操作成功", pick);
        });
        server.on(MEMBER + "update/phone/check/code", this::changePhone);
    }

    private Object addInviter(BackendStandIn.Call call) {
        JSONObject me = mAuth.byId(call.param("memberId"));
        JSONObject inviter = byInviteCode(call.param("inviteCode"));
        if (me == null) return failed("用户不存在");
        if (inviter == null || !inviter.getString("id").equals(call.param("superiorId"))) return failed("邀请码不存在");
        if (inviter == me) return failed("不能绑定自己的邀请码");
        if (me.getString("superiorId") != null) return failed("已绑定过邀请人");
        me.put("superiorId", inviter.getString("id"));
        me.put("inviter", inviter.getString("nickName"));
        return ok("绑定成功", me);
    }

    private Object changePhone(BackendStandIn.Call call) {
        JSONObject body = call.json();
        JSONObject me = mAuth.byId(body.getString("memberId"));
        String phone = body.getString("phone");
        if (me == null) return failed("用户不存在");
        String old = me.getString("phone");
        if (!mAuth.code(old, "7", body.getString("usedcode"))) return failed("原手机号验证已失效，请重新验证");
        if (!mAuth.code(phone, "8", body.getString("code"))) return failed("验证码错误");
        if (mAuth.mAccounts.containsKey(phone)) return failed("该手机号已被注册");
        mAuth.useCode(old, "7");
        mAuth.useCode(phone, "8");
        mAuth.mAccounts.remove(old);
        me.put("phone", phone);
        mAuth.mAccounts.put(phone, me);
        return ok("修改成功", null);
    }

    private JSONObject byInviteCode(String code) {
        for (JSONObject a : mAuth.mAccounts.values()) {
            if (code != null && (code.equalsIgnoreCase(a.getString("memberInviteCode")) || code.equals(a.getString("phone")))) return a;
        }
        return null;
    }

    /** A profile as the app reads it: no password, and the stand-in's host in its picture links. */
    private Object ok(String msg, JSONObject profile) {
        Object data = null;
        if (profile != null) {
            JSONObject copy = JSON.parseObject(mServer.hosted(profile.toJSONString()));
            copy.remove("password");
            data = copy;
        }
        return BackendStandIn.response(200, msg, data);
    }

    private static Object failed(String msg) {
        return BackendStandIn.response(400, msg, null);
    }

    private static Object unauthorized(BackendStandIn.Call call) {
        call.status = 401;
        return BackendStandIn.response(401, "请求未授权", null);
    }
}
