package com.fentenor.core.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.fentenor.core.app.ConfigKeys;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.net.interceptors.BaseUrlInterceptor;
import com.fentenor.core.net.interceptors.HeaderInterceptor;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import androidx.test.core.app.ApplicationProvider;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Latte set up as MainApplication does (fixed API host, header and base-url interceptors), with
 * LatteCache pointed at a MockWebServer on 127.0.0.1.
 */
public final class NetTestSupport {

    private NetTestSupport() {
    }

    public static void initLatte() {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        if (Latte.getConfiguration(ConfigKeys.API_HOST) == null) {
            Latte.init(app)
                    .withApiHost("https://api.shop.example")
                    .withInterceptor(new HeaderInterceptor())
                    .withInterceptor(new BaseUrlInterceptor())
                    .configure();
        }
    }

    public static String hostOf(MockWebServer server) {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** A MockWebServer started on 127.0.0.1 and a free port. */
    public static MockWebServer startLocal() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** Latte set up, and a local server that LatteCache's API host points at. */
    public static MockWebServer startApiServer() throws IOException {
        initLatte();
        MockWebServer server = startLocal();
        LatteCache.saveApiUrl(hostOf(server));
        return server;
    }

    /** Runs the main looper until the condition holds (Retrofit answers on the main thread). */
    public static void waitOnMain(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
