package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for JiGuang JVerification's click callback of a custom view added to the authorization
 * page (cn.jiguang.verifysdk.api), written from the app's callers.
 */
public interface JVerifyUIClickCallback {

    void onClicked(Context context, View view);
}
