/*
 * Robolectric tests of MainActivity's bottom navigation, run against a MockWebServer started
 * through ApiProxy before each activity is built. They check that the bar shows three titled tabs
 * in a resized container. Each tab shows exactly one fragment and hides the others, and each
 * fragment is created once and reused. A result with code 11 and result "1" shows the sentences
 * fragment again. After recreation the restored fragments are taken back instead of being added
 * anew. The helper shown() drains the main looper before it counts visible fragments, so every
 * assertion follows the pending fragment transactions.
 */
package com.example.xiaozhu.xztianaotestfour;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.example.xiaozhu.xztianaotestfour.fragment.HomeFragment;
import com.example.xiaozhu.xztianaotestfour.fragment.PoetryFragment;
import com.example.xiaozhu.xztianaotestfour.fragment.SentencesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BottomNavigationBar bar;

    @Before
    public void setUp() throws Exception {
        // The server must be up before setup(), because the activity's first fragment can send a
        // request while it is being created.
        server = ApiProxy.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bar = activity.findViewById(R.id.bottom_navigation_activity_main);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The one fragment not hidden, which must be of the given type.
     */
    private Fragment shown(Class<?> type) {
        // Fragment commits and posted work wait on the main looper, so the hidden flags read below
        // could lag behind the last tab switch without this idle.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> visible = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                visible.add(fragment);
            }
        }
        // Exactly one visible fragment means a switch that forgot to hide the previous fragment
        // fails here.
        assertEquals(1, visible.size());
        assertTrue(type.isInstance(visible.get(0)));
        return visible.get(0);
    }

    /**
     * Depth-first walk in child order, so for the bar the titles come out in tab order, left to
     * right.
     */
    private static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.fixed_bottom_navigation_title) {
            titles.add(((TextView) view).getText().toString());
        }
        // The instanceof check sits in the loop condition, so a leaf view runs zero iterations and
        // is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTitles(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    @Test
    public void startsWithThreeResizedTabsAndTheHomeFragment() {
        List<String> titles = new ArrayList<>();
        collectTitles(bar, titles);
        assertEquals(Arrays.asList("状元", "榜眼", "探花"), titles);
        View container = bar.findViewById(R.id.fixed_bottom_navigation_container);
        // The container height is expected to equal dip2px(56) for the current density, not
        // whatever height the library's layout sets.
        assertEquals(activity.dip2px(56), container.getLayoutParams().height);
        shown(HomeFragment.class);
    }

    @Test
    public void tabsSwitchFragmentsThatAreKept() {
        Fragment home = shown(HomeFragment.class);
        bar.selectTab(1);
        shown(PoetryFragment.class);
        bar.selectTab(2);
        Fragment sentences = shown(SentencesFragment.class);
        bar.selectTab(0);
        assertSame(home, shown(HomeFragment.class));
        // Three fragments after every tab has been visited once shows that returning to a tab
        // reuses its fragment rather than adding another.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());

        bar.selectTab(2);
        assertSame(sentences, shown(SentencesFragment.class));
        // Hidden from outside, it comes back only for result code 11 with result "1".
        activity.getSupportFragmentManager().beginTransaction().hide(sentences).commitNow();
        // Result code 12 with the same extra must leave the fragment hidden.
        activity.onActivityResult(1, 12, new Intent().putExtra("result", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sentences.isHidden());
        activity.onActivityResult(1, 11, new Intent().putExtra("result", "1"));
        assertSame(sentences, shown(SentencesFragment.class));
    }

    @Test
    public void recreatingTakesBackTheRestoredFragmentsAndShowsHome() {
        bar.selectTab(1);
        shown(PoetryFragment.class);
        // Only Home and Poetry existed before recreation, and those two are restored. Home is
        // shown again, and the count stays 2.
        activity = controller.recreate().get();
        shown(HomeFragment.class);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        ((BottomNavigationBar) activity.findViewById(R.id.bottom_navigation_activity_main)).selectTab(1);
        shown(PoetryFragment.class);
        // Still 2 after selecting tab 1: the restored PoetryFragment is reused rather than a new
        // one being added.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
