/*
 * Checks which ErrorInfo or ErrorInfoEx each kind of failed request turns into. The kinds are an
 * envelope that refuses the call, a body that cannot be parsed, an HTTP error status and an
 * unreachable server. Each request is run to completion with errorOf, and the Throwable it ends
 * with is passed to an OnError or OnErrorEx lambda, the way a subscriber would see it.
 */
package com.fentenor.core.rxhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentenor.core.net.NetTestSupport;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.rxhttp.entity.ErrorInfoEx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a refused envelope, a bad body, an HTTP error and a network failure turn into
 * (ErrorInfo for Response, ErrorInfoEx for ResponseEx).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseErrorTest {

    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NetTestSupport.startApiServer();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * ignoreElements().blockingGet() waits for the stream to end and returns the error it ended
     * with, or null if it completed.
     */
    private static Throwable errorOf(Observable<?> observable) {
        return observable.ignoreElements().blockingGet();
    }

    /**
     * The lambda only stores its argument; accept(Throwable) builds the ErrorInfo it receives, so
     * this returns the same value a real error callback would get.
     */
    private static ErrorInfo viaOnError(Throwable throwable) throws Exception {
        AtomicReference<ErrorInfo> info = new AtomicReference<>();
        OnError onError = info::set;
        onError.accept(throwable);
        return info.get();
    }

    @Test
    public void codeOtherThan200GivesCodeAndMsg() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"code\":400,\"success\":false,\"msg\":\"库存不足\"}"));
        Throwable t = errorOf(RxHttp.postJson("/blade-order/submit").asResponse(String.class));
        // The HTTP status is 200, so a refusal in the envelope arrives as a ParseException, not an
        // HTTP error.
        assertTrue(t instanceof ParseException);
        ErrorInfo info = viaOnError(t);
        assertEquals(400, info.errorCode);
        assertEquals("库存不足", info.errorMsg);

        // code 200 with success false is refused as well
        mServer.enqueue(new MockResponse().setBody("{\"code\":200,\"success\":false,\"msg\":\"已领取\"}"));
        ErrorInfo refused = viaOnError(errorOf(RxHttp.get("/x").asResponse(String.class)));
        assertEquals(200, refused.errorCode);
        assertEquals("已领取", refused.errorMsg);
    }

    @Test
    public void badBodyAndHttpErrorAndNetworkFailure() throws Exception {
        mServer.enqueue(new MockResponse().setBody("not json"));
        ErrorInfo bad = viaOnError(errorOf(RxHttp.get("/x").asResponse(String.class)));
        // A body that is not JSON gives a fixed message instead of the parser's text.
        assertEquals("数据解析失败,请稍后再试", bad.errorMsg);

        mServer.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":500,\"msg\":\"服务繁忙\"}"));
        Throwable http = errorOf(RxHttp.get("/x").asResponse(String.class));
        // For a 500 the exception is HttpStatusCodeException, yet the message shown still comes
        // from the JSON body.
        assertTrue(http instanceof HttpStatusCodeException);
        assertEquals("服务繁忙", viaOnError(http).errorMsg);

        // Shutting the server down makes the next call fail on the network, with no HTTP answer at
        // all.
        mServer.shutdown();
        Throwable network = errorOf(RxHttp.get("/x").asResponse(String.class));
        ErrorInfo down = viaOnError(network);
        assertEquals(network.getMessage(), down.errorMsg);
        // A network failure has no server code, so errorCode stays 0 and the message is the
        // exception's own.
        assertEquals(0, down.errorCode);
    }

    @Test
    public void responseExReadsMessage() throws Exception {
        // The ResponseEx envelope carries its text in "message", not "msg".
        mServer.enqueue(new MockResponse().setBody("{\"code\":301,\"success\":false,\"message\":\"文章已下架\"}"));
        Throwable t = errorOf(RxGsonHttp.get("/jxgmeasureapi/essay_list.cgi").asResponseExList(String.class));
        AtomicReference<ErrorInfoEx> info = new AtomicReference<>();
        OnErrorEx onError = info::set;
        onError.accept(t);
        assertEquals(301, info.get().errorCode);
        assertEquals("文章已下架", info.get().errorMsg);

        mServer.enqueue(new MockResponse().setResponseCode(502).setBody(""));
        // ErrorInfoEx is built straight from the Throwable; a 502 with an empty body gives a fixed
        // message.
        ErrorInfoEx gateway = new ErrorInfoEx(errorOf(RxGsonHttp.get("/y").asResponseExList(String.class)));
        assertEquals("服务器开小差了，请稍后再试", gateway.errorMsg);
    }
}
