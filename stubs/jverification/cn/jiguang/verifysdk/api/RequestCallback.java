package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang JVerification's result callback (cn.jiguang.verifysdk.api), written from
 * the app's callers: a code and a result.
 */
public interface RequestCallback<T> {

    void onResult(int code, T result);
}
