/*
 * Opens the video screen, UrlViewMainActivity, the way a list row does: it finds the video's
 * Result in the stub's latest pages and passes it, with the id, as extras. The tests then check
 * the counts, the related list, the player, likes, downloads, sharing, navigation and permission
 * handling. Each test turns on the stub's request log by reflection and routes System.out into a
 * buffer, so asked() can tell which API and media requests went out. Downloads go through a
 * DownloadManager shadow that accepts the app's own public folder, and tearDown removes the files
 * and folders that tests leave behind.
 */
package com.velletix.alamdarvideostatus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.velletix.alamdarvideostatus.Activity.CatWiseVideosActivity;
import com.velletix.alamdarvideostatus.Activity.CategoriesActivity;
import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Activity.SplashActivity;
import com.velletix.alamdarvideostatus.Activity.UrlViewMainActivity;
import com.velletix.alamdarvideostatus.Adapter.VideosPaginationAdapter;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.Model.Videos;
import com.velletix.alamdarvideostatus.dbhelper.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;
import stubserver.StubApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video screen, opened with the intent a list row's tap builds, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest extends TestSupport {
    /**
     * Downloads land in this public folder, each named after the video title plus ".mp4".
     */
    static final File DIR = new File("/sdcard/Video Song Status/");
    /**
     * Collects everything printed to System.out during a test, the stub's log lines among them.
     */
    final ByteArrayOutputStream stubLog = new ByteArrayOutputStream();
    /**
     * Keeps the real stream so that tearDown can put it back.
     */
    final PrintStream out = System.out;

    /** Turns on the stub's own request log and keeps what it prints. */
    @Before
    public void setUp() throws Exception {
        // verbose is a private field, so reflection sets it on the server instance running now.
        Field log = StubApiServer.class.getDeclaredField("verbose");
        log.setAccessible(true);
        log.set(server, true);
        // Autoflush makes each println reach the buffer at once, so asked() sees it as soon as it
        // is printed.
        System.setOut(new PrintStream(stubLog, true));
        VideosPaginationAdapter.likecount = 1; // its start value; the static outlives a test
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allows it
    }

    @After
    public void tearDown() {
        // Restores stdout first, so that nothing printed later is captured into a dead buffer.
        System.setOut(out);
        // Covers every name the tests save under; deleting a file that does not exist just returns
        // false.
        for (String name : new String[]{"Morning Dew", "Guitar Strum", "Forest Walk", "Violin Notes"}) {
            new File(DIR, name + ".mp4").delete();
        }
        // the screen makes the folder; both go when empty
        DIR.delete();
        DIR.getParentFile().delete();
    }

    /**
     * Android before 10, and the legacy storage an app targeting API 23 keeps, let a download go
     * to any public folder; Robolectric's request accepts only the standard ones.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Robolectric injects the real Request behind this shadow, so the method can return it and
         * the caller's builder chain keeps working.
         */
        @RealObject DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String name) {
            // Resolves the named folder under external storage and creates it when it is missing.
            File folder = Environment.getExternalStoragePublicDirectory(dir);
            folder.mkdirs();
            // Records the file as the request's destination, which savedAs reads back from the
            // request's shadow.
            setDestinationFromBase(folder, name);
            return request;
        }
    }

    static UrlViewMainActivity build(String id) throws Exception {
        Result result = null;
        // Walks the latest pages from 1 until one of them lists the id. URL.openStream uses the
        // http.proxy properties, so these reads reach the stub as well.
        for (int page = 1; result == null; page++) {
            URL url = new URL("http://api.example/video_song_status/api.php?latest_video&page=" + page);
            // Gson parses each page into the same Videos model that the app uses.
            for (Result r : new Gson().fromJson(new InputStreamReader(url.openStream()), Videos.class).getResults()) {
                if (r.getVid().equals(id)) result = r;
            }
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UrlViewMainActivity.class);
        i.putExtra("video_id", id);
        // The Result is passed as a Serializable under resultModel, next to video_id, matching
        // what a tap on a list row sends.
        i.putExtra("resultModel", result);
        return Robolectric.buildActivity(UrlViewMainActivity.class, i).setup().get();
    }

    /** Waits for the related list and lays it out. */
    static UrlViewMainActivity open(String id) throws Exception {
        UrlViewMainActivity a = build(id);
        RecyclerView rv = a.findViewById(R.id.recyclerViewRelated);
        // Waits until the related-videos answer has filled the adapter.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        // Measuring at a fixed 480-pixel width with an unspecified height, then laying out 8000
        // pixels tall, gives every related row a child view. That lets getChildAt and
        // findViewHolderForAdapterPosition reach them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 480, 8000);
        return a;
    }

    /** The texts of the given views, space-separated. */
    static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // Each text gets a leading space, and substring(1) drops the first one. For example, City
        // Lights with 84, 845 and 33 gives "City Lights 84 845 33". At least one id is needed, or
        // substring throws.
        for (int id : ids) s.append(' ').append(((TextView) v.findViewById(id)).getText());
        return s.substring(1);
    }

    static int icon(Activity a, int id) {
        // The drawable's shadow records the resource id it was created from, which tells which
        // icon is shown.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static long rows(Context c, String table) {
        // Counts the rows of one table in the app's DatabaseHelper database.
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(c).getReadableDatabase(), table);
    }

    static String started(Activity a) {
        // Consumes the next started intent, so a following call sees the one after it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for the chooser the screen starts and returns the intent it offers. */
    static Intent shared(Activity a) throws Exception {
        ShadowActivity s = shadowOf(a);
        waitUntil(() -> s.peekNextStartedActivity() != null);
        Intent chooser = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent is what
        // the tests check.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void toasted(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    boolean asked(String request) {
        // The newline anchors the match at the end of a logged line. So "api.php?video_id=1" does
        // not match a line ending in "video_id=10".
        return stubLog.toString().contains(request + "\n");
    }

    @Test
    public void opensWithCountsRelatedListAndExoPlayer() throws Exception {
        UrlViewMainActivity a = open("2");
        View screen = a.getWindow().getDecorView();
        // Title, likes, views and downloads of video 2, read from the screen in that order.
        assertEquals("City Lights 84 845 33", text(screen, R.id.playedvideoname, R.id.tv_like, R.id.tv_view, R.id.tv_download));
        assertTrue(asked("api.php?video_id=2"));
        // Video 2 has four related videos.
        assertEquals(4, a.<RecyclerView>findViewById(R.id.recyclerViewRelated).getAdapter().getItemCount());

        // Advances the looper clock by 200 ms, so that posted and slightly delayed work runs
        // before the player's URL is read.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("http://media.example/videos/clip2.mp4", a.<JZVideoPlayerStandard>findViewById(R.id.videoplayer).getCurrentUrl());
        // The app's ExoPlayer-based media interface must be the one installed in the player
        // library's manager.
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof JZExoPlayer);
        // A display would hand the player's TextureView its surface; Robolectric draws nothing.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        // Once it has a surface, the player fetches the media through the proxy, and the stub logs
        // the full GET line.
        waitUntil(() -> asked("GET http://media.example/videos/clip2.mp4"));
    }

    @Test
    public void noConnectionToastsAndAsksNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the screen shows its toast during setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UrlViewMainActivity a = build("1");
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // A full second of looper time passes, yet no related rows arrive and no request for video
        // 1 is logged.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, a.<RecyclerView>findViewById(R.id.recyclerViewRelated).getAdapter().getItemCount());
        assertFalse(asked("api.php?video_id=1"));
    }

    @Test
    public void relatedRowsShowTheirVideoSwitchThePlayerOpenTheirCategoryAndLike() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Running Splash first is what makes the related rows carry banners below.
        waitUntil(() -> splash.peekNextStartedActivity() != null); // the settings are read
        UrlViewMainActivity a = open("4");
        RecyclerView rv = a.findViewById(R.id.recyclerViewRelated);
        View row0 = rv.getChildAt(0), row1 = rv.getChildAt(1);
        assertEquals("Violin Notes", text(row0, R.id.videotitle));
        assertEquals("Guitar Strum Music", text(row1, R.id.videotitle, R.id.tv_categories));
        // Row 0 holds an AdView in its ad slot, while row 1's slot is gone.
        assertTrue(((ViewGroup) row0.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, row1.findViewById(R.id.ad_layout).getVisibility());

        Files.write(new File(DIR, "Guitar Strum.mp4").toPath(), new byte[1]); // downloaded before
        // A down event and an up event 50 ms apart, 10 px inside row 1, send the tap through the
        // RecyclerView's own touch dispatch, as a finger would.
        float x = row1.getX() + 10, y = row1.getY() + 10;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The player switches to Guitar Strum's media.
        assertEquals("http://media.example/videos/clip3.mp4", a.<JZVideoPlayerStandard>findViewById(R.id.videoplayer).getCurrentUrl());
        View screen = a.getWindow().getDecorView();
        // The title and the three counts now show the tapped video's values.
        assertEquals("Guitar Strum 26 266 10", text(screen, R.id.videocategory, R.id.tv_like, R.id.tv_view, R.id.tv_download));
        // Because its file already exists in DIR, the download icon shows done.
        assertEquals(R.drawable.ic_done, icon(a, R.id.iv_download));

        // Tapping a related row's category label opens that category, Music with id 3.
        row1.findViewById(R.id.tv_categories).performClick();
        Intent cat = shadowOf(a).getNextStartedActivity();
        assertEquals(CatWiseVideosActivity.class.getName(), cat.getComponent().getClassName());
        assertEquals("3 Music", cat.getStringExtra("cat_id") + " " + cat.getStringExtra("cat_name"));

        rv.getChildAt(2).findViewById(R.id.listmore).performClick(); // Drum Groove, likes "1"
        toasted("You have liked this video");
        // The like is sent for video 9, which is Drum Groove.
        assertTrue(asked("api.php?video_id_like=9"));
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 480, 8000); // the click's full rebind
        // After the full rebind, the holder at position 2 shows the red heart.
        RecyclerView.ViewHolder liked = rv.findViewHolderForAdapterPosition(2);
        ImageView heart = liked.itemView.findViewById(R.id.listmore);
        assertEquals(R.drawable.ic_like_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        rv.getAdapter().bindViewHolder(liked, 1); // its holder recycled for another video
        // Bound to another video, the same heart view goes back to the plain icon.
        assertEquals(R.drawable.ic_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void likeAndUnlike() throws Exception {
        UrlViewMainActivity a = open("1");
        // The tap turns the icon red at once and stores one row in video_like.
        a.findViewById(R.id.iv_like).performClick();
        assertEquals(R.drawable.ic_like_red, icon(a, R.id.iv_like));
        assertEquals(1, rows(a, "video_like"));
        toasted("You have liked this video");
        assertTrue(asked("api.php?video_id_like=1"));
        // A second screen for the same video reads the stored like and starts with the red icon.
        UrlViewMainActivity b = open("1");
        assertEquals(R.drawable.ic_like_red, icon(b, R.id.iv_like));

        VideosPaginationAdapter.likecount = 1; // the app starts again; the like is kept
        // A second tap unlikes the video: the icon turns plain and the stored row is removed.
        b.findViewById(R.id.iv_like).performClick();
        assertEquals(R.drawable.ic_like, icon(b, R.id.iv_like));
        assertEquals(0, rows(b, "video_like"));
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void downloadWritesTheFileRecordsAndReportsIt() throws Exception {
        UrlViewMainActivity a = open("1");
        a.findViewById(R.id.iv_download).performClick();
        // The icon turns to done only when the download completes.
        waitUntil(() -> icon(a, R.id.iv_download) == R.drawable.ic_done);
        assertTrue(ShadowToast.showedToast("Downloaded"));
        // The saved file holds exactly the stub's media bytes and is named after the video's
        // title.
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/clip1.mp4").toPath()),
                Files.readAllBytes(new File(DIR, "Morning Dew.mp4").toPath()));
        // The download is recorded locally and also counted through the API.
        assertEquals(1, rows(a, "video_download"));
        toasted("Your download has been counted");
        assertTrue(asked("api.php?video_id_download=1"));
        UrlViewMainActivity again = open("1");
        // Reopening the video shows done and disables the button.
        assertEquals(R.drawable.ic_done, icon(again, R.id.iv_download));
        assertFalse(again.findViewById(R.id.iv_download).isEnabled());

        UrlViewMainActivity b = open("3");
        // The bottom sheet's download closes the sheet and saves video 3, Forest Walk.
        b.findViewById(R.id.ll_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bottomdownload).performClick();
        assertFalse(sheet.isShowing());
        waitUntil(() -> icon(b, R.id.iv_download) == R.drawable.ic_done);
        assertTrue(new File(DIR, "Forest Walk.mp4").exists());
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void sheetDownloadsThenSharesThroughTheFileProviderAndCopiesTheLink() throws Exception {
        UrlViewMainActivity a = open("1");
        a.findViewById(R.id.ll_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View view = sheet.getWindow().getDecorView();
        // Before any download, the sheet offers "Download".
        assertEquals("Download", text(view, R.id.tv_download));
        // The content URI the app's FileProvider gives for the saved file, with the spaces
        // percent-encoded.
        Uri file = Uri.parse("content://com.velletix.alamdarvideostatus.fileprovider/root/sdcard/Video%20Song%20Status/Morning%20Dew.mp4");
        sheet.findViewById(R.id.bottomshare).performClick();
        // Sharing first downloads the file and then offers it through a chooser with no fixed
        // package.
        Intent send = shared(a);
        assertNull(send.getPackage());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(DIR, "Morning Dew.mp4").exists());

        a.findViewById(R.id.ll_more).performClick();
        // After the download, the same sheet view reads "Downloaded".
        assertEquals("Downloaded", text(view, R.id.tv_download));
        int[] buttons = {R.id.bottomwhatsappiv, R.id.bottomfacebookiv, R.id.bottominstagramiv};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        // Each of the three app buttons sends the same file, each to its own fixed package.
        for (int i = 0; i < 3; i++) {
            sheet.findViewById(buttons[i]).performClick();
            send = shared(a);
            assertEquals(apps[i], send.getPackage());
            assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // Copy link puts the media URL on the clipboard and also starts a chooser that carries the
        // URL as text.
        sheet.findViewById(R.id.bottomcopylink).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://media.example/videos/clip1.mp4", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("http://media.example/videos/clip1.mp4", shared(a).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeCategoryAndBackButtons() throws Exception {
        UrlViewMainActivity a = open("1");
        // Home starts MainActivity.
        a.findViewById(R.id.homebutton).performClick();
        assertEquals(MainActivity.class.getName(), started(a));
        a.findViewById(R.id.cate_btn).performClick();
        // The category button starts CategoriesActivity and finishes the screen.
        assertEquals(CategoriesActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
        UrlViewMainActivity b = open("1");
        // Back only finishes the screen.
        b.findViewById(R.id.gobackbtn).performClick();
        assertTrue(b.isFinishing());
    }

    /** A rebound even row keeps one banner. */
    @Test
    public void reboundRelatedRowKeepsOneBanner() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Running Splash first turns the banners on.
        waitUntil(() -> splash.peekNextStartedActivity() != null); // banners on
        RecyclerView rv = open("1").findViewById(R.id.recyclerViewRelated);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        // Binding position 0 again to the same holder must not add a second AdView.
        rv.getAdapter().bindViewHolder(h, 0);
        assertEquals(1, ((ViewGroup) h.itemView.findViewById(R.id.ad_layout)).getChildCount());
    }

    /** The name the screen's last DownloadManager request saves to. */
    static String savedAs(Activity a) {
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Reads the last request the DownloadManager shadow recorded; the last segment of its
        // destination URI is the file name.
        return shadowOf(dm.getRequest(dm.getRequestCount() - 1)).getDestination().getLastPathSegment();
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void downloadBeforeTheVideosAnswerSavesTheOpenedVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // no answer comes
        // With no network, the related list never loads, so only the Result from the intent is
        // available.
        UrlViewMainActivity a = build("1");
        a.findViewById(R.id.iv_download).performClick();
        waitUntil(() -> icon(a, R.id.iv_download) == R.drawable.ic_done);
        assertTrue(new File(DIR, "Morning Dew.mp4").exists());
        // The file is saved under the opened video's title.
        assertEquals("Morning Dew.mp4", savedAs(a));
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void aFailedDownloadShowsAFailure() throws Exception {
        UrlViewMainActivity a = open("1");
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so the download's connection fails.
        System.setProperty("http.proxyPort", "1"); // the network drops
        try {
            a.findViewById(R.id.iv_download).performClick();
            toasted("Download failed");
        } finally {
            // Restores the proxy port even when the toast never comes.
            System.setProperty("http.proxyPort", port);
        }
        // After the failure, the icon stays on download and no row is recorded.
        assertEquals(R.drawable.ic_download, icon(a, R.id.iv_download));
        assertEquals(0, rows(a, "video_download"));
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void aRelatedVideoNotSavedIsSavedUnderItsOwnNameBeforeSharing() throws Exception {
        UrlViewMainActivity a = open("4");
        RecyclerView rv = a.findViewById(R.id.recyclerViewRelated);
        Files.write(new File(DIR, "Guitar Strum.mp4").toPath(), new byte[1]); // downloaded before
        long t = SystemClock.uptimeMillis();
        // Taps Guitar Strum and then Violin Notes, spacing the two taps a second apart in event
        // time.
        for (int row : new int[]{1, 0}) { // Guitar Strum, then Violin Notes
            View v = rv.getChildAt(row);
            float x = v.getX() + 10, y = v.getY() + 10;
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            t += 1000;
        }
        assertEquals("Violin Notes", text(a.getWindow().getDecorView(), R.id.videocategory));
        a.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomshare).performClick();
        shared(a);
        assertTrue(new File(DIR, "Violin Notes.mp4").exists());
        // The share saves Violin Notes under its own name, even though Guitar Strum was the
        // earlier video and was already saved.
        assertEquals("Violin Notes.mp4", savedAs(a));
    }

    @Test
    public void storageDeniedForGoodIsNotAskedAgain() throws Exception {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With the permission denied, building the screen records a permission request as an
        // activity started for result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        UrlViewMainActivity a = build("1");
        ShadowActivity s = shadowOf(a);
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{storage})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        // A plain denial, while a rationale may still be shown, makes the screen ask again.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, denied); // a plain denial
        Intent again = s.getNextStartedActivityForResult().intent;
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        // The second denial comes with no rationale allowed, which is the "don't ask again" case;
        // after it, no new request may be started.
        s.receiveResult(again, Activity.RESULT_OK, denied); // with "don't ask again"
        assertNull(s.peekNextStartedActivityForResult());
    }
}
