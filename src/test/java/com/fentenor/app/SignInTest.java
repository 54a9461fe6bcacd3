package com.fentenor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentenor.app.splash.SplashActivity;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.R;
import com.fentenor.ec.main.RouterHub;
import com.fentenor.ec.main.my.settings.SettingsActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.sign.InvitationCodeFragment;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.sign.LoginPreFragment;
import com.fentenor.ec.sign.NewLoginFragment;
import com.fentenor.ec.sign.OverseasLoginFragment;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.server.AuthRoutes;
import com.fentenor.server.BackendStandIn;

import org.junit.Test;

import java.util.List;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in by SMS code, one click or WeChat, the inviter, the phone change. */
public class SignInTest extends AppTestBase {

    /**
     * The tests expect this number to sign in as user 1001. Typed as an invite code, it brings up
     * a referrer name and binds superiorId 1001.
     */
    private static final String KNOWN = "13800000001";
    /**
     * The scanned-invite test expects this number to register on sign-in. The WeChat and
     * phone-change tests bind it as the new phone.
     */
    private static final String NEW = "13900000002";

    @Test
    public void aPhoneAndItsSmsCodeSignInFromTheHomeGate() throws Exception {
        returningUser();
        MainActivity main = launch();
        // This relies on launch() having started the home's implicit login intent. The helper
        // drains every started intent to find it.
        LoginActivity login = openLoginFromTheHomeGate();

        type(login, R.id.input_phone, KNOWN);
        on(login, R.id.tv_send_code).performClick();
        // The send click opens the slider captcha. The same index 0 goes to passTheCaptcha and to
        // smsCode below, so the typed code is the one this captcha round unlocked.
        passTheCaptcha(login, KNOWN, 0);
        // Once the code is sent, the send button turns into a countdown whose text ends in 秒. It
        // stays disabled while the countdown runs.
        runUntil(() -> text(login, R.id.tv_send_code).endsWith("秒"));
        assertFalse(on(login, R.id.tv_send_code).isEnabled());
        type(login, R.id.input_code, server().auth().smsCode(KNOWN, 0));
        // The agreement must be ticked. Without it the login click only raises a toast, as
        // theLoginButtonNamesTheFirstMistake checks.
        on(login, R.id.img_confirm_agreement).performClick();
        on(login, R.id.login).performClick();
        runUntil(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals("登录成功", latestToastText());
        assertTrue(LatteCache.isLogin());
        assertEquals("1001", LatteCache.getUserId());
        // The first call to the token route is this SMS sign-in, so its Client-type header must
        // name SMS. The access token stored from the reply starts with access-.
        BackendStandIn.Call token = server().calls(AuthRoutes.TOKEN_PATH).get(0);
        assertEquals("SMS", token.headers.get("Client-type").get(0));
        assertTrue(LatteCache.getAccessToken().startsWith("access-"));
        // Back on the main screen: the My tab shows the user, and their unclaimed red envelope pops up.
        STARTED.get(STARTED.size() - 1).pause().stop().destroy();
        runUntil(() -> shownView(main, R.id.tv_about_shop_name) != null);
        assertNotNull(shownView(main, R.id.tv_about_shop_name));
        // Index 4 is the My tab. Its fragment's view must show the name returned for user 1001.
        clickTab(main, 4);
        assertEquals("Test Buyer", ((TextView) tab(main, 4).requireView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theAgreementAndPrivacyPagesOpenFromTheLoginScreen() throws Exception {
        // The screen is started directly with an explicit intent, without the home gate. The two
        // agreement links work without the tick.
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);

        on(login, R.id.agreement_service_web).performClick();
        // Each click must start CommonWebActivity with the treaty address in its URL extra.
        // startedWeb consumes that intent, so the second check sees only the second click.
        assertEquals(H5Url.SERVICE_TREATY, startedWeb(login));
        on(login, R.id.agreement_privacy_web).performClick();
        assertEquals(H5Url.SECRET_TREATY, startedWeb(login));
    }

    @Test
    public void withoutTheCarrierServiceOneClickFallsBackToTheSmsForm() throws Exception {
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        // 300 ms gives the screen time to try one-click login. Without the carrier service it must
        // show the SMS form and never reach the token route.
        runFor(300);

        assertEquals(View.VISIBLE, on(login, R.id.login_layout).getVisibility());
        assertTrue(server().calls(AuthRoutes.TOKEN_PATH).isEmpty());
    }

    @Test
    public void weChatWithoutABoundPhoneBindsOneThenTheNewUserNamesAnInviter() throws Exception {
        // Without this, the WeChat button only reports that WeChat is missing, as
        // withoutWeChatInstalledItsLoginSaysSo checks.
        installWeChat();
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        on(login, R.id.img_confirm_agreement).performClick();
        on(login, R.id.wechat_login).performClick();
        // A WeChat account with no bound phone lands on the bind-phone page. The wait ends once
        // that page's bind button exists.
        runUntil(() -> on(login, R.id.btn_bind_phone) != null);

        bindTheNewPhone(login);
        // After the bind, a new user gets the inviter dialog, which is found by its bind button.
        runUntil(() -> shownView(login, R.id.bind_btn) != null);

        assertEquals(NEW, LatteCache.getPhone());
        View dialog = shownView(login, R.id.bind_btn);
        // The dialog's button stays disabled until a known inviter is typed. KNOWN serves as that
        // code and enables it along with the referrer tip.
        assertFalse(dialog.findViewById(R.id.bind_btn).isEnabled());
        ((EditText) dialog.findViewById(R.id.input_phone)).setText(KNOWN);
        runUntil(() -> dialog.findViewById(R.id.bind_btn).isEnabled());
        assertTrue(((TextView) dialog.findViewById(R.id.user_name_tip)).getText().toString().startsWith("推荐人：张三"));
        // More than a second of looper time passes after the referrer name appears, before the
        // confirm click.
        runFor(1100);
        dialog.findViewById(R.id.bind_btn).performClick();
        runUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(LatteCache.isLogin());
        // superiorId must be the inviter's user id, 1001 for KNOWN. memberId must be the user who
        // has just signed in.
        BackendStandIn.Call bind = last("/blade-member/memberinfo/frontend/addInviteCode");
        assertEquals("1001", bind.param("superiorId"));
        assertEquals(LatteCache.getUserId(), bind.param("memberId"));

        // The next WeChat sign-in finds the bound phone.
        LatteCache.setLogin(false);
        // Only the login flag is cleared, so the stored phone remains. This second WeChat sign-in
        // must skip the bind page and finish straight away with the same phone.
        LoginActivity again = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        on(again, R.id.img_confirm_agreement).performClick();
        on(again, R.id.wechat_login).performClick();
        runUntil(again::isFinishing);
        assertTrue(LatteCache.isLogin());
        assertEquals(NEW, LatteCache.getPhone());
    }

    @Test
    public void aScannedInviteBindsItsInviterWhenTheNewUserSignsIn() throws Exception {
        // The two extras carry a scanned invite's code and inviter id. The sign-in must bind them
        // without anyone typing an inviter.
        Intent invite = new Intent(app(), LoginActivity.class)
                .putExtra(LoginActivity.INVITE_CODE_KEY, "INV1001").putExtra(LoginActivity.INVITER_USER_ID_KEY, "1001");
        LoginActivity login = start(invite, LoginActivity.class);
        runFor(300);

        // NEW has no account, so the toast must report a registration rather than a login.
        signInWithCode(login, NEW);
        runUntil(login::isFinishing);
        assertEquals("注册成功", latestToastText());
        BackendStandIn.Call bind = last("/blade-member/memberinfo/frontend/addInviteCode");
        assertEquals("INV1001", bind.param("inviteCode"));
        assertEquals("1001", bind.param("superiorId"));
        assertTrue(LatteCache.isLogin());
    }

    @Test
    public void theOverseasScreensRegisterWithAPasswordAndSignInWithIt() throws Exception {
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        // The overseas fragment is pushed onto the login screen by hand. newInstance(false, null,
        // null) opens it in login mode, and the switch flips it to registration, whose button
        // reads 注 册.
        top(login).start(OverseasLoginFragment.newInstance(false, null, null));
        runFor(300);
        on(login, R.id.tv_switch).performClick();
        runFor(300);
        assertEquals("注 册", text(login, R.id.tv_login));

        type(login, R.id.et_nickname, "Overseas Buyer");
        type(login, R.id.et_phone, NEW);
        type(login, R.id.et_password, "secret-1");
        on(login, R.id.tv_login).performClick();
        // A successful registration ends on the inviter dialog, which is identified by its bind
        // button.
        runUntil(() -> shownView(login, R.id.bind_btn) != null);
        assertEquals("Overseas Buyer", LatteCache.getNickName());
        // The typed nickname is stored locally and is also sent as the nickName parameter of the
        // first token call.
        assertEquals("Overseas Buyer", server().calls(AuthRoutes.TOKEN_PATH).get(0).param("nickName"));

        // Later, on the login mode, the password signs in; a wrong one is refused.
        top(login).start(OverseasLoginFragment.newInstance(false, null, null));
        runFor(300);
        type(login, R.id.et_phone, NEW);
        // A wrong password gets the combined code-or-password error toast. The same form then
        // retries with the registered password, which must succeed.
        type(login, R.id.et_password, "secret-2");
        on(login, R.id.tv_login).performClick();
        runUntil(() -> "验证码或密码错误".equals(latestToastText()));
        assertEquals("验证码或密码错误", latestToastText());
        type(login, R.id.et_password, "secret-1");
        on(login, R.id.tv_login).performClick();
        runUntil(() -> "登录成功".equals(latestToastText()));
        assertTrue(LatteCache.isLogin());
    }

    @Test
    public void theLegacyFirstScreenLeadsToTheCodeLogin() throws Exception {
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        // LoginPreFragment is the older first screen. It is pushed so its code-login button can be
        // checked to open NewLoginFragment.
        top(login).start(LoginPreFragment.newInstance(null, null));
        runFor(300);

        on(login, R.id.btn_code_login).performClick();
        runFor(300);
        assertTrue(top(login) instanceof NewLoginFragment);
    }

    @Test
    public void theLegacyInviterPageRefusesACodeClearedAfterItsReferrerShowed() throws Exception {
        // WeChat must look installed so the legacy screen's WeChat icon reaches the bind-phone
        // page.
        installWeChat();
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        top(login).start(LoginPreFragment.newInstance(null, null));
        runFor(300);
        on(login, R.id.iv_wechat).performClick();
        runUntil(() -> on(login, R.id.btn_bind_phone) != null);
        bindTheNewPhone(login);
        // On this path a new user lands on InvitationCodeFragment rather than on the inviter
        // dialog.
        runUntil(() -> top(login) instanceof InvitationCodeFragment);

        type(login, R.id.et_code, KNOWN);
        runUntil(() -> text(login, R.id.tv_referrer_name).startsWith("推荐人：张三"));
        // The field is cleared after the referrer name has shown. The confirm click must not reuse
        // that referrer: no bind call is made and the invalid-code toast appears.
        type(login, R.id.et_code, "");
        on(login, R.id.btn_confirm).performClick();
        runFor(500);
        assertEquals(0, server().calls("/blade-member/memberinfo/frontend/addInviteCode").size());
        assertEquals("请输入正确的邀请码", latestToastText());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theBoundPhoneChangesAfterBothNumbersAreVerified() throws Exception {
        // The LoggedIn application starts with a stored user, so settings can reach account safety
        // and the phone change.
        SettingsActivity settings = start(new Intent(app(), SettingsActivity.class), SettingsActivity.class);
        on(settings, R.id.tv_account_safe).performClick();
        runUntil(() -> on(settings, R.id.tv_edit_phone) != null);
        on(settings, R.id.tv_edit_phone).performClick();
        runUntil(() -> on(settings, R.id.tv_count_down) != null);

        on(settings, R.id.tv_count_down).performClick();
        // Index 7 for the old number and 8 for the new one keep the two captcha rounds and their
        // SMS codes apart.
        passTheCaptcha(settings, KNOWN, 7);
        type(settings, R.id.et_code, server().auth().smsCode(KNOWN, 7));
        on(settings, R.id.btn_confirm).performClick();
        // Only after the old number's code is confirmed does the new-number field appear.
        runUntil(() -> on(settings, R.id.et_phone) != null);

        type(settings, R.id.et_phone, NEW);
        on(settings, R.id.tv_count_down).performClick();
        passTheCaptcha(settings, NEW, 8);
        type(settings, R.id.et_code, server().auth().smsCode(NEW, 8));
        on(settings, R.id.btn_confirm).performClick();
        // The change counts as done once LatteCache holds the new number.
        runUntil(() -> NEW.equals(LatteCache.getPhone()));

        assertEquals(NEW, LatteCache.getPhone());
        assertEquals("修改成功", latestToastText());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void theFirstOpenWaitsForTheAgreementWhoseLinksOpenThePages() throws Exception {
        SplashActivity splash = start(new Intent(app(), SplashActivity.class), SplashActivity.class);
        // 2500 ms covers the splash wait. The agreement popup must be up, and no next activity may
        // have started while it waits.
        runFor(2500);
        View popup = shownView(splash, R.id.tv_agree);
        assertNotNull(popup);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        TextView content = popup.findViewById(R.id.tv_content);
        // The content text is a Spanned. Its clickable spans run service agreement first, then
        // privacy policy, and indexes 0 and 1 rely on that order.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        assertEquals(H5Url.SERVICE_TREATY, startedWeb(splash));
        links[1].onClick(content);
        assertEquals(H5Url.SECRET_TREATY, startedWeb(splash));

        // Declining closes the splash and leaves the first-open agreement flag unset.
        popup.findViewById(R.id.tv_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(LatteCache.isAgreeTreatyOfFirstOpenApp());
    }

    @Test
    public void theLoginRouteOpensTheLoginScreen() throws Exception {
        // Lets the app's start tasks run before ARouter is asked to route.
        runFor(300);
        ARouter.getInstance().build(RouterHub.USER_LOGIN).navigation();

        // The intent is read from the application's shadow because the route is navigated without
        // an activity.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theLoginButtonNamesTheFirstMistake() throws Exception {
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);

        // With no phone typed, the send click is refused first. With phone and code filled but no
        // tick, login and WeChat both hit the agreement toast, and neither reaches the token
        // route.
        on(login, R.id.tv_send_code).performClick();
        assertEquals("请输入正确手机号", latestToastText());
        type(login, R.id.input_phone, KNOWN);
        type(login, R.id.input_code, "123456");
        on(login, R.id.login).performClick();
        assertEquals("请同意《服务协议》和《隐私政策》", latestToastText());
        on(login, R.id.wechat_login).performClick();
        assertEquals("请同意《服务协议》和《隐私政策》", latestToastText());
        assertTrue(server().calls(AuthRoutes.TOKEN_PATH).isEmpty());
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersReason() throws Exception {
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        type(login, R.id.input_phone, KNOWN);
        on(login, R.id.tv_send_code).performClick();
        passTheCaptcha(login, KNOWN, 0);
        // Picks a six-digit code that differs from the real one: 000000, unless that is the real
        // code, in which case 111111.
        String wrong = server().auth().smsCode(KNOWN, 0).equals("000000") ? "111111" : "000000";

        type(login, R.id.input_code, wrong);
        on(login, R.id.img_confirm_agreement).performClick();
        on(login, R.id.login).performClick();
        // The toast text is the server's reason. The screen must stay open and the user must stay
        // logged out.
        runUntil(() -> "验证码错误".equals(latestToastText()));
        assertEquals("验证码错误", latestToastText());
        assertFalse(LatteCache.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSlideThatMissesTheGapSendsNoCodeAndBringsANewPuzzle() throws Exception {
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        type(login, R.id.input_phone, KNOWN);
        on(login, R.id.tv_send_code).performClick();
        runUntil(() -> shownView(login, R.id.sb_dy) != null && server().auth().captchaX(KNOWN) != null);

        View popup = shownView(login, R.id.sb_dy);
        // The slide aims far from the gap. A gap past 150 gets a drag to 10 and any other gets
        // 240, so for a gap in 0..255 the slide misses by at least 90 units.
        slide(popup, server().auth().captchaX(KNOWN) > 150 ? 10 : 240);
        runUntil(() -> popup.findViewById(R.id.linear_error).getVisibility() == View.VISIBLE);
        assertEquals("验证失败，请重新拖动滑块", text(popup, R.id.tv_error_results));
        // A failed slide fetches a second puzzle image. No SMS code is issued, and the send button
        // stays enabled for another try.
        runUntil(() -> server().calls("/blade-openapi/sms/frontend/getVerifyImage").size() == 2);
        assertEquals(2, server().calls("/blade-openapi/sms/frontend/getVerifyImage").size());
        assertNull(server().auth().smsCode(KNOWN, 0));
        assertTrue(on(login, R.id.tv_send_code).isEnabled());
    }

    @Test
    public void withoutWeChatInstalledItsLoginSaysSo() throws Exception {
        LoginActivity login = start(new Intent(app(), LoginActivity.class), LoginActivity.class);
        runFor(300);
        // The tick lets the WeChat click get past the agreement check to the install check.
        on(login, R.id.img_confirm_agreement).performClick();

        on(login, R.id.wechat_login).performClick();
        runUntil(() -> "未安装微信".equals(latestToastText()));
        assertEquals("未安装微信", latestToastText());
        assertTrue(server().calls(AuthRoutes.TOKEN_PATH).isEmpty());
    }

    // ---------------------------------------------------------------- helpers


    /** Home asks a logged-out user to sign in with the implicit action the manifest gives LoginActivity. */
    private static LoginActivity openLoginFromTheHomeGate() throws InterruptedException {
        // Every started intent is drained and the last one with the login action is kept, since
        // the home may start other activities around it.
        Intent gate = null, next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if ("action.to.login".equals(next.getAction())) gate = next;
        }
        assertNotNull(gate);
        // resolveActivity confirms that the manifest maps the implicit action to LoginActivity,
        // rather than the test naming the class.
        assertEquals(LoginActivity.class.getName(),
                app().getPackageManager().resolveActivity(gate, 0).activityInfo.name);
        LoginActivity login = start(gate, LoginActivity.class);
        runFor(300);
        return login;
    }

    /** On the WeChat bind-phone page: the new number, its SMS code after the captcha, then bind. */
    private static void bindTheNewPhone(LoginActivity login) throws InterruptedException {
        type(login, R.id.et_phone, NEW);
        on(login, R.id.tv_get_code).performClick();
        // This uses index 0 again, here for the new number's own captcha round and code.
        passTheCaptcha(login, NEW, 0);
        type(login, R.id.et_code, server().auth().smsCode(NEW, 0));
        on(login, R.id.btn_bind_phone).performClick();
    }

    /** Drags the slider to x (the app's 0..255 units) and lets go. */
    private static void slide(View popup, int x) {
        SeekBar bar = popup.findViewById(R.id.sb_dy);
        // Dividing by 2.55 maps the app's 0..255 units onto a 0..100 progress. For example, 10
        // becomes 4 and 240 becomes 94.
        bar.setProgress(Math.round(x / 2.55f));
        // setProgress alone is not a release. Calling the registered listener's
        // onStopTrackingTouch is what submits the slide.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }







    /** The URL of the web page the activity opened last. */
    private static String startedWeb(Activity activity) {
        Intent web = shadowOf(app()).getNextStartedActivity();
        // The web page may be started through the application or through the activity, so both
        // shadows are checked. Each read consumes the intent it returns.
        if (web == null) web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The page address travels in the URL extra.
        return web.getExtras().getString("URL");
    }

}
