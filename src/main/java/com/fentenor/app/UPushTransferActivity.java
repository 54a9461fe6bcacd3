/*
 * Handles a tapped push notification by logging its body, opening the splash screen and finishing
 * itself.
 */
package com.fentenor.app;

import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.app.splash.SplashActivity;
import com.umeng.message.UmengNotifyClickActivity;

//  点击推送消息后打开启动页
public class UPushTransferActivity extends UmengNotifyClickActivity {
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        LogUtils.iTag(UPushTransferActivity.class.getName(), body);
        Intent intent1 = new Intent(this, SplashActivity.class);
        startActivity(intent1);
        // Finishing keeps this transfer screen out of the back stack.
        finish();
    }

}
