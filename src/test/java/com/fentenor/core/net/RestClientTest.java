/*
 * Tests RestClient's builder against a MockWebServer that NetTestSupport.startApiServer() sets as
 * LatteCache's API host. Each test queues canned responses, fires one request, and spins the main
 * looper with waitOnMain until the expected callback has stored something. It then checks the
 * recorded request or the callback values. setUp stores a token and its type, which every request
 * carries as the Blade-Auth header. Because the queue is consumed in order, the enqueue calls in a
 * test must match the order in which it sends requests.
 */
package com.fentenor.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fentenor.core.app.LatteCache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RestClientTest {

    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        // startApiServer() sets up Latte once, starts the local server and saves its host as the
        // API URL, so every relative URL below lands on mServer.
        mServer = NetTestSupport.startApiServer();
        LatteCache.saveAccessToken("tok-1");
        // The type and the token are joined with a space into Blade-Auth, giving "bearer tok-1" on
        // each request.
        LatteCache.saveTokenType("bearer");
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Waits at most five seconds and returns null if no request came, so a request that was never
     * sent fails the test instead of hanging it.
     */
    private RecordedRequest take() throws InterruptedException {
        return mServer.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void postSendsFormParamsHeadersAndToken() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"code\":200}"));
        AtomicReference<String> success = new AtomicReference<>();
        RestClient.builder()
                .url("/blade-order/ordershopcart/page")
                .params("current", 1)
                .params("name", "a b")
                .headers("Client-Type", "sms")
                .success(success::set)
                .build()
                .post();
        // Waits first, so the success callback has run before the request and body are checked;
        // waitOnMain gives up after 500 rounds of 10 ms, about five seconds.
        NetTestSupport.waitOnMain(() -> success.get() != null);

        RecordedRequest request = take();
        assertEquals("POST", request.getMethod());
        assertEquals("/blade-order/ordershopcart/page", request.getPath());
        // Form params keep their insertion order, and the space in "a b" is encoded as %20.
        assertEquals("current=1&name=a%20b", request.getBody().readUtf8());
        assertEquals("sms", request.getHeader("Client-Type"));
        assertEquals("bearer tok-1", request.getHeader("Blade-Auth"));
        assertEquals("{\"code\":200}", success.get());
    }

    @Test
    public void getPutsParamsInQueryAndRawPostsJson() throws Exception {
        mServer.enqueue(new MockResponse().setBody("g"));
        mServer.enqueue(new MockResponse().setBody("r"));
        AtomicReference<String> got = new AtomicReference<>();
        // The URL has no leading slash and still resolves against the host root, as the path check
        // two lines down shows.
        RestClient.builder().url("blade-goods/goodsbrand/frontend/all/app").params("id", 7)
                .success(got::set).build().get();
        NetTestSupport.waitOnMain(() -> got.get() != null);
        RecordedRequest get = take();
        assertEquals("GET", get.getMethod());
        assertEquals("/blade-goods/goodsbrand/frontend/all/app?id=7", get.getPath());

        // Resetting got makes the next wait block until the second response arrives, not return on
        // the first one's value.
        got.set(null);
        RestClient.builder().url("/blade-operate/api/notice/getUnReadNum").raw("{\"a\":1}")
                .success(got::set).build().post();
        NetTestSupport.waitOnMain(() -> got.get() != null);
        RecordedRequest raw = take();
        assertEquals("POST", raw.getMethod());
        assertEquals("{\"a\":1}", raw.getBody().readUtf8());
        // Checked with startsWith because a charset may follow the media type.
        assertTrue(raw.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void errorGetsEnvelopeCodeAndMsgOrHttpStatus() throws Exception {
        // A 400 whose body is a JSON envelope: error receives the envelope's code (888) and msg,
        // and the raw body as its first argument.
        mServer.enqueue(new MockResponse().setResponseCode(400).setBody("{\"code\":888,\"msg\":\"邀请码无效\"}"));
        mServer.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        AtomicReference<String> error = new AtomicReference<>();
        AtomicBoolean successCalled = new AtomicBoolean();
        RestClient.builder().url("/blade-member/memberinfo/frontend/addInviteCode")
                .success(s -> successCalled.set(true))
                .error((response, code, msg) -> error.set(code + "|" + msg + "|" + response))
                .build().post();
        NetTestSupport.waitOnMain(() -> error.get() != null);
        assertEquals("888|邀请码无效|{\"code\":888,\"msg\":\"邀请码无效\"}", error.get());

        error.set(null);
        // This second request sets no success callback; its 500 answer has a body that is not
        // JSON.
        RestClient.builder().url("/x").error((response, code, msg) -> error.set(code + "|" + msg + "|" + response))
                .build().get();
        NetTestSupport.waitOnMain(() -> error.get() != null);
        // With no envelope to read, the code falls back to the HTTP status (500) and the message
        // to the reason phrase "Server Error".
        assertEquals("500|Server Error|oops", error.get());
        // Neither the 400 nor the 500 answer reached success.
        assertTrue(!successCalled.get());
    }

    @Test
    public void loaderShowsDialogUntilAnswered() throws Exception {
        mServer.enqueue(new MockResponse().setBody("done"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> success = new AtomicReference<>();
        RestClient.builder().url("/blade-member/memberinfo/isSetUp").loader(activity)
                .success(success::set).build().post();
        // The dialog is already showing right after post(), before the looper has run, so it is
        // opened at once and not from a queued task.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(com.fentenor.core.ui.R.id.loader_progress_circle));
        NetTestSupport.waitOnMain(() -> success.get() != null);
        // One more idle runs the main-thread tasks still queued after success, so the dialog's
        // state is checked once they have finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failureWhenNoAnswer() throws Exception {
        // The server drops the connection without answering, so there is no body to pass to
        // success or error.
        mServer.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        AtomicBoolean failed = new AtomicBoolean();
        AtomicReference<String> other = new AtomicReference<>();
        RestClient.builder().url("/blade-auth/oauth/token")
                .success(other::set)
                .error((r, c, m) -> other.set(m))
                .failure(() -> failed.set(true))
                .build().post();
        NetTestSupport.waitOnMain(failed::get);
        assertTrue(failed.get());
        // Neither success nor error ran, because both would have written into other.
        assertNull(other.get());
    }

    @Test
    public void hostFollowsLatteCacheAndBaseUrlName() throws Exception {
        // A second local server stands in for the live host, kept apart from mServer so requests
        // can be counted on each.
        MockWebServer live = NetTestSupport.startLocal();
        try {
            LatteCache.saveApiLiveUrl(NetTestSupport.hostOf(live));
            live.enqueue(new MockResponse().setBody("<html>ok</html>"));
            AtomicReference<String> html = new AtomicReference<>();
            RestClient.builder().url("/api/biz/inventory/validate")
                    .headers("base_url_name", "cloud_code")
                    .raw("{}")
                    .success(html::set).build().post();
            NetTestSupport.waitOnMain(() -> html.get() != null);
            RecordedRequest request = live.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/api/biz/inventory/validate", request.getPath());
            // The base_url_name header picks the live host, and it is removed before the request
            // goes out.
            assertNull(request.getHeader("base_url_name"));
            // No request reached the API server, so the header alone moved the host.
            assertEquals(0, mServer.getRequestCount());

            // saveApiUrl at run time moves plain requests to the new host
            LatteCache.saveApiUrl(NetTestSupport.hostOf(live));
            live.enqueue(new MockResponse().setBody("moved"));
            html.set(null);
            RestClient.builder().url("/blade-pay/api/coin/getCoinNum").success(html::set).build().get();
            NetTestSupport.waitOnMain(() -> html.get() != null);
            assertEquals("moved", html.get());
            assertEquals(0, mServer.getRequestCount());
        } finally {
            live.shutdown();
        }
    }
}
