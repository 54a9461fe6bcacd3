/*
 * Inherits all callback handling from WXCallbackActivity and adds nothing of its own.
 */
package com.fentenor.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
