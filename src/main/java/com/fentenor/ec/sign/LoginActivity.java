/*
 * Hosts the sign-in flow, with NewLoginFragment as root fragment built from the launching intent's
 * extras. Whenever it is destroyed, logged in or not, it posts five refresh events through
 * EventBusUtil. It forwards activity results to UMShareAPI so Umeng's third-party callbacks
 * receive them.
 */
package com.fentenor.ec.sign;

import android.content.Intent;

import com.fentenor.app.live.bean.event.UpdateLiveLoginUserEvent;
import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.main.index.event.SignInEvent;
import com.fentenor.ec.sign.event.CheckRedEnvelopeEvent;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;
import com.fentenor.ec.sign.event.UpdateAliasAndTagsEvent;
import com.umeng.socialize.UMShareAPI;

public class LoginActivity extends ProxyActivity {

    public static final String INVITE_CODE_KEY = "inviteCode";
    public static final String INVITER_USER_ID_KEY = "inviterUserId";


    @Override
    public LatteFragment setRootFragment() {
        return NewLoginFragment.Companion.newInstance(getIntent().getExtras());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy whether or not login succeeded, so subscribers must handle a
        // still-logged-out user.
        EventBusUtil.post(new UpdateLiveLoginUserEvent());
        EventBusUtil.post(new RefreshUserInfoEvent());
        EventBusUtil.post(new UpdateAliasAndTagsEvent());
        EventBusUtil.post(new CheckRedEnvelopeEvent());
        EventBusUtil.post(new SignInEvent());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so fragments get the result first, then Umeng completes its pending
        // share or auth callback.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

    }
}
