package com.fentenor.app;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.app.LatteCache;
import com.fentenor.server.AuthRoutes;
import com.fentenor.server.BackendStandIn;
import com.priberio.decode.authorization.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application starts, runs its start tasks and keeps the session (AppStartTaskSix). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AppStartTest {

    /** A user who signed in on an earlier run: tokens the stand-in issued are stored. */
    public static class LoggedIn extends StandInApplication {
        static String sAccess, sRefresh;

        @Override
        protected void beforeStart(BackendStandIn server) throws Exception {
            JSONObject tokens = server.auth().issue("13800000001");
            sAccess = tokens.getString("access_token");
            sRefresh = tokens.getString("refresh_token");
            LatteCache.setLogin(true);
            LatteCache.saveAccessToken(sAccess);
            LatteCache.saveTokenType("bearer");
            LatteCache.saveRefreshToken(sRefresh);
        }
    }

    /** Logged in, but with a refresh token the server does not know (revoked): it answers no token. */
    public static class RevokedToken extends StandInApplication {
        @Override
        protected void beforeStart(BackendStandIn server) {
            LatteCache.setLogin(true);
            LatteCache.saveAccessToken("access-old");
            LatteCache.saveRefreshToken("refresh-revoked");
        }
    }

    @After
    public void stopServer() {
        StandInApplication.server().stop();
    }

    @Test
    @Config(application = LoggedIn.class)
    public void refreshesTheTokenOfALoggedInUser() throws Exception {
        runUntil(() -> !LoggedIn.sRefresh.equals(LatteCache.getRefreshToken()));

        List<BackendStandIn.Call> calls = StandInApplication.server().calls(AuthRoutes.TOKEN_PATH);
        assertEquals(1, calls.size());
        assertEquals("POST", calls.get(0).method);
        assertEquals("refresh_token", calls.get(0).param("grant_type"));
        assertEquals(LoggedIn.sRefresh, calls.get(0).param("refresh_token"));
        assertTrue(LatteCache.isLogin());
        assertNotEquals(LoggedIn.sAccess, LatteCache.getAccessToken());
        assertTrue(LatteCache.getAccessToken().startsWith("access-"));
        assertTrue(LatteCache.getRefreshToken().startsWith("refresh-"));
        assertEquals("bearer", LatteCache.getTokenType());
    }

    @Test
    public void aLoggedOutUserSendsNothingAndTheScanLicenceStaysRefused() throws Exception {
        runUntil(() -> false);

        assertFalse(LatteCache.isLogin());
        assertTrue(StandInApplication.server().calls(AuthRoutes.TOKEN_PATH).isEmpty());
        // AppStartTaskOne ran: the scan SDK asked the licence server's stand-in, which refuses.
        assertEquals(1, StandInApplication.server().calls("/scan-service/sdk/verify").size());
        assertFalse(SDKManager.getInstance().isAuthorization());
    }

    @Test
    @Config(application = RevokedToken.class)
    public void anEmptyTokenAnswerLogsTheUserOut() throws Exception {
        runUntil(() -> !LatteCache.isLogin());

        assertEquals("refresh-revoked", StandInApplication.server().calls(AuthRoutes.TOKEN_PATH).get(0).param("refresh_token"));
        assertFalse(LatteCache.isLogin());
        assertTrue(LatteCache.getAccessToken().isEmpty());
        assertTrue(LatteCache.getRefreshToken().isEmpty());
        // The settings survive the logout: the app still talks to the stand-in.
        assertEquals(StandInApplication.server().url(), LatteCache.getApiUrl() + "/");
    }

    /** Runs the main looper until the condition holds, for at most 3 s of real time (the tasks run on threads). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
