/*
 * Receives WeChat's callbacks through IWXAPI. onCreate and onNewIntent pass each incoming intent
 * to handleIntent with this activity as the handler, and onResp forwards payment results to JPay
 * and closes the activity.
 */
package com.fentenor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentenor.core.app.ConfigKeys;
import com.fentenor.core.app.Latte;
import com.fentenor.ec.pay.wxpay.JPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Must stay named WXPayEntryActivity in the wxapi package: WeChat answers a WeChat Pay request
 * here, and the outcome goes back to the wxpay {@link JPay} that started it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from Latte's configuration, where Configurator.withWeChatAppId stores
        // it.
        mApi = WXAPIFactory.createWXAPI(this, Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID));
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; mApi created in onCreate is
        // reused.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are dropped, and so is any result when there is no JPay instance;
        // finish runs in every case.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && JPay.getIntance() != null) {
            JPay.getIntance().onResp(resp.errCode, resp.errStr);
        }
        finish();
    }
}
