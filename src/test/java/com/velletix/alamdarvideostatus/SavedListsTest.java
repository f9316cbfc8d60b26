/*
 * Robolectric tests of the liked and downloaded video screens opened from MainActivity's buttons.
 * Records are inserted through DatabaseHelper, and the screen is built from the intent its button
 * starts. Its grid is laid out by hand so rows exist to click. Opening, unliking, sharing and
 * deleting are then checked against the database and a real file under /sdcard.
 */
package com.velletix.alamdarvideostatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Activity.UrlViewMainActivity;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.dbhelper.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedListsTest extends TestSupport {
    private final File sdcard = new File("/sdcard"), dir = new File(sdcard, "Video Song Status");
    /**
     * JUnit builds a new instance for each test, so these record the state before that test.
     * removeFiles deletes a folder only if it did not exist beforehand.
     */
    private final boolean hadSdcard = sdcard.exists(), hadDir = dir.exists();
    private final File clip = new File(dir, "Lantern Festival.mp4");
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @After
    public void removeFiles() {
        clip.delete();
        if (!hadDir) dir.delete();
        if (!hadSdcard) sdcard.delete();
    }

    private static Result video(String id, String title, String category) {
        Result r = new Result();
        r.setVid(id);
        r.setVideo_title(title);
        r.setCategory_name(category);
        // The URL is derived from the id and the thumbnail is fixed, so two videos differ only in
        // id, title and category.
        r.setVideo_url("http://media.example/videos/clip" + id + ".mp4");
        r.setVideo_thumbnail_b("thumb_b.png");
        r.setTotel_likes("12");
        r.setTotel_viewer("120");
        r.setTotel_down("4");
        return r;
    }

    /** Opens the screen as MainActivity's button starts it. */
    private Activity open(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The started intent names the activity class, which is loaded by name, so one helper
        // serves either button.
        return (Activity) Robolectric.buildActivity(forName(started), started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> forName(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion error instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.videoGridRecyclerView);
        rv.measure(0, 0);
        // A height of 2000 pixels lets every inserted row be laid out, so child indexes cover the
        // whole of these short lists.
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    private static void assertOpensVideo(Activity a, View row, String id) {
        row.findViewById(R.id.img).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UrlViewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("video_id"));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_header)).getText().toString();
    }

    private static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title(rv.getChildAt(i)).equals(title)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void likedVideosOpenAndUnlike() throws Exception {
        db.insertLike(video("1", "Morning Dew", "Nature"));
        // The pause of over a second separates the two likes in time, so the newest-first
        // assertion has an order to check.
        Thread.sleep(1100);
        db.insertLike(video("2", "Lantern Festival", "Travel"));
        Activity likes = open(R.id.likesbutton);
        RecyclerView rv = list(likes);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("the newest like comes first", "Lantern Festival", title(rv.getChildAt(0)));
        View row = row(rv, "Lantern Festival");
        assertOpensVideo(likes, row, "2");

        // Unliking must drop the record, and the list, laid out again, must keep only the other
        // video.
        row.findViewById(R.id.iv_like).performClick();
        assertFalse(db.checkIsHistory("2", "Travel", "Lantern Festival"));
        rv = list(likes);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Morning Dew", title(rv.getChildAt(0)));

        likes.findViewById(R.id.back).performClick();
        assertTrue(likes.isFinishing());
    }

    @Test
    public void downloadedVideoOpensSharesAndDeletes() throws Exception {
        db.insertDownload(video("2", "Lantern Festival", "Travel"));
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // The file name matches the title, as the expected share URI below shows, and the delete
        // step must remove this same file.
        assertTrue(clip.createNewFile());
        Activity downloads = open(R.id.downloadsbutton);
        View row = row(list(downloads), "Lantern Festival");
        assertOpensVideo(downloads, row, "2");

        row.findViewById(R.id.iv_wa).performClick();
        Intent share = shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The stream must be a FileProvider content URI under the root path with spaces
        // percent-encoded, not a file URI.
        assertEquals(Uri.parse("content://com.velletix.alamdarvideostatus.fileprovider/root/sdcard/Video%20Song%20Status/Lantern%20Festival.mp4"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.ic_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted before the database, file
        // and empty-text checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(db.checkIsDownloaded("2", "Travel", "Lantern Festival"));
        assertFalse(clip.exists());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.txtNoResultFound).getVisibility());

        downloads.findViewById(R.id.back).performClick();
        assertTrue(downloads.isFinishing());
    }

    @Test
    public void answeringNoKeepsTheDownload() throws Exception {
        db.insertDownload(video("2", "Lantern Festival", "Travel"));
        assertTrue(dir.mkdirs() || dir.isDirectory());
        assertTrue(clip.createNewFile());
        Activity downloads = open(R.id.downloadsbutton);
        list(downloads).getChildAt(0).findViewById(R.id.ic_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering no must leave the record, the file and the single list entry in place.
        assertTrue(db.checkIsDownloaded("2", "Travel", "Lantern Festival"));
        assertTrue(clip.exists());
        assertEquals(1, list(downloads).getAdapter().getItemCount());
    }

    @Test
    public void emptyListsShowNoResult() {
        // With nothing inserted, each screen must show the no-result text and hide the grid.
        for (int button : new int[]{R.id.likesbutton, R.id.downloadsbutton}) {
            Activity screen = open(button);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoResultFound).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.videoGridRecyclerView).getVisibility());
        }
    }

    /** A liked video without a thumbnail, bound to a holder that showed another video. */
    @Test
    public void likedRowWithoutThumbnailShowsAndOpensItsOwnVideo() {
        db.insertLike(video("1", "Morning Dew", "Nature"));
        Result bare = video("2", "Lantern Festival", "Travel");
        bare.setVideo_thumbnail_b(null);
        db.insertLike(bare);
        Activity likes = open(R.id.likesbutton);
        RecyclerView rv = list(likes);
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row(rv, "Morning Dew"));
        // With two rows, 1 minus the holder's position is the other row. The Morning Dew holder is
        // rebound to Lantern Festival, whose thumbnail is null, and both its title and its tap
        // target must follow the new binding.
        rv.getAdapter().bindViewHolder(holder, 1 - holder.getAdapterPosition());
        assertEquals("Lantern Festival", title(holder.itemView));
        assertOpensVideo(likes, holder.itemView, "2");
    }
}
