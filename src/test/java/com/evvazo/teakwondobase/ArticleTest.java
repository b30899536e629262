/*
 * Drives the app through Robolectric as a user would: it starts MainActivity, clicks a row and
 * builds a fully set-up ShowContent from the Intent the launcher asked to start. The tests rest on
 * the bundled database. The first row is chapter 1, whose articles in order are 准备姿势, 前行步 and 马步,
 * and only the first of these has a picture.
 */
package com.evvazo.teakwondobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The articles, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Kept so a test can drive later lifecycle steps, such as destroy, on the activity openChapter
     * built.
     */
    private ActivityController<ShowContent> controller;

    /** Starts the launcher, taps its entry at position and opens the ShowContent it asks for. */
    private ShowContent openChapter(int position) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity sets a bare ListView as its content, so it is the first child of the
        // android.R.id.content frame.
        ListView lv = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The null view is enough because the launcher's listener reads only the position.
        lv.performItemClick(null, position, position);
        // Robolectric does not switch activities; getNextStartedActivity returns the Intent passed
        // to startActivity, which then builds ShowContent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(ShowContent.class, intent).setup();
        return controller.get();
    }

    private String text(ShowContent activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherCopiesTheDatabaseAndOpensAChapterAtItsFirstArticle() {
        ShowContent activity = openChapter(0);
        assertTrue(activity.getDatabasePath("appdata.s3db").exists());
        assertEquals("1", activity.getIntent().getStringExtra("chapterNo"));
        assertEquals("准备姿势", text(activity, R.id.txt_title));
        assertTrue(text(activity, R.id.txt).startsWith("两脚分开与肩同宽"));
        ImageView iv = activity.findViewById(R.id.iv);
        assertEquals(View.VISIBLE, iv.getVisibility());
        assertEquals(R.raw.pic_stance, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pagingStaysWithinTheChapterAndToastsAtBothEnds() {
        ShowContent activity = openChapter(0);
        // Paging back from the first article only toasts and keeps the title, and the later steps
        // show that paging stops at the last article rather than wrapping.
        activity.findViewById(R.id.btn_pre).performClick();
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        assertEquals("准备姿势", text(activity, R.id.txt_title));

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("前行步", text(activity, R.id.txt_title));
        assertEquals(View.GONE, activity.findViewById(R.id.iv).getVisibility());
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("马步", text(activity, R.id.txt_title));
        assertEquals(View.GONE, activity.findViewById(R.id.iv).getVisibility());
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals("马步", text(activity, R.id.txt_title));

        activity.findViewById(R.id.btn_pre).performClick();
        assertEquals("前行步", text(activity, R.id.txt_title));
    }

    @Test
    public void upButtonClosesTheArticleAndItsDatabase() throws Exception {
        ShowContent activity = openChapter(0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        controller.destroy();
        // db is a private field of ShowContent, read by reflection to check that destroying the
        // activity closed its database.
        java.lang.reflect.Field db = ShowContent.class.getDeclaredField("db");
        db.setAccessible(true);
        assertFalse(((android.database.sqlite.SQLiteDatabase) db.get(activity)).isOpen());
    }
}
