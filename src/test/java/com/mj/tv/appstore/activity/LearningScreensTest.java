/*
 * Exercises the learning screens under Robolectric, with requests answered by a StandInServer
 * whose hit counters show how often each path was fetched. TermsActivity is opened with a word
 * extra and checked for its characters, pinyin, explanations and near and opposite word lists, and
 * for the stroke GIF dialog and its replay loop. XbDictationActivity is opened with a unit title
 * and checked for its three tables. Its begin button then hands the chosen words to
 * BeginDictationActivity, which the dictate helper steps through screen by screen. The last test
 * starts MainActivity on the English word tab and reads EnglishWordFragment's private mediaPlayer
 * to check playback. Most checks go through Ui.await because the replies arrive off the main
 * thread.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.usercenter.EnglishWordFragment;
import com.mj.tv.appstore.pojo.MeWordBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LearningScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts of a group's children (each a TextView). */
    private static List<String> texts(View group) {
        List<String> texts = new ArrayList<>();
        // Every child is cast to TextView, so a group holding any other view throws
        // ClassCastException; an empty group gives an empty list.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TermsActivity openTerms(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsActivity.class).putExtra("word", word);
        TermsActivity page = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        // The 基本释义 heading appearing means the word's reply has been shown, so callers can read
        // every field without waiting again.
        await(() -> text(page, R.id.tv_base).contains("基本释义"));
        return page;
    }

    @Test
    public void termsShowExplanationSynonymsAndAntonymsAndASynonymClickLoadsThatWord() {
        TermsActivity page = openTerms("高兴");
        // ry_terms holds one view per character of the word in order, so 高兴 gives 高 then 兴.
        assertEquals(Arrays.asList("高", "兴"), texts(page.findViewById(R.id.ry_terms)));
        assertEquals("gāo xìng", text(page, R.id.tv_pinyin));
        assertTrue(text(page, R.id.tv_base).contains("愉快而兴奋。\n带着愉快的情绪"));
        assertTrue(text(page, R.id.tv_detail).contains("例子：听到这个好消息，大家都很高兴。英文：happy; glad"));
        assertEquals(Arrays.asList("快乐", "开心", "愉快"), texts(page.findViewById(R.id.lin_near)));
        assertEquals(Arrays.asList("难过", "伤心"), texts(page.findViewById(R.id.lin_back)));

        ((ViewGroup) page.findViewById(R.id.lin_near)).getChildAt(0).performClick();
        // The character row is rebuilt at once from the clicked word, but the pinyin only changes
        // when the new reply arrives, hence the await on the next line.
        assertEquals(Arrays.asList("快", "乐"), texts(page.findViewById(R.id.ry_terms)));
        await(() -> text(page, R.id.tv_pinyin).equals("kuài lè"));
        assertTrue(text(page, R.id.tv_base).contains("感到幸福或满意。"));
        // The near and opposite lists are replaced rather than appended to: 快乐 brings two near
        // words and one opposite.
        assertEquals(Arrays.asList("高兴", "欢乐"), texts(page.findViewById(R.id.lin_near)));
        assertEquals(Arrays.asList("痛苦"), texts(page.findViewById(R.id.lin_back)));
    }

    @Test
    public void characterClickPlaysItsStrokeGifUntilTheDialogIsClosed() throws Exception {
        TermsActivity page = openTerms("高兴");
        ((ViewGroup) page.findViewById(R.id.ry_terms)).getChildAt(1).performClick();
        // Clicking the second character (兴) opens a dialog, and getLatestDialog returns the one
        // just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView gif = dialog.findViewById(R.id.iv_word);
        // Glide decodes the GIF asynchronously, and the drawable becoming a GifDrawable marks the
        // end of the first load.
        await(() -> gif.getDrawable() instanceof GifDrawable);
        String path = "/upload/pics/word/bishun_gif/兴.gif";
        // One fetch so far; the hit counter on this path is how each replay is seen.
        assertEquals(1, server.hits(path));
        // one play (4 frames of 0.4 s) ends, and the GIF is loaded and played again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        await(() -> server.hits(path) == 2);

        // Closing with btn_back must cancel the replay that is still pending.
        dialog.findViewById(R.id.btn_back).performClick();
        assertFalse(dialog.isShowing());
        // Five seconds of looper time plus a real 300 ms sleep for any background fetch, and the
        // count staying at 2 shows no replay ran after the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertEquals(2, server.hits(path));

        // closed with the back key: the replay stops as well
        ((ViewGroup) page.findViewById(R.id.ry_terms)).getChildAt(1).performClick();
        // Reopening the dialog fetches once more, taking the count to 3 before the close with the
        // back key is tested.
        await(() -> server.hits(path) == 3);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertEquals(3, server.hits(path));
    }

    private XbDictationActivity openDictation(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XbDictationActivity.class)
                .putExtra("title", title).putExtra("data", 1);
        XbDictationActivity page = Robolectric.buildActivity(XbDictationActivity.class, intent).setup().get();
        // The first hit on the words path means the page has asked for its tables; later waits
        // read the tables themselves.
        await(() -> server.hits("/api/content/words") > 0);
        return page;
    }

    @Test
    public void dictationShowsEachTableOfTheUnitByType() {
        XbDictationActivity page = openDictation("第一单元");
        // The wait is on the word table (flex_cyb) reaching 2 entries, and the other two tables
        // are read right after without waiting, so they must be filled by the same reply.
        await(() -> ((ViewGroup) page.findViewById(R.id.flex_cyb)).getChildCount() == 2);
        assertEquals("第一单元", text(page, R.id.tv_title));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.flex_szb)).getChildCount());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.flex_xzb)).getChildCount());
        for (int id : new int[]{R.id.lin_szb, R.id.lin_xzb, R.id.lin_cyb}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        // a word: each character under its pinyin
        ViewGroup word = (ViewGroup) ((ViewGroup) page.findViewById(R.id.flex_cyb)).getChildAt(0);
        // Each word view holds one column per character, and each column lists its pinyin and then
        // its character.
        assertEquals(Arrays.asList("tiān", "天"), texts(word.getChildAt(0)));
        assertEquals(Arrays.asList("dì", "地"), texts(word.getChildAt(1)));

        XbDictationActivity empty = openDictation("第九单元");
        // The second page's request is the second hit on this path, counted from this test's own
        // fresh server.
        await(() -> server.hits("/api/content/words") == 2);
        for (int id : new int[]{R.id.lin_szb, R.id.lin_xzb, R.id.lin_cyb, R.id.flex_szb}) {
            assertEquals(View.GONE, empty.findViewById(id).getVisibility());
        }
    }

    /** Starts the dictation the begin button asked for and reads its words, one screen each. */
    private List<String> dictate(Intent started) {
        BeginDictationActivity dictation = Robolectric.buildActivity(BeginDictationActivity.class, started).setup().get();
        List<String> words = new ArrayList<>();
        // The loop ends only when the page finishes itself after its last word. Each round checks
        // the word is hidden until btn_answer reveals it, then records word/pinyin before btn_next
        // moves on.
        while (!dictation.isFinishing()) {
            assertEquals(View.INVISIBLE, dictation.findViewById(R.id.tv_word).getVisibility());
            dictation.findViewById(R.id.btn_answer).performClick();
            assertEquals(View.VISIBLE, dictation.findViewById(R.id.tv_word).getVisibility());
            words.add(text(dictation, R.id.tv_word) + "/" + text(dictation, R.id.tv_pinyin));
            dictation.findViewById(R.id.btn_next).performClick();
        }
        return words;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tickedTablesStartTheDictationInOrderOrShuffledAndNoneGivesTheToast() {
        XbDictationActivity page = openDictation("第一单元");
        await(() -> ((ViewGroup) page.findViewById(R.id.flex_cyb)).getChildCount() == 2);
        // With no table chosen, begin only shows the toast and starts no activity, which the null
        // check below confirms.
        page.findViewById(R.id.btn_begin).performClick();
        assertEquals("请选择识字表，写字表或者词语表", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        // btn_szb and btn_cyb choose two tables and btn_type switches the order; the intent
        // started next carries suiji as false.
        page.findViewById(R.id.btn_szb).performClick();
        page.findViewById(R.id.btn_cyb).performClick();
        page.findViewById(R.id.btn_type).performClick();
        page.findViewById(R.id.btn_begin).performClick();
        Intent inOrder = shadowOf(page).getNextStartedActivity();
        assertEquals(BeginDictationActivity.class.getName(), inOrder.getComponent().getClassName());
        assertFalse(inOrder.getBooleanExtra("suiji", true));
        // The data extra carries the chosen words: 3 from szb plus 2 from cyb gives 5.
        assertEquals(5, ((List<MeWordBean.ResultBean>) inOrder.getSerializableExtra("data")).size());
        List<String> words = Arrays.asList("天/tiān", "地/dì", "人/rén", "天地/tiān dì", "大人/dà rén");
        // In order means the szb characters first and then the cyb words, each read as
        // word/pinyin.
        assertEquals(words, dictate(inOrder));

        // A second btn_type click switches back, and suiji turns true. Only the count and the
        // members are compared, because the order is not fixed.
        page.findViewById(R.id.btn_type).performClick();
        page.findViewById(R.id.btn_begin).performClick();
        Intent shuffled = shadowOf(page).getNextStartedActivity();
        assertTrue(shuffled.getBooleanExtra("suiji", false));
        List<String> dictated = dictate(shuffled);
        assertEquals(5, dictated.size());
        assertTrue(dictated.containsAll(words));
    }

    @Test
    public void englishWordTabListsTheUnitAndSpeaksAWord() throws Exception {
        // the app's start with the unit, then the English word tab chosen
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("apkType", "xx_tb_rjb").putExtra("channelType", "MJ_QR")
                .putExtra("unit_name", "Unit 1").putExtra("path", "pep/3a");
        // MainActivity gives its tab views ids counting up from TAB_ID, so the test waits until
        // TAB_ID + 1 exists before clicking it.
        Activity host = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        await(() -> host.findViewById(MainActivity.TAB_ID + 1) != null);
        host.findViewById(MainActivity.TAB_ID + 1).performClick();
        // The fragment is looked up by the page1 tag so that its private field and its speak
        // method can be reached below.
        EnglishWordFragment tab = (EnglishWordFragment) host.getFragmentManager().findFragmentByTag("page1");
        // The list reaches four rows for Unit 1. The first row reads word, phonetic and meaning,
        // and the fourth holds a sentence in its tv_word.
        await(() -> ((ViewGroup) host.findViewById(R.id.rey_word_list)).getChildCount() == 4);
        ViewGroup list = host.findViewById(R.id.rey_word_list);
        assertEquals(Arrays.asList("ruler", "/ˈruːlə/", "尺子"), texts(list.getChildAt(0)));
        assertEquals("I have a ruler.", ((TextView) list.getChildAt(3).findViewById(R.id.tv_word)).getText().toString());

        String url = server.learning.speechUrl("pencil");
        // ShadowMediaPlayer only plays data sources that were registered first, here with a
        // duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.getChildAt(1).performClick();
        // mediaPlayer is private, so reflection reads it. Playing the pencil speech URL then shows
        // the second row's click speaks that row's own word.
        Field field = EnglishWordFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(tab);
        await(player::isPlaying);
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());

        // An empty word plays nothing and shows the no-sound toast instead.
        tab.speak("");
        assertEquals("抱歉，这个暂时没有读音", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // the user centre's poller ends half a second after its start, before the next test's server
    }
}
