/*
 * Exercises the video list end to end. Each test sets the youku.openapi system property to a local
 * address, either an OpenApiStub process fed a data file or a port with nothing listening. It then
 * opens VideoListActivity from the launcher's last row and waits for its background work. Stub
 * processes are collected in one list and all stopped after the last test of the class.
 */
package com.evvazo.teakwondobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The videos, started from the launcher's video entry against stubs/OpenApiStub. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final List<Process> stubs = new ArrayList<Process>();

    /** Starts the stub with the given data file and points the app at it. */
    private static void useStub(String dataFile) throws Exception {
        // Runs the stub as a single-file Java source with the current JVM's java binary on port 0,
        // so the OS picks a free port. Stderr is merged into stdout so one reader sees it all.
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OpenApiStub.java",
                "0", dataFile).redirectErrorStream(true).start();
        stubs.add(stub);
        // Blocks until the stub prints its first line, the "listening on PORT" banner written
        // after server.start, so the port is known and the server is accepting before the test
        // goes on.
        String listening = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        System.setProperty("youku.openapi", "http://127.0.0.1:" + listening.replace("listening on ", ""));
    }

    @AfterClass
    public static void stopStubs() {
        for (Process stub : stubs) stub.destroy();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s. Idling the main looper each turn runs Runnables posted
        // from background threads, such as AsyncImageLoader's, which the test thread would not
        // otherwise run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the launcher, taps its last entry and opens the VideoListActivity it asks for. */
    private VideoListActivity openVideoList() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView entries = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The video row is the last entry, after one row per chapter.
        int last = entries.getCount() - 1;
        entries.performItemClick(null, last, last);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheVideosWithThumbnailsAndATapPlaysOne() throws Exception {
        useStub("stubs/playlists.tsv");
        final VideoListActivity activity = openVideoList();
        final ListView lv = activity.findViewById(R.id.lv);
        // Three rows are asserted for stubs/playlists.tsv, and ll_main turning visible marks the
        // answer as shown.
        waitFor(() -> activity.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE && lv.getChildCount() == 3);

        View row = lv.getChildAt(1);
        assertEquals("前踢教学", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        final ImageView thumbnail = row.findViewById(R.id.iv);
        // Waits until the thumbnail no longer comes from the loadingfont resource, meaning the
        // downloaded picture has been set.
        waitFor(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.loadingfont);
        assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.iv).getVisibility());

        lv.performItemClick(row, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("XNTAwMDAwMDAy", intent.getStringExtra("vid"));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://player.youku.com/embed/XNTAwMDAwMDAy", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void failedRequestToastsAndShowsNoData() throws Exception {
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // request fails with a refused connection.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("youku.openapi", "http://127.0.0.1:" + closed.getLocalPort());
        final VideoListActivity activity = openVideoList();
        waitFor(() -> activity.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("网速不给力哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("查询不到相关数据！", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerWithoutVideosShowsNoDataWithoutToast() throws Exception {
        // An empty data file makes the stub answer with its error body, which must show as no data
        // and raise no network toast.
        File empty = File.createTempFile("playlists", ".tsv");
        empty.deleteOnExit();
        useStub(empty.getPath());
        final VideoListActivity activity = openVideoList();
        waitFor(() -> activity.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("查询不到相关数据！", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }
}
