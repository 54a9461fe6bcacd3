/*
 * Robolectric tests that start MainActivity through launch() and check the app's main flows: the
 * first-run guide or the splash ad laid over the content, entry from a push, the version check and
 * its update popup, the five bottom tabs and the EventBus events that switch them, and logout and
 * re-login. Requests are checked through server().calls(path), and responses are changed through
 * server().on(path, handler). returningUser(), server().on and any package change must come before
 * launch(), because starting the activity sends the requests. Results that arrive later are
 * awaited with runFor or runUntil before the assertions.
 */
package com.fentenor.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.app.splash.SplashActivity;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.event.BackToIndexEvent;
import com.fentenor.core.event.ChangeToLiveTabEvent;
import com.fentenor.core.event.ChangeToShopkeeperTabEvent;
import com.fentenor.core.event.ReLoginEvent;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.main.cart.ShopCartFragment;
import com.fentenor.ec.main.discover.DiscoverFragment;
import com.fentenor.ec.main.index.IndexFragment;
import com.fentenor.ec.main.index.VersionIsUpdate;
import com.fentenor.ec.main.my.MyFragment;
import com.fentenor.ec.main.my.settings.event.CloseAppEvent;
import com.fentenor.ec.main.shopkeeper.fragment.ServiceUserFragment;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.fentenor.ec.sign.LogoutUtil;
import com.fentenor.ec.web.event.HiddenBottomTabBarEvent;
import com.fentenor.server.AppVersionRoute;
import com.fentenor.server.BackendStandIn;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the main frame with its five tabs, push, update, logout. */
public class MainFrameTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideUntilTheUserEntersHome() throws Exception {
        // returningUser() is not called, so the first-run guide is shown instead of the ad.
        MainActivity main = launch();

        View overlay = overlay(main);
        BannerViewPager<?, ?> guide = overlay.findViewById(R.id.banner_viewPager);
        // isFirstEnterApp is already false while the guide is still on screen, so the flag is
        // cleared when the guide is shown, not when the user enters home.
        assertEquals(3, guide.getData().size());
        assertFalse(LatteCache.isFirstEnterApp());
        // The enter button shows on the last page only.
        View enter = overlay.findViewById(R.id.fl_into_home);
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager2) guide.getChildAt(0)).setCurrentItem(2, false);
        assertEquals(View.VISIBLE, enter.getVisibility());

        overlay.findViewById(R.id.tv_into_home).performClick();
        // The overlay is removed only after the click's work has run, so the test waits before
        // checking that the overlay has no parent.
        runFor(1200);
        assertNull(overlay.getParent());
        assertTrue(tab(main, 0) instanceof IndexFragment);
        assertTrue(tab(main, 0).isVisible());
    }

    @Test
    public void laterRunsShowTheSplashAdWithItsCountdownAndSkip() throws Exception {
        // This must run before launch() so that MainActivity takes the ad path instead of the
        // guide.
        returningUser();
        MainActivity main = launch();

        // The first request to the ad endpoint must ask for location 4, the splash slot.
        assertEquals("4", server().calls("/blade-operate/api/appAdvertising").get(0).param("isAdvertisingLocation"));
        // MainActivity receives the ads through its intent's "AdList" extra. The server's default
        // answer holds two ads.
        List<ADBean> ads = main.getIntent().getParcelableArrayListExtra("AdList");
        assertEquals(2, ads.size());
        View overlay = overlay(main);
        assertNotNull(overlay.findViewById(R.id.banner_advertising));
        TextView skip = overlay.findViewById(R.id.tv_skip);
        // The label starts with one countdown digit, 1 to 6, because the timer may already have
        // ticked when this line runs.
        assertTrue(skip.getText().toString().matches("[1-6] 跳过"));

        skip.performClick();
        // Skip removes the overlay at once, so no wait is needed here.
        assertNull(overlay.getParent());
    }

    @Test
    public void aPushNotificationOpensTheSplash() {
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), UPushTransferActivity.class)
                .putExtra("body", "{\"title\":\"今日特价\"}");
        ActivityController<UPushTransferActivity> controller = Robolectric.buildActivity(UPushTransferActivity.class, push);
        STARTED.add(controller);
        UPushTransferActivity transfer = controller.create().get();

        // Only onCreate is run. In it, the transfer activity starts SplashActivity and finishes
        // itself.
        Intent next = shadowOf(transfer).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(transfer.isFinishing());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theMainScreenSetsThePushAliasAndTagOfALoggedInUser() throws Exception {
        launch();

        // pushLog() records the push calls: the alias is the user id 1001 with type ALIAS, and the
        // tag is added for the logged-in user.
        assertTrue(pushLog().contains("addAlias 1001 ALIAS"));
        assertTrue(pushLog().contains("addTags 店主"));
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // These permissions are granted before launch so that the download started from the popup
        // has phone-state and storage access.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
        returningUser();
        MainActivity main = launch();

        // The app reports its version name, 1.0, and the popup's title shows that the server
        // offers 1.1.
        assertEquals("1.0", server().calls(AppVersionRoute.PATH).get(0).param("versionCode"));
        // shownView finds the popup by a child id. Only the optional-update popup has the ignore
        // button.
        View pop = shownView(main, R.id.tv_ignore_version);
        assertEquals("新版本:1.1", ((TextView) pop.findViewById(R.id.title)).getText().toString());

        pop.findViewById(R.id.submit).performClick();
        // The assertion after this line repeats the wait's condition, so the test still fails if
        // the wait ends without the request being made.
        runUntil(() -> !server().calls("/files/app/fentenor-1.1.apk").isEmpty());
        assertFalse(server().calls("/files/app/fentenor-1.1.apk").isEmpty());
        // After the download starts, the popup closes.
        runFor(500);
        assertNull(shownView(main, R.id.tv_ignore_version));
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        // The installed version name is set to 1.1, the same version the server offers, so no
        // update should be found.
        PackageInfo info = ApplicationProvider.getApplicationContext().getPackageManager()
                .getPackageInfo("com.fentenor.app", 0);
        info.versionName = "1.1";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(info);
        returningUser();
        MainActivity main = launch();

        assertEquals("1.1", server().calls(AppVersionRoute.PATH).get(0).param("versionCode"));
        assertNull(shownView(main, R.id.tv_ignore_version));
        // Asked from the settings (tag 1), the check says so.
        new VersionIsUpdate(main, 1).initIsUpdata();
        // With tag 1, a check that finds no update reports it with a toast. The automatic check
        // just above shows nothing.
        runUntil(() -> "当前已是最新版本".equals(latestToastText()));
        assertEquals("当前已是最新版本", latestToastText());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theBottomTabsAndTheCrossTabEventsSwitchTabs() throws Exception {
        MainActivity main = launch();
        assertTrue(tab(main, 0).isVisible());

        // Tab 1 is the shopkeeper tab, which this logged-in user gets.
        clickTab(main, 1);
        assertTrue(tab(main, 1) instanceof ServiceUserFragment && tab(main, 1).isVisible());
        assertFalse(tab(main, 0).isVisible());
        // The ivTeMai button, not clickTab, selects tab 2. The switch takes a moment, hence the
        // runFor.
        main.findViewById(R.id.ivTeMai).performClick();
        runFor(500);
        assertTrue(tab(main, 2) instanceof DiscoverFragment && tab(main, 2).isVisible());
        clickTab(main, 3);
        assertTrue(tab(main, 3) instanceof ShopCartFragment && tab(main, 3).isVisible());
        clickTab(main, 4);
        assertTrue(tab(main, 4) instanceof MyFragment && tab(main, 4).isVisible());
        // The cart and member requests are sent after their tabs open, so the test waits for both.
        // The live-list request was already made, so it is asserted without waiting.
        runUntil(() -> !server().calls("/blade-order/ordershopcart/page").isEmpty()
                && !server().calls("/blade-member/api/getAppMemberInfo").isEmpty());
        assertFalse(server().calls("/blade-order/ordershopcart/page").isEmpty());
        assertFalse(server().calls("/blade-member/api/getAppMemberInfo").isEmpty());
        assertFalse(server().calls("/liveappapi/v2/home_list_guide.cgi").isEmpty());
        // The cart shows the stand-in's rows.
        androidx.recyclerview.widget.RecyclerView cart = tab(main, 3).requireView().findViewById(R.id.recyclerView);
        assertTrue(cart.getAdapter().getItemCount() > 0);

        // Each event is followed by a runFor before visibility is checked, so the tab switch can
        // finish.
        EventBusUtil.post(new ChangeToShopkeeperTabEvent());
        runFor(300);
        assertTrue(tab(main, 1).isVisible());
        EventBusUtil.post(new BackToIndexEvent());
        runFor(300);
        assertTrue(tab(main, 0).isVisible());
        EventBusUtil.post(new ChangeToLiveTabEvent());
        runFor(300);
        assertTrue(tab(main, 2).isVisible());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void logoutClearsTheLoginAndRemovesThePushAlias() throws Exception {
        launch();

        // exit() is static and needs no activity. The alias removal is checked through the same
        // push log.
        LogoutUtil.exit();
        runFor(300);
        assertFalse(LatteCache.isLogin());
        // After logout the token is an empty string, not null.
        assertTrue(LatteCache.getAccessToken().isEmpty());
        assertTrue(pushLog().contains("deleteAlias 1001 ALIAS"));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void aReLoginEventLogsOutAndOpensTheLoginScreen() throws Exception {
        MainActivity main = launch();

        // The event is handled on posting: isLogin is already false on the next line. The login
        // screen is started from the application context through the implicit action
        // "action.to.login".
        EventBusUtil.post(new ReLoginEvent("您的登录已过期，请重新登录"));
        assertFalse(LatteCache.isLogin());
        Intent login = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        assertEquals("action.to.login", login.getAction());
    }

    @Test
    public void aCloseAppEventFinishesTheApp() throws Exception {
        returningUser();
        MainActivity main = launch();
        // The handler ends the process; on this host the JVM must stay, so the exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });

        EventBusUtil.post(new CloseAppEvent());
        // The activity is already finishing when the process exit is refused.
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void theSplashKeepsTheFirstThreeAdsOnly() throws Exception {
        // Replaced before launch so the first request returns five ads, a1 to a5, all in slot 4
        // with the same image.
        server().on("/blade-operate/api/appAdvertising", call -> {
            JSONArray ads = new JSONArray();
            for (int i = 1; i <= 5; i++) {
                ads.add(new JSONObject().fluentPut("id", "a" + i).fluentPut("isAdvertisingLocation", 4)
                        .fluentPut("advertisingImg", server().url() + "files/ad/splash_1.png"));
            }
            return BackendStandIn.response(200, "操作成功", ads);
        });
        returningUser();
        MainActivity main = launch();

        List<ADBean> ads = main.getIntent().getParcelableArrayListExtra("AdList");
        // Only the first three ads are kept, in their original order: a1 to a3.
        assertEquals(3, ads.size());
        assertEquals("a1", ads.get(0).id);
        assertEquals("a3", ads.get(2).id);
    }

    @Test
    public void anIgnoredVersionIsOfferedAgainOnlyWhenAsked() throws Exception {
        returningUser();
        MainActivity main = launch();

        // shownView returns the popup's root view. The ignore button is then looked up and clicked
        // inside it.
        shownView(main, R.id.tv_ignore_version).findViewById(R.id.tv_ignore_version).performClick();
        runFor(500);
        // Ignoring the popup stores the offered version, 1.1, through LatteCache.
        assertEquals("1.1", LatteCache.getVersion());
        assertNull(shownView(main, R.id.tv_ignore_version));
        // The automatic check (tag 0) skips the ignored version; the check from the settings (tag 1) does not.
        new VersionIsUpdate(main, 0).initIsUpdata();
        // The second recorded call is the tag 0 check. The extra runFor gives a popup time to
        // appear before the test asserts that none does.
        runUntil(() -> server().calls(AppVersionRoute.PATH).size() == 2);
        runFor(300);
        assertNull(shownView(main, R.id.tv_ignore_version));
        new VersionIsUpdate(main, 1).initIsUpdata();
        runUntil(() -> shownView(main, R.id.tv_ignore_version) != null);
        assertNotNull(shownView(main, R.id.tv_ignore_version));
    }

    @Test
    public void aForcedUpdateOffersNoWayOut() throws Exception {
        // versionType 1 marks a forced update. Version 2.0 is newer than the installed 1.0.
        server().on(AppVersionRoute.PATH, call -> BackendStandIn.response(200, "操作成功", new JSONObject()
                .fluentPut("versionCode", "2.0").fluentPut("versionType", 1).fluentPut("copywriting", "重要更新")
                .fluentPut("path", server().url() + "files/app/fentenor-1.1.apk")));
        returningUser();
        MainActivity main = launch();

        // The forced popup has no ignore button, so it is found by its progress bar.
        View pop = shownView(main, R.id.progressBar);
        assertEquals("新版本:2.0", ((TextView) pop.findViewById(R.id.title)).getText().toString());
        assertNull(pop.findViewById(R.id.cancel));
        assertNull(pop.findViewById(R.id.tv_ignore_version));
    }

    @Test
    public void onlyState1HidesTheBottomBar() throws Exception {
        returningUser();
        MainActivity main = launch();
        View bar = main.findViewById(R.id.bottom_bar);

        // The bar's visibility changes as soon as each event is posted.
        EventBusUtil.post(new HiddenBottomTabBarEvent("1"));
        assertEquals(View.GONE, bar.getVisibility());
        EventBusUtil.post(new HiddenBottomTabBarEvent("0"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        EventBusUtil.post(new HiddenBottomTabBarEvent("1"));
        // After "1", a null state makes the bar visible again without throwing, so any state other
        // than "1" shows the bar.
        EventBusUtil.post(new HiddenBottomTabBarEvent(null));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aReLoginEventIsIgnoredWhenNobodyIsLoggedIn() throws Exception {
        // The user is logged out here, and returningUser() skips the guide, so home opens at once.
        returningUser();
        launch();
        // Home itself asks a logged-out user to log in when it opens (IndexFragment.onBindView).
        Intent next;
        // The login screens that home opened are drained from the queue so that only activities
        // started after the event are checked below.
        while ((next = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity()) != null) {
            assertEquals("action.to.login", next.getAction());
        }

        EventBusUtil.post(new ReLoginEvent("您的登录已过期，请重新登录"));
        runFor(200);
        // If the event is ignored, nothing that follows opens the login screen.
        while ((next = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity()) != null) {
            assertFalse("action.to.login".equals(next.getAction()));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The full-screen view MainActivity adds over its content (the guide or the ad). */
    private static View overlay(Activity main) {
        // Child 0 is the activity's own layout, and child 1 is the overlay. Checking for exactly
        // two children means the overlay is still attached.
        android.view.ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        return content.getChildAt(1);
    }
}
