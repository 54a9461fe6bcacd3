package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang JVerification's pre-fetch callback (cn.jiguang.verifysdk.api), written from
 * the app's callers: a code and a message.
 */
public interface PreLoginListener {

    void onResult(int code, String message);
}
