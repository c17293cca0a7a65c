/*
 * Tests MainActivity's third tab, which lists poems, and SentencesDetailsActivity, which shows one
 * poem. While page 1 is delayed, the loading dialog is showing; it closes when the rows arrive,
 * and a row click starts the details activity with the poem's fields as extras. Paging and refresh
 * follow the same rules as the quote list. A first page that answers 500, fails to parse or
 * disconnects still closes the dialog and adds no rows. The details activity splits the intro at
 * its three markers, and a section whose text it cannot find shows "～ ～ ～".
 */
package com.example.xiaozhu.xztianaotestfour;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.example.xiaozhu.xztianaotestfour.activity.SentencesDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SentencesTest {

    @Test
    public void poemTabLoadsPagesBehindTheLoadingDialogAndOpensAPoem() throws Exception {
        MockWebServer server = ApiProxy.start(ApiProxy.newslist());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's request is answered first, so the response queued next goes to the poem
        // request.
        ApiProxy.await(() -> server.getRequestCount() == 1);
        // Held back a while, so that the loading dialog can be seen before the poems arrive.
        server.enqueue(new MockResponse().setBody(ApiProxy.page(ApiProxy.POEM, 1)).setHeadersDelay(1, TimeUnit.SECONDS));
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_activity_main)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Taken right after the looper is idled, so the latest dialog is the one the tab opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中...", ((TextView) loading.findViewById(R.id.tv_loading_dialog)).getText().toString());

        final RecyclerView list = main.findViewById(R.id.main_recycler_view);
        ApiProxy.await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertFalse(loading.isShowing());
        // The first recorded request is the home tab's, and the second is poem page 1.
        server.takeRequest();
        assertTrue(server.takeRequest().getRequestLine().contains("/txapi/poetry/index?key=YOUR_TIANAPI_KEY&num=10&page=1"));

        list.getChildAt(0).findViewById(R.id.line_item_gushi).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SentencesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("诗1", intent.getStringExtra("title"));
        assertEquals("诗人1", intent.getStringExtra("author"));
        assertEquals("内容1", intent.getStringExtra("content"));
        assertEquals("五言绝句", intent.getStringExtra("kind"));
        // The intro joins the three notes, each behind its own marker, in the order 注解, 韵译, 评析,
        // the same order the details activity splits them in.
        assertEquals("【注解】：注1【韵译】：译1【评析】：评1", intent.getStringExtra("intro"));

        // Binding the last row again while page 2 is on its way asks for it no second time.
        server.enqueue(new MockResponse().setBody(ApiProxy.page(ApiProxy.POEM, 11)).setHeadersDelay(500, TimeUnit.MILLISECONDS));
        // Scrolling to the end binds the last row, which asks for page 2 as request 3.
        list.scrollBy(0, 100000);
        ApiProxy.await(() -> server.getRequestCount() == 3);
        assertTrue(server.takeRequest().getRequestLine().contains("page=2"));
        list.getAdapter().notifyDataSetChanged();
        ApiProxy.await(() -> list.getAdapter().getItemCount() == 20);
        // The rebind while page 2 was delayed sent no request, so 3 requests brought 20 rows.
        assertEquals(3, server.getRequestCount());

        // Page 3 is still on its way when the list is pulled: the rows go at once, and page 3
        // never lands in the new list.
        server.enqueue(new MockResponse().setBody(ApiProxy.page(ApiProxy.POEM, 21)).setHeadersDelay(1500, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setBody(ApiProxy.page(ApiProxy.POEM, 1)).setHeadersDelay(500, TimeUnit.MILLISECONDS));
        // Request 4 asks for page 3, whose answer is held back 1500 ms, so it is still in flight
        // when the refresh below runs.
        list.scrollBy(0, 100000);
        ApiProxy.await(() -> server.getRequestCount() == 4);
        list.scrollBy(0, -100000);
        SwipeRefreshLayout refresh = ((View) list.getParent()).findViewById(R.id.refresh_layout);
        // This is the same reflective call on mListener that a swipe gesture would trigger.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        ApiProxy.await(() -> list.getChildCount() == 0);
        ApiProxy.await(() -> list.getAdapter().getItemCount() == 10);
        // Waits past page 3's delay. The idle then delivers anything it posted, and the list must
        // keep its 10 refreshed rows, with 5 requests in all.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(5, server.getRequestCount());
        server.shutdown();
    }

    /**
     * Opens the poem tab with the given answer to page 1 and waits for the loading dialog to close.
     */
    private static RecyclerView failedFirstPage(MockResponse answer) throws Exception {
        // Each call has its own server and activity. The server is shut down only after the dialog
        // has closed, so the queued answer has been used.
        MockWebServer server = ApiProxy.start(ApiProxy.newslist());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApiProxy.await(() -> server.getRequestCount() == 1);
        server.enqueue(answer);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_activity_main)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        ApiProxy.await(() -> !loading.isShowing());
        server.shutdown();
        return main.findViewById(R.id.main_recycler_view);
    }

    @Test
    public void aFailedFirstPageClosesTheLoadingDialogAndKeepsNoRows() throws Exception {
        // A 500 status must still close the loading dialog.
        failedFirstPage(new MockResponse().setResponseCode(500));
        // The second entry lacks the fields that the first has, so the whole page is dropped and
        // no row is kept.
        String broken = ApiProxy.newslist(String.format(ApiProxy.POEM, 1), "{\"title\":\"无题\"}");
        assertEquals(0, failedFirstPage(new MockResponse().setBody(broken)).getAdapter().getItemCount());
        failedFirstPage(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // Only the latest toast is read, so this checks the message shown after the disconnect.
        assertEquals("网络缓冲失败,且暂无本地缓存", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the details activity with fixed title, author, content and kind, so that only the
     * intro varies between the checks.
     */
    private static SentencesDetailsActivity details(String intro) {
        Intent intent = new Intent().putExtra("title", "静夜思").putExtra("author", "李白")
                .putExtra("content", "床前明月光").putExtra("kind", "五言绝句").putExtra("intro", intro);
        return Robolectric.buildActivity(SentencesDetailsActivity.class, intent).setup().get();
    }

    private static String text(SentencesDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsSplitTheIntroAndShowAPlaceholderForAMissingMarker() {
        SentencesDetailsActivity activity = details("【注解】：A【韵译】：B【评析】：C");
        assertEquals("静夜思", text(activity, R.id.tv_title_sentences_datails));
        assertEquals("————  李白", text(activity, R.id.tv_author_sentences_datails));
        assertEquals("床前明月光", text(activity, R.id.tv_content_sentences_datails));
        assertEquals("五言绝句", text(activity, R.id.tv_kind_sentences_datails));
        assertEquals("A", text(activity, R.id.tv_intro_zhujie_sentences_datails));
        assertEquals("B", text(activity, R.id.tv_intro_yunze_sentences_datails));
        assertEquals("C", text(activity, R.id.tv_intro_pingxi_sentences_datails));

        // Without the 【评析】 marker, both the 韵译 and 评析 fields show the placeholder, so a section is
        // expected only when the marker after it is present as well.
        activity = details("【注解】：A【韵译】：B");
        assertEquals("A", text(activity, R.id.tv_intro_zhujie_sentences_datails));
        assertEquals("～ ～ ～", text(activity, R.id.tv_intro_yunze_sentences_datails));
        assertEquals("～ ～ ～", text(activity, R.id.tv_intro_pingxi_sentences_datails));

        // 【注释】 is not the expected 【注解】 marker, so only that first field shows the placeholder,
        // and the 韵译 text B is still found.
        activity = details("【注释】：A【韵译】：B【评析】：C");
        assertEquals("～ ～ ～", text(activity, R.id.tv_intro_zhujie_sentences_datails));
        assertEquals("B", text(activity, R.id.tv_intro_yunze_sentences_datails));
    }
}
