/*
 * Robolectric tests drive the home screen and everything it opens: the home buttons and exit
 * dialog, the storage permission check, the more-apps feed, sharing and deleting saved videos, and
 * the theme list. setUp resets the state that tests would otherwise share: the static effectList,
 * the "photoeditor.feed" system property and the files in the creations folder. Each test calls
 * serve before building StartActivity, so the screen fetches its feed from a local HttpServer that
 * tearDown stops. Started screens are read in order from Robolectric's queue of started intents
 * through next and startNext, so each click's intent must be read before the next click's intent
 * is checked.
 */
package com.velritro.photoeditor.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.velritro.photoeditor.ly.activities.ImageSelectActivity;
import com.velritro.photoeditor.ly.activities.MyCreationActivity;
import com.velritro.photoeditor.ly.activities.ShareVideoActivity;
import com.velritro.photoeditor.ly.activities.StartActivity;
import com.velritro.photoeditor.ly.activities.ThemeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import storage.ThemeStorage;

/** Home screen, more-apps feed, share screen, my creations, theme store. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The app's package id; store links, the share text and the file provider authority are all
     * checked against it.
     */
    private static final String PKG = "com.velritro.photoeditor.ly";
    /**
     * Set only by serve, so it stays null in tests without a feed, and tearDown has to check it.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        TestSupport.device();
        // The feed list is static and only fetched while empty; each test starts with no feed.
        StartActivity.effectList.clear();
        // Tests that never call serve get a feed address on local port 1, which the test server
        // never binds; serve overwrites the property with its own port.
        System.setProperty("photoeditor.feed", "http://127.0.0.1:1/none");
        // Videos left by an earlier test would change the row counts and order asserted below;
        // listFiles returns null while the folder does not exist yet.
        File[] old = ThemeStorage.getCreationsDir().listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) closes the server without waiting for open exchanges to finish.
            server.stop(0);
        }
        System.clearProperty("photoeditor.feed");
    }

    @Test
    public void homeButtonsAndExitDialog() throws Exception {
        // setup() takes the activity through create, start and resume, so click listeners and the
        // feed request are in place before any click.
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // isShown is true only if the view and all its ancestors are visible.
        for (int id : new int[] {R.id.dSingleImage, R.id.dPhotoVideo, R.id.dSelectVideo, R.id.dCreation, R.id.dShare, R.id.dRate}) {
            assertTrue(a.findViewById(id).isShown());
        }
        a.findViewById(R.id.dSingleImage).performClick();
        // The home screen stays current after a click because Robolectric only records the started
        // intent; next takes that intent off the queue and checks its target.
        next(a, ImageSelectActivity.class);
        // photoVideoMode is static and carries over between clicks, so the order matters: the
        // single-image button must leave it false and the photo-video button must set it true.
        assertFalse(StartActivity.photoVideoMode);
        a.findViewById(R.id.dPhotoVideo).performClick();
        next(a, ImageSelectActivity.class);
        assertTrue(StartActivity.photoVideoMode);
        a.findViewById(R.id.dCreation).performClick();
        next(a, MyCreationActivity.class);

        a.findViewById(R.id.dShare).performClick();
        Intent share = next(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with the web store link built from PKG.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + PKG));
        a.findViewById(R.id.dRate).performClick();
        assertEquals("market://details?id=" + PKG, next(a).getDataString());

        // Select video: the picker (444); EffectsTest follows a picked video into the editor.
        a.findViewById(R.id.dSelectVideo).performClick();
        // The video picker is started for a result with request code 444, and the outer intent
        // carries the real pick request in EXTRA_INTENT.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(444, pick.requestCode);
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, inner.getAction());
        assertEquals("video/*", inner.getType());

        // Back: the exit dialog; no stays, rate opens the store, yes leaves.
        a.onBackPressed();
        // getLatestDialog returns the dialog shown most recently, so it is fetched again after
        // each back press.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.dNo).performClick();
        assertFalse(d.isShowing());
        // "No" dismisses the dialog and leaves the activity running.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dRate).performClick();
        assertFalse(d.isShowing());
        // The dialog's rate button both dismisses the dialog and opens the same market link as the
        // home rate button.
        assertEquals("market://details?id=" + PKG, next(a).getDataString());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dYes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedPermissionShowsToastAndGoesNowhere() {
        // Both storage permissions are denied before the screen is built, so each gated button
        // should show a toast and start nothing.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int id : new int[] {R.id.dSingleImage, R.id.dPhotoVideo, R.id.dSelectVideo, R.id.dCreation}) {
            // The toast state is reset on every turn so that the text checked comes from this
            // click and not from the previous one.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("Allow Permission First !", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void moreAppsFeedFilteredShownAndOpened() throws Exception {
        // Of the five entries, Self (web store link) and SelfMarket (market link) point back at
        // this app; the list should keep only Alpha, Beta and Gamma, in feed order.
        serve(200, "{\"apicall\":["
                + entry("Alpha", "https://example.org/alpha") + ","
                + entry("Self", "https://play.google.com/store/apps/details?id=" + PKG) + ","
                + entry("Beta", "https://example.org/beta") + ","
                + entry("SelfMarket", "market://details?id=" + PKG) + ","
                + entry("Gamma", "https://example.org/gamma") + "]}");
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recAds);
        // The feed loads off the main thread; idleUntil keeps idling for up to 10000 ms until the
        // adapter holds the three filtered entries.
        TestSupport.idleUntil("feed", 10000, () -> list.getAdapter().getItemCount() == 3);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(RecyclerView.HORIZONTAL, grid.getOrientation());
        // The list is given a 1000 by 600 size so that rows are laid out; RecyclerView creates no
        // view holders until it has done a layout.
        TestSupport.layout(list, 1000, 600);
        String[] names = {"Alpha", "Beta", "Gamma"};
        for (int i = 0; i < names.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        }
        // Position 1 after filtering is Beta, while in the raw feed it is Self, so opening Beta's
        // link shows that clicks map to the filtered list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = next(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.org/beta"), open.getData());
        // The more-apps section stays visible when the feed loads.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linAds).getVisibility());
    }

    @Test
    public void failedFeedHidesMoreApps() throws Exception {
        serve(500, "down");
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A 500 response must hide the whole more-apps section, and no entries may be stored.
        TestSupport.idleUntil("linAds hidden", 10000, () -> a.findViewById(R.id.linAds).getVisibility() == View.GONE);
        assertEquals(0, StartActivity.effectList.size());
    }

    @Test
    public void shareFromMyCreation() throws Exception {
        // One real mp4 is placed in the creations folder, with a modified time of 1,000,000 ms.
        File video = creation("share.mp4", 1_000_000L);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.dCreation).performClick();
        MyCreationActivity m = TestSupport.startNext(MyCreationActivity.class);
        RecyclerView grid = m.findViewById(R.id.dCreationGrid);
        TestSupport.layout(grid, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dVideoIcon).performClick();
        // The local startNext is used so that the controller can later pause, stop and destroy
        // this share screen.
        ActivityController<ShareVideoActivity> shareScreen = startNext(ShareVideoActivity.class);
        ShareVideoActivity s = shareScreen.get();
        assertEquals(video.getAbsolutePath(), s.getIntent().getStringExtra("filepath"));
        // The player must load the same path that arrived in the "filepath" extra.
        assertEquals(video.getAbsolutePath(), s.videoPlayer.getCurrentUrl());

        // Only a stand-in WhatsApp that takes videos is installed; unresolved intents throw.
        ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "video/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(TestSupport.app().getPackageManager()).addActivityIfNotPresent(wa);
        shadowOf(TestSupport.app().getPackageManager()).addIntentFilterForActivity(wa, filter);
        // With checkActivities(true), startActivity throws for any intent that no activity
        // resolves, so the dFacebook and dInstagram buttons must check for the app and only show
        // their toasts.
        shadowOf(TestSupport.app()).checkActivities(true);

        s.findViewById(R.id.dWhatsapp).performClick();
        Intent sent = next(s);
        assertEquals("com.whatsapp", sent.getPackage());
        assertSharesFile(sent, video);
        s.findViewById(R.id.dFacebook).performClick();
        assertEquals("Facebook have not been installed.", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.dInstagram).performClick();
        assertEquals("instagram have not been installed.", ShadowToast.getTextOfLatestToast());
        // Neither of those two buttons may have started anything.
        assertNull(shadowOf(s).getNextStartedActivity());
        s.findViewById(R.id.dMoreApp).performClick();
        Intent more = next(s);
        // The dMoreApp share names no package, so the system chooses the receiving app.
        assertNull(more.getPackage());
        assertSharesFile(more, video);

        // Opened from My creation ("backpressed"), the back icon and the back key only close it.
        s.findViewById(R.id.dBack).performClick();
        assertTrue(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
        // The finished share screen is ended before the same row is tapped again for the second
        // open.
        shareScreen.pause().stop().destroy();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dVideoIcon).performClick();
        ShareVideoActivity again = TestSupport.startNext(ShareVideoActivity.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void myCreationListsNewestFirstAndDeletes() throws Exception {
        // The files are created in the order 1, 3 and 2 million ms, so the expected rows newer,
        // middle, older can only come from sorting by modified time, newest first.
        File older = creation("older.mp4", 1_000_000L);
        File newer = creation("newer.mp4", 3_000_000L);
        File middle = creation("middle.mp4", 2_000_000L);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.dCreation).performClick();
        MyCreationActivity m = TestSupport.startNext(MyCreationActivity.class);
        RecyclerView grid = m.findViewById(R.id.dCreationGrid);
        View empty = m.findViewById(R.id.dDataNotFoundLayout);
        // The empty-state layout stays hidden while there are rows.
        assertEquals(View.GONE, empty.getVisibility());
        assertRows(grid, "newer.mp4", "middle.mp4", "older.mp4");

        // Delete asks first; "no" keeps the file.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_no).performClick();
        assertFalse(d.isShowing());
        assertTrue(middle.exists());

        // After middle is deleted, newer is at 0 and older at 1, so the next delete at position 0
        // removes newer.
        delete(grid, 1);
        assertFalse(middle.exists());
        assertRows(grid, "newer.mp4", "older.mp4");
        delete(grid, 0);
        assertFalse(newer.exists());
        assertRows(grid, "older.mp4");
        assertEquals(View.GONE, empty.getVisibility());
        // Deleting the last one shows the empty state.
        delete(grid, 0);
        assertFalse(older.exists());
        assertRows(grid);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Opened again with nothing left, it starts in the empty state; back closes it.
        start.findViewById(R.id.dCreation).performClick();
        MyCreationActivity again = TestSupport.startNext(MyCreationActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.dDataNotFoundLayout).getVisibility());
        again.findViewById(R.id.dBack).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void themeStoreOpensEmptyAndBackCloses() {
        // Nothing in the app opens this screen, so it is started directly.
        ThemeListActivity t = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
        RecyclerView list = t.findViewById(R.id.dDataListRecyclerview);
        TestSupport.layout(list, 500, 500);
        assertEquals(0, list.getChildCount());
        assertTrue(t.findViewById(R.id.dDatafound).isShown());
        t.findViewById(R.id.dBack).performClick();
        assertTrue(t.isFinishing());
    }

    /** Like TestSupport.startNext, keeping the controller so the host can end a finished screen. */
    private static <T extends Activity> ActivityController<T> startNext(Class<T> expected) {
        // The started component is checked first, and the activity is then built from that exact
        // intent so that its extras reach it.
        Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = next(a);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The message makes a missing start fail here with "nothing started" instead of a
        // NullPointerException later.
        assertTrue("nothing started", intent != null);
        return intent;
    }

    private static String entry(String name, String link) {
        // Builds one feed object with the keys apiname, apiimg and apilink; each image URL uses
        // the same port-1 address as setUp's default feed.
        return "{\"apiname\":\"" + name + "\",\"apiimg\":\"http://127.0.0.1:1/" + name + ".png\",\"apilink\":\"" + link + "\"}";
    }

    /** Serves body with the given status at /feed on this machine and points the app at it. */
    private void serve(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response has a fixed length and is not
            // chunked.
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("photoeditor.feed", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
    }

    /** A small real mp4 in the creations folder, with the given change time. */
    private static File creation(String name, long modified) throws Exception {
        File dir = ThemeStorage.getCreationsDir();
        dir.mkdirs();
        File file = new File(dir, name);
        // TestSupport.ffmpeg renders a 0.3 s, 64x48 test pattern at 10 fps in yuv420p, so the
        // creations list gets a real, playable video.
        TestSupport.ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=0.3", "-pix_fmt", "yuv420p", file.getPath());
        // The newest-first ordering depends on this time, so a failed setLastModified must fail
        // the test.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    /** The shared intent carries a content uri of the app's provider that reads back the file. */
    private static void assertSharesFile(Intent sent, File video) throws Exception {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/mp4", sent.getType());
        // Without the read grant flag, the receiving app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(PKG + ".provider", uri.getAuthority());
        try (InputStream in = TestSupport.app().getContentResolver().openInputStream(uri)) {
            // Reading the URI through the content resolver must return exactly the file's byte
            // count.
            assertEquals(video.length(), in.readAllBytes().length);
        }
    }

    private static void delete(RecyclerView grid, int position) {
        // Layout runs again before each lookup because the rows change after every delete.
        TestSupport.layout(grid, 1000, 1000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_yes).performClick();
        assertFalse(d.isShowing());
    }

    private static void assertRows(RecyclerView grid, String... names) {
        TestSupport.layout(grid, 1000, 1000);
        // The adapter count is checked first, so calling with no names asserts an empty list.
        assertEquals(names.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.dVideoName)).getText().toString());
        }
    }
}
