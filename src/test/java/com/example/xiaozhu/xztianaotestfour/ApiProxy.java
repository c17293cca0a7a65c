package com.example.xiaozhu.xztianaotestfour;

import android.os.Looper;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A MockWebServer that the app reaches as its HTTP proxy, and a bounded wait on the main looper.
 */
final class ApiProxy {
    private ApiProxy() {
    }

    static MockWebServer start(String... bodies) throws Exception {
        MockWebServer server = new MockWebServer();
        // Requests beyond the given answers get a 404 at once.
        QueueDispatcher dispatcher = new QueueDispatcher();
        dispatcher.setFailFast(true);
        for (String body : bodies) {
            dispatcher.enqueueResponse(new MockResponse().setBody(body));
        }
        server.setDispatcher(dispatcher);
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A tianapi answer: newslist built from the given JSON objects.
     */
    static String newslist(String... items) {
        return "{\"code\":200,\"msg\":\"success\",\"newslist\":[" + String.join(",", items) + "]}";
    }
}
