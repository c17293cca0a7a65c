/*
 * Tests of MingYangListActivity's paged quote list against a MockWebServer whose answers each test
 * queues. Binding the last row asks for the next page, and a page that fails to parse adds nothing
 * and is asked for again. A second bind while a page is in flight sends no duplicate request. A
 * refresh clears the rows at once and drops a page that was still on its way. The tests also cover
 * the quote dialog shown on a row click and the snap position computed by VegaLayoutManager. Each
 * test calls open() first, because that is where the server field is set for tearDown.
 */
package com.example.xiaozhu.xztianaotestfour;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.xiaozhu.xztianaotestfour.VegaLayout_library.VegaLayoutManager;
import com.example.xiaozhu.xztianaotestfour.activity.MingYangListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MingYangListActivityTest {
    private MockWebServer server;

    /**
     * Returns only once the first page's 10 rows are both in the adapter and laid out, so that
     * tests can scroll and click at once.
     */
    private RecyclerView open(String... bodies) throws Exception {
        server = ApiProxy.start(bodies);
        MingYangListActivity activity = Robolectric.buildActivity(MingYangListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        ApiProxy.await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        return list;
    }

    private String nextRequest() throws Exception {
        // takeRequest blocks until the server has recorded the next request, so requests are read
        // in the order they arrived.
        return server.takeRequest().getRequestLine();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void lastRowLoadsTheNextPageOnceAFailedPageIsAskedAgainAndRefreshStartsOver() throws Exception {
        // A page that breaks after its first quote adds none of it.
        String broken = ApiProxy.newslist(String.format(ApiProxy.QUOTE, 0), "{\"content\":\"无名\"}");
        final RecyclerView list = open(ApiProxy.page(ApiProxy.QUOTE, 1), broken);
        assertTrue(nextRequest().contains("mingyan/index?key=YOUR_TIANAPI_KEY&num=10&page=1"));

        // A scroll far past the end brings the last row into view, and binding that row triggers
        // the next page.
        list.scrollBy(0, 100000);
        ApiProxy.await(() -> server.getRequestCount() == 2);
        assertTrue(nextRequest().contains("page=2"));
        shadowOf(Looper.getMainLooper()).idle();
        // The broken page 2 was parsed and rejected as a whole, so the list still holds only page
        // 1.
        assertEquals(10, list.getAdapter().getItemCount());

        // Binding the last row again while page 2 is on its way asks for it no second time.
        server.enqueue(new MockResponse().setBody(ApiProxy.page(ApiProxy.QUOTE, 11)).setHeadersDelay(500, TimeUnit.MILLISECONDS));
        // Rebinding the last row asks for page 2 again (request 3). The 500 ms header delay keeps
        // that answer in flight during the second bind below.
        list.getAdapter().notifyDataSetChanged();
        ApiProxy.await(() -> server.getRequestCount() == 3);
        list.getAdapter().notifyDataSetChanged();
        ApiProxy.await(() -> list.getAdapter().getItemCount() == 20);
        // Still 3 after rows 11 to 20 arrived: the bind made while page 2 was in flight sent
        // nothing.
        assertEquals(3, server.getRequestCount());
        assertTrue(nextRequest().contains("page=2"));

        // Page 3 is still on its way when the list is pulled: the rows go at once, and page 3
        // never lands in the new list.
        server.enqueue(new MockResponse().setBody(ApiProxy.page(ApiProxy.QUOTE, 21)).setHeadersDelay(1500, TimeUnit.MILLISECONDS));
        // Queued in request order: page 3 answers after 1500 ms and the refresh's page 1 after 500
        // ms, so the refresh completes before the stale page 3.
        server.enqueue(new MockResponse().setBody(ApiProxy.page(ApiProxy.QUOTE, 1)).setHeadersDelay(500, TimeUnit.MILLISECONDS));
        list.scrollBy(0, 100000);
        ApiProxy.await(() -> server.getRequestCount() == 4);
        assertTrue(nextRequest().contains("page=3"));
        // A pull reaches the refresh only at the top of the list.
        list.scrollBy(0, -100000);
        SwipeRefreshLayout refresh = ((View) list.getParent()).findViewById(R.id.refresh_layout);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling it
        // directly runs the same refresh that a swipe gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The rows are cleared before the refresh answer arrives. The count of 10 only comes with
        // the new page 1.
        ApiProxy.await(() -> list.getChildCount() == 0);
        ApiProxy.await(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(nextRequest().contains("page=1"));
        // The sleep outlasts page 3's delay, and the idle delivers anything it posted. The list
        // must still hold 10 rows, with 5 requests in all.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void tappingARowShowsItsQuote() throws Exception {
        RecyclerView list = open(ApiProxy.page(ApiProxy.QUOTE, 1));
        list.getChildAt(0).findViewById(R.id.line_item_minguang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("名言1", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        // The author line is the author prefixed by the dashes and two spaces, as built by the
        // dialog code.
        assertEquals("————  作者1", ((TextView) dialog.findViewById(R.id.tip2)).getText().toString());
    }

    @Test
    public void snapAlignsTheRowNearestTheTop() throws Exception {
        RecyclerView list = open(ApiProxy.page(ApiProxy.QUOTE, 1));
        VegaLayoutManager manager = (VegaLayoutManager) list.getLayoutManager();
        View first = manager.findViewByPosition(0);
        int height = first.getHeight();
        assertTrue(height > 0);

        // Example: for a row height of 300, a scroll of 100 gives a snap height of -100. The first
        // row is still nearest the top, so it stays the snap view.
        list.scrollBy(0, height / 3);
        assertEquals(-(height / 3), manager.getSnapHeight());
        assertSame(first, manager.findSnapView());

        // Another 150 makes 250 in all, so row 2's top sits at 300 - 250 = 50. Row 2 becomes
        // nearest, and its snap height of 50 equals its top, which the last check confirms.
        list.scrollBy(0, height / 2);
        View second = manager.findViewByPosition(1);
        assertEquals(height - height / 3 - height / 2, manager.getSnapHeight());
        assertSame(second, manager.findSnapView());
        assertEquals(0, second.getTop() - manager.getSnapHeight());
    }
}
