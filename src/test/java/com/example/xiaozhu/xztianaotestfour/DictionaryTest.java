/*
 * Drives both dictionary screens end to end under Robolectric, against a MockWebServer set as the
 * HTTP proxy. Each test opens MainActivity, whose home tab requests quotes first. It then clicks a
 * home entry and builds the activity that entry started from the captured intent. It types a word
 * and taps search. The proxy answers the quotes with an empty list and the lookup with the given
 * body. The test then waits on the main looper for the content area or the toast. Views are found
 * by id name, so one helper serves both screens.
 */
package com.example.xiaozhu.xztianaotestfour;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * A non-zero error_code with a null result; used for both the unknown idiom and the unknown
     * character.
     */
    private static final String UNKNOWN = "{\"reason\":\"查询不到结果\",\"result\":null,\"error_code\":215301}";
    private MockWebServer server;
    private Activity screen;

    /**
     * Opens the screen behind the home tab's entry and looks up word; the quotes request is answered first.
     */
    private void lookUp(int entry, String word, String answer) throws Exception {
        // The order matters: the dispatcher answers in queue order, and the quotes request is sent
        // before the lookup.
        server = ApiProxy.start(ApiProxy.newslist(), answer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The screen is built from the started intent's own class name, so the test does not fix
        // which activity an entry opens.
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        boolean idiom = entry == R.id.rela_chjengyucidian_fg_home;
        String id = idiom ? "chengyucidian" : "xinhuazidian";
        ((EditText) screen.findViewById(id("ed_word_" + id))).setText(word);
        screen.findViewById(id("rela_sousuo_" + id)).performClick();
        // Waiting for two requests makes sure the lookup has reached the server before it is
        // inspected.
        ApiProxy.await(() -> server.getRequestCount() == 2);
        // Discards the quotes request, so the next takeRequest returns the lookup.
        server.takeRequest();
        // Only the request line up to word= is compared, which checks the base path, the relative
        // path and the key.
        assertTrue(server.takeRequest().getRequestLine().contains((idiom ? "/chengyu" : "/xhzd") + "/query?key=YOUR_JUHE_API_KEY&word="));
    }

    /**
     * Resolves an id by name at run time; getIdentifier returns 0 when no such id exists.
     */
    private int id(String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    private String field(String name) {
        return ((TextView) screen.findViewById(id(name))).getText().toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void idiomFillsElevenFieldsWithTildeForEmptyAndNull() throws Exception {
        lookUp(R.id.rela_chjengyucidian_fg_home, "一丝不苟", "{\"reason\":\"success\",\"result\":{\"bushou\":\"一\",\"head\":\"一\","
                + "\"pinyin\":\"yī sī bù gǒu\",\"chengyujs\":\"形容办事认真\",\"from_\":\"\",\"example\":null,\"yufa\":\"作谓语\","
                + "\"ciyujs\":\"苟：苟且\",\"yinzhengjs\":\"见于清代\",\"tongyi\":\"精益求精\",\"fanyi\":\"粗心大意\"},\"error_code\":0}");
        ApiProxy.await(() -> screen.findViewById(R.id.line_neirong_chengyucidian).getVisibility() == View.VISIBLE);
        // from_ is an empty string and example is JSON null in the answer, and both are expected
        // as ~.
        String[] names = {"bushou", "head", "pinyin", "chengyujs", "from_", "example", "yufa", "ciyujs", "yinzhengjs", "tongyi", "fanyi"};
        String[] shown = {"一", "一", "yī sī bù gǒu", "形容办事认真", "~", "~", "作谓语", "苟：苟且", "见于清代", "精益求精", "粗心大意"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], shown[i], field("tv_" + names[i] + "_chengyucidian"));
        }
    }

    @Test
    public void unknownIdiomShowsTheToastAndNoResult() throws Exception {
        lookUp(R.id.rela_chjengyucidian_fg_home, "不是成语", UNKNOWN);
        ApiProxy.await(() -> "请输入正确的成语".equals(ShadowToast.getTextOfLatestToast()));
        // A failed lookup leaves the content area GONE, as it was before the search.
        assertEquals(View.GONE, screen.findViewById(R.id.line_neirong_chengyucidian).getVisibility());
    }

    @Test
    public void characterFillsItsFieldsWithOneMeaningALine() throws Exception {
        lookUp(R.id.rela_xinghuazidian_fg_home, "好", "{\"reason\":\"返回成功\",\"result\":{\"zi\":\"好\",\"py\":\"hao\",\"wubi\":\"vbg\","
                + "\"pinyin\":\"hǎo\",\"bushou\":\"女\",\"bihua\":\"6\",\"jijie\":[\"优点多的\",\"友爱\"],\"xiangjie\":[]},\"error_code\":0}");
        ApiProxy.await(() -> screen.findViewById(R.id.line_neirong_xinhuazidian).getVisibility() == View.VISIBLE);
        assertEquals("hǎo", field("tv_pinyin_xinhuazidian"));
        assertEquals("女", field("tv_bushou_xinhuazidian"));
        assertEquals("6", field("tv_bihua_xinhuazidian"));
        assertEquals("优点多的\n友爱", field("tv_jijie_xinhuazidian"));
    }

    @Test
    public void unknownCharacterShowsItsToast() throws Exception {
        // An empty word is still sent; the toast comes from the service's non-zero error_code, not
        // from any local check.
        lookUp(R.id.rela_xinghuazidian_fg_home, "", UNKNOWN);
        ApiProxy.await(() -> "请输入正确的汉字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.line_neirong_xinhuazidian).getVisibility());
    }
}
