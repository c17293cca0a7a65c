/*
 * Checks MainActivity's home tab under Robolectric. It covers the two quote rows filled from a
 * proxied answer and the dialog a tapped row opens. It covers a banner image opening its article
 * screen and that screen's back handling. It covers the banner's timed advance, its wrap-around
 * and its pause while touched. setUp queues one quotes answer before the activity is built,
 * because the fragment requests quotes as it starts. The server is shut down after every test.
 */
package com.example.xiaozhu.xztianaotestfour;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.xiaozhu.xztianaotestfour.activity.DaoHanWenZhangActivity;
import com.example.xiaozhu.xztianaotestfour.fragment.HomeFragment;
import com.example.xiaozhu.xztianaotestfour.view.BannerPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Two quotes, one for each home row; with fail-fast, any further request gets a 404.
        server = ApiProxy.start(ApiProxy.newslist(
                "{\"content\":\"学而不思则罔\",\"mrname\":\"孔子\"}",
                "{\"content\":\"天行健，君子以自强不息\",\"mrname\":\"周易\"}"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quotesFillBothRowsAndTheDialogShowsATappedOne() throws Exception {
        // Waits for the second row's text, then checks that the request asked for two quotes from
        // page 1.
        ApiProxy.await(() -> !text(R.id.tv_mingyang_conten_two_fg_home).isEmpty());
        assertTrue(server.takeRequest().getRequestLine().contains("/txapi/mingyan/index?key=YOUR_TIANAPI_KEY&num=2&page=1"));
        assertEquals("学而不思则罔", text(R.id.tv_mingyang_conten_one_fg_home));
        assertEquals("————  孔子", text(R.id.tv_mingyang_zuozhe_one_fg_home));
        assertEquals("————  周易", text(R.id.tv_mingyang_zuozhe_two_fg_home));

        // Clicking the second row opens a dialog with that row's quote and author; clicking ll_btn
        // dismisses it.
        activity.findViewById(R.id.line_mingyang_two_fg_home).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("天行健，君子以自强不息", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        assertEquals("————  周易", ((TextView) dialog.findViewById(R.id.tip2)).getText().toString());
        dialog.findViewById(R.id.ll_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerImageOpensItsArticleAndBackClosesItOnTheSecondPress() {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Tapping the fourth banner image passes its index, as a string, in the extra ID.
        home.bannerPages.get(3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DaoHanWenZhangActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("ID"));

        // Built from the captured intent so the article screen receives the same ID.
        ActivityController<DaoHanWenZhangActivity> article = Robolectric.buildActivity(DaoHanWenZhangActivity.class, intent).setup();
        WebView webView = article.get().findViewById(R.id.wvs);
        assertEquals("https://so.gushiwen.org/shiwenv_f547ff97e13f.aspx", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "静夜思");
        assertEquals("静夜思", ((TextView) article.get().findViewById(R.id.tv_title)).getText().toString());
        // A true return means the WebView client handles the link itself, loading it in the same
        // view, as the last loaded URL shows.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://so.gushiwen.org/a.aspx"));
        assertEquals("https://so.gushiwen.org/a.aspx", shadowOf(webView).getLastLoadedUrl());
        // The first back press only shows the toast and keeps the screen; the second finishes it.
        article.get().onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(article.get().isFinishing());
        article.get().onBackPressed();
        assertTrue(article.get().isFinishing());
    }

    @Test
    public void bannerAdvancesEveryTwoSecondsAndWrapsOntoTheImagesAndDots() {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        BannerPager pager = activity.findViewById(R.id.vp_fg_home);
        ViewGroup dots = activity.findViewById(R.id.ll_dots_fg_home);
        // Seven dots, with the first one selected before any tick.
        assertEquals(7, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // One 2000 ms period moves the pager from page 0 to 1 and the selection from dot 0 to dot
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        // Page 9 wraps onto image 9 % 7 = 2, so that image must be attached to the pager, and dot
        // 2 must be selected.
        pager.setCurrentItem(9, false);
        shadowOf(Looper.getMainLooper()).idle();
        View image = home.bannerPages.get(2);
        assertSame(pager, image.getParent());
        // Equal left edge and scrollX mean image 2 is the page laid out on screen.
        assertEquals(pager.getScrollX(), image.getLeft());
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());

        // A finger dragging the banner holds it; lifting it resumes the ticks from the page shown.
        View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
        // Only a move event is sent, with no down; 4000 ms would cover two ticks, yet the page
        // stays 9.
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(9, pager.getCurrentItem());
        // After the up event, one 2000 ms period gives exactly one step, from 9 to 10.
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(10, pager.getCurrentItem());
    }
}
