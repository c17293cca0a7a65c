/*
 * Tests PoetryFragment's card stack, reached through MainActivity's second tab. The test queues an
 * empty list for the home tab's request and a page of poems for the poetry request. In StackLayout
 * the last child is the top card, and a drag passes the drag fraction to the fragment's
 * transformer, which sets the content alpha. A release past a third of the width removes the top
 * card, and a shorter release puts it back.
 */
package com.example.xiaozhu.xztianaotestfour;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.fashare.stack_layout.StackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoetryFragmentTest {

    /**
     * StackLayout adds the adapter's first item last, so the last child is the card on top.
     */
    private static View top(StackLayout stack) {
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    private static String topTitle(StackLayout stack) {
        return ((TextView) top(stack).findViewById(R.id.tv_title_poetry_card)).getText().toString();
    }

    private static float topAlpha(StackLayout stack) {
        return top(stack).findViewById(R.id.layout_content).getAlpha();
    }

    /**
     * Each event has y = 10 and no meta state. Only x matters to StackLayout's drag handling.
     */
    private static void touch(StackLayout stack, int action, float x) {
        long now = SystemClock.uptimeMillis();
        stack.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void cardsFadeWhileDraggedAndALongDragRemovesTheTopOne() throws Exception {
        MockWebServer server = ApiProxy.start(ApiProxy.newslist(), ApiProxy.page(ApiProxy.POEM, 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the home tab's request first fixes the order: the first takeRequest below is
        // the home request, and the second is the poetry page.
        ApiProxy.await(() -> server.getRequestCount() == 1);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_activity_main)).selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        final StackLayout stack = main.findViewById(R.id.stack_layout_fg_poetry);
        // A nonzero width is required, because StackLayout ignores touches while its width is 0.
        ApiProxy.await(() -> stack.getChildCount() == 10 && stack.getWidth() > 0);
        server.takeRequest();
        assertTrue(server.takeRequest().getRequestLine().contains("/txapi/poetry/index?key=YOUR_TIANAPI_KEY&num=10&page=1"));
        assertEquals("诗1", topTitle(stack));
        assertEquals(1f, topAlpha(stack), 0.001f);

        float width = stack.getWidth();
        touch(stack, MotionEvent.ACTION_DOWN, 0);
        // Half the width gives a drag position of -0.5, which the fragment's transformer is
        // expected to turn into alpha 0.5.
        touch(stack, MotionEvent.ACTION_MOVE, width / 2);
        assertEquals(0.5f, topAlpha(stack), 0.01f);
        // Half the width is more than a third of it, so the card is removed. transform(0) then
        // restores full alpha on the new top card, "诗2".
        touch(stack, MotionEvent.ACTION_UP, width / 2);
        assertEquals(9, stack.getChildCount());
        assertEquals("诗2", topTitle(stack));
        assertEquals(1f, topAlpha(stack), 0.001f);

        touch(stack, MotionEvent.ACTION_DOWN, 0);
        touch(stack, MotionEvent.ACTION_MOVE, width / 4);
        // A quarter of the width is under a third, so the card is put back with translation 0 and
        // full alpha.
        touch(stack, MotionEvent.ACTION_UP, width / 4);
        assertEquals("诗2", topTitle(stack));
        assertEquals(0f, top(stack).getTranslationX(), 0.001f);
        assertEquals(1f, topAlpha(stack), 0.001f);
        server.shutdown();
    }
}
