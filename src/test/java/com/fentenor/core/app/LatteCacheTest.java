/*
 * Tests LatteCache's session state, which the app's other code reads and writes through static
 * calls. One test shows that isLogin() follows only the flag set by setLogin(), whatever tokens
 * are stored. The other fills the session and the settings, calls clear(), and checks that each
 * session getter falls back to an empty string while the API URL, the live URL and the two
 * first-launch flags keep their values. After each test, the server exposed by StandInApplication
 * is stopped.
 */
package com.fentenor.core.app;

import com.fentenor.app.StandInApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** LatteCache's login state: only the LOGIN flag counts, and clear() drops the session but keeps the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class LatteCacheTest {

    @After
    public void stopServer() {
        // Runs after every test, pass or fail, so no test leaves this server running for the next
        // one.
        StandInApplication.server().stop();
    }

    @Test
    public void isLoginReadsTheLoginFlagOnly() {
        // Starts from a cleared cache, so the first false comes from this test and not from
        // whatever an earlier call stored.
        LatteCache.clear();
        assertFalse(LatteCache.isLogin());
        // Tokens alone are no login.
        LatteCache.saveAccessToken("access-1");
        LatteCache.saveRefreshToken("refresh-1");
        // Both tokens are now set and isLogin() still returns false, which shows tokens alone do
        // not make a login.
        assertFalse(LatteCache.isLogin());
        LatteCache.setLogin(true);
        assertTrue(LatteCache.isLogin());
        LatteCache.setLogin(false);
        assertFalse(LatteCache.isLogin());
    }

    @Test
    public void clearEndsTheSessionAndKeepsTheSettings() {
        // The API URL is captured before anything changes, so the checks after clear() can compare
        // against it.
        String api = LatteCache.getApiUrl();
        LatteCache.setLogin(true);
        LatteCache.saveAccessToken("access-1");
        LatteCache.saveRefreshToken("refresh-1");
        LatteCache.saveUserId("1001");
        LatteCache.savePhone("13800000001");
        LatteCache.saveIsFirstEnterApp(false);
        LatteCache.saveAgreeTreatyOfFirstOpenApp(true);

        LatteCache.clear();

        assertFalse(LatteCache.isLogin());
        assertEquals("", LatteCache.getAccessToken());
        assertEquals("", LatteCache.getRefreshToken());
        assertEquals("", LatteCache.getUserId());
        assertEquals("", LatteCache.getPhone());
        assertEquals(api, LatteCache.getApiUrl());
        // The server's URL ends in a slash and the cached API URL does not: a URL of host plus "/"
        // caches as the bare host.
        assertEquals(StandInApplication.server().url(), api + "/");
        // The live static URL reads the same value as the API URL here.
        assertEquals(api, LatteCache.getLiveStaticUrl());
        assertFalse(LatteCache.isFirstEnterApp());
        assertTrue(LatteCache.isAgreeTreatyOfFirstOpenApp());
    }
}
