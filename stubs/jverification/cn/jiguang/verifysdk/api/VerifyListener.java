package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang JVerification's one-click login callback (cn.jiguang.verifysdk.api), written
 * from the app's callers: a result code, the content (the login token on success) and the carrier.
 */
public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
