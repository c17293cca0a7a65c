package com.example.xiaozhu.xztianaotestfour;

import android.os.Looper;

import java.time.Duration;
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
            // Advancing the clock lets the pending layout frames run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * A tianapi answer: newslist built from the given JSON objects.
     */
    static String newslist(String... items) {
        return "{\"code\":200,\"msg\":\"success\",\"newslist\":[" + String.join(",", items) + "]}";
    }

    /**
     * A page of ten items, item i made from format with from + i.
     */
    static String page(String format, int from) {
        String[] items = new String[10];
        for (int i = 0; i < 10; i++) {
            items[i] = String.format(format, from + i);
        }
        return newslist(items);
    }

    static final String QUOTE = "{\"content\":\"名言%1$d\",\"mrname\":\"作者%1$d\"}";
    static final String POEM = "{\"title\":\"诗%1$d\",\"author\":\"诗人%1$d\",\"content\":\"内容%1$d\",\"kind\":\"五言绝句\","
            + "\"intro\":\"【注解】：注%1$d【韵译】：译%1$d【评析】：评%1$d\"}";
}
