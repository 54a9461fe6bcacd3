package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JiGuang JVerification's authorization page event listener (cn.jiguang.verifysdk.api),
 * written from the app's callers: an event code (page closed, started, login button clicked, ...)
 * and a message.
 */
public abstract class AuthPageEventListener {

    public abstract void onEvent(int cmd, String msg);
}
