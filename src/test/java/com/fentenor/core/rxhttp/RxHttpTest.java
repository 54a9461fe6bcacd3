/*
 * Tests requests built by RxHttp and RxGsonHttp against the local API server, and how the success
 * side of each envelope is read. Each test queues an envelope, builds a request, blocks on
 * blockingFirst() for the parsed data, then takes the recorded request to check its method, path,
 * body and headers. setUp stores a bearer token that appears as Blade-Auth. The live host test
 * starts a second server and checks that RxGsonHttp can be routed to it.
 */
package com.fentenor.core.rxhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.net.NetTestSupport;
import com.fentenor.core.rxhttp.entity.PageList;
import com.fentenor.core.rxhttp.entity.PageListEx;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Requests built by RxHttp / RxGsonHttp and the success side of their envelopes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxHttpTest {

    /**
     * A small bean that the envelope's data field is parsed into; only id and name are read.
     */
    public static class Goods {
        public long id;
        public String name;
    }

    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NetTestSupport.startApiServer();
        LatteCache.saveAccessToken("tok-2");
        LatteCache.saveTokenType("bearer");
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private void answer(String body) {
        mServer.enqueue(new MockResponse().setBody(body));
    }

    private RecordedRequest take() throws InterruptedException {
        return mServer.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void postJsonSendsJsonObjectAndParsesData() throws Exception {
        answer("{\"code\":200,\"success\":true,\"data\":{\"id\":3,\"name\":\"tea\"},\"msg\":\"ok\"}");
        Goods goods = RxHttp.postJson("/blade-goods/api/goodsinfo/detail")
                .add("id", 3)
                .add("skip", "x", false)
                .addHeader("Client-Type", "sms")
                .asResponse(Goods.class)
                .blockingFirst();
        assertEquals("tea", goods.name);

        RecordedRequest request = take();
        assertEquals("POST", request.getMethod());
        assertEquals("/blade-goods/api/goodsinfo/detail", request.getPath());
        // postJson sends the added pairs as a single JSON object.
        assertEquals("{\"id\":3}", request.getBody().readUtf8());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("sms", request.getHeader("Client-Type"));
        assertEquals("bearer tok-2", request.getHeader("Blade-Auth"));
    }

    @Test
    public void getFormAndJsonArrayBodies() throws Exception {
        answer("{\"code\":200,\"success\":true,\"data\":[{\"id\":1},{\"id\":2}]}");
        // For a GET, params go into the query string in the order they were added.
        List<Goods> list = RxHttp.get("/blade-goods/list").add("current", 1).add("size", 10)
                .asResponseList(Goods.class).blockingFirst();
        assertEquals(2, list.size());
        assertEquals("/blade-goods/list?current=1&size=10", take().getPath());

        answer("{\"code\":200,\"success\":true,\"data\":{\"records\":[{\"id\":5}],\"total\":1,\"current\":1}}");
        // postForm sends form-encoded params, and asResponsePageList reads data.records into a
        // PageList.
        PageList<Goods> page = RxHttp.postForm("/blade-order/page").add("status", 2)
                .asResponsePageList(Goods.class).blockingFirst();
        assertEquals(5, page.records.get(0).id);
        RecordedRequest form = take();
        assertEquals("status=2", form.getBody().readUtf8());
        assertTrue(form.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));

        answer("{\"code\":200,\"success\":true,\"msg\":\"删除成功\"}");
        // postJsonArray sends the added list as a JSON array.
        String msg = RxHttp.postJsonArray("/blade-goods/api/shopping/prizeLike/removeMulti")
                .addAll(Arrays.asList(7L, 8L)).asResponse(String.class).blockingFirst();
        // The envelope has no data, so asResponse(String.class) returns its msg.
        assertEquals("删除成功", msg);
        assertEquals("[7,8]", take().getBody().readUtf8());
    }

    @Test
    public void rxGsonHttpUsesLiveHostAndResponseEx() throws Exception {
        MockWebServer live = NetTestSupport.startLocal();
        try {
            LatteCache.saveApiLiveUrl(NetTestSupport.hostOf(live));
            live.enqueue(new MockResponse().setBody(
                    "{\"code\":200,\"success\":true,\"data\":{\"list\":[{\"id\":9}],\"hasNextPage\":true}}"));
            PageListEx<Goods> page = RxGsonHttp.get("/jxgmeasureapi/essay_list.cgi")
                    .setDomainToBaseLiveUrlIfAbsent()
                    .add("classifyId", 4)
                    .asResponseExPageListEx(Goods.class)
                    .blockingFirst();
            assertTrue(page.hasNextPage);
            assertEquals(9, page.list.get(0).id);
            assertEquals("/jxgmeasureapi/essay_list.cgi?classifyId=4",
                    live.takeRequest(5, TimeUnit.SECONDS).getPath());
            // Nothing went to the API server.
            assertEquals(0, mServer.getRequestCount());
        } finally {
            live.shutdown();
        }
    }
}
