/*
 * Robolectric tests of the status tabs in MainActivity's bottom navigation. Each test points
 * external storage at a random folder under /tmp and writes small files into the statuses folder
 * beneath it. It then selects a tab, lays out the shared list by hand, clicks row buttons, and
 * checks the started intents, the custom toast text and the copies under Alamdar Video Status. The
 * folder is deleted after each test, so each test sees only its own files.
 */
package com.velletix.alamdarvideostatus;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velletix.alamdarvideostatus.Activity.DisplayActivity;
import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Model.ImageModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The WhatsApp status tabs of MainActivity's bottom navigation over files in the status folder. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabsTest extends TestSupport {
    // 19 characters, as the device's /storage/emulated/0, for ImageAdapter's 45-character cut
    private final File ext = new File(String.format("/tmp/wa%012x", new Random().nextLong() & 0xffffffffffffL));
    /**
     * Lives under the random storage root and does not exist until put creates it, which the
     * missing-folder test relies on.
     */
    private final File statuses = new File(ext, "WhatsApp/Media/.Statuses");
    private MainActivity main;

    @Before
    public void setUp() {
        // Storage is redirected and marked mounted before MainActivity is built, so the activity
        // sees the test folder from its first setup.
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // rm -rf is used because File.delete cannot remove a folder that still holds files.
        Runtime.getRuntime().exec(new String[]{"rm", "-rf", ext.getPath()}).waitFor();
    }

    private void put(String... names) throws Exception {
        statuses.mkdirs();
        for (String name : names) {
            // Each file holds text naming it, so a saved copy can be matched to its source by
            // content.
            Files.write(new File(statuses, name).toPath(), ("data of " + name).getBytes());
        }
    }

    private RecyclerView select(int itemId) {
        MainActivity.mBottomNavigationView.setSelectedItemId(itemId);
        // Idling the main looper lets the tab switch and any posted loading finish before the list
        // is read.
        shadowOf(getMainLooper()).idle();
        return layout((RecyclerView) main.findViewById(R.id.tVideo_rvVideosList));
    }

    private static RecyclerView layout(RecyclerView list) {
        // Both sides are measured exactly at 480 by 4000, so a two-column grid splits at 240
        // pixels and every test row is created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static void click(RecyclerView list, int row, int viewId) {
        list.getChildAt(row).findViewById(viewId).performClick();
    }

    private static String toast() {
        // The message is read from the custom toast_text view, because CustomToast puts its text
        // there and not in a plain toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void whatsAppInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Registering the package makes the package manager report it as installed. Tests that
        // skip this call take the not-installed path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Intent shared(Intent chooser, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        return share;
    }

    private void refresh() {
        SwipeRefreshLayout srl = main.findViewById(R.id.tVideo_srlVideoView);
        srl.setRefreshing(true);
        // The listener is read from SwipeRefreshLayout's private field and called directly, as a
        // swipe would, and the spinner must be off afterwards.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
        shadowOf(getMainLooper()).idle();
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void statusVideosFillTwoColumnsAndRefreshWithoutDoubles() throws Exception {
        // Three of the four files are videos by extension, so d.jpg must stay out of the video tab
        // and three rows are expected.
        put("a.mp4", "b.flv", "c.mkv", "d.jpg");
        RecyclerView list = select(R.id.nav_status_videos);
        assertEquals(3, list.getChildCount());
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        // Equal tops and a left edge at or beyond half of 480 place the first two rows side by
        // side.
        assertTrue(list.getChildAt(1).getLeft() >= 240);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iStatus_ivPlay).getVisibility());

        refresh();
        layout(list);
        // After a refresh the count is still 3, so reloading replaces the items rather than
        // appending to them.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void statusVideoRowPlaysSharesAndSaves() throws Exception {
        whatsAppInstalled();
        put("a.mp4");
        RecyclerView list = select(R.id.nav_status_videos);
        ShadowActivity shadow = shadowOf(main);
        Uri uri = Uri.fromFile(new File(statuses, "a.mp4"));

        click(list, 0, R.id.iStatus_ivLogo);
        Intent play = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(uri, play.getData());
        assertEquals("video/*", play.getType());
        click(list, 0, R.id.iStatus_ivShare);
        assertEquals(uri, shared(shadow.getNextStartedActivity(), "video/*").getParcelableExtra(Intent.EXTRA_STREAM));
        click(list, 0, R.id.iStatus_ivWhatsapp);
        assertEquals("com.whatsapp", shared(shadow.getNextStartedActivity(), "video/*").getPackage());

        // Saving must copy the file byte for byte into Alamdar Video Status/Videos under the
        // storage root.
        click(list, 0, R.id.iStatus_ivSave);
        assertEquals("Status Saved", toast());
        assertEquals("data of a.mp4", new String(Files.readAllBytes(new File(ext, "Alamdar Video Status/Videos/a.mp4").toPath())));
    }

    @Test
    public void statusImagesListAndRowOpensAndShares() throws Exception {
        whatsAppInstalled();
        put("x.jpg", "y.png", "z.jpeg", "v.mp4");
        RecyclerView list = select(R.id.nav_status_images);
        assertEquals(3, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iStatus_ivPlay).getVisibility());
        ShadowActivity shadow = shadowOf(main);

        click(list, 1, R.id.iStatus_ivLogo);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), open.getComponent().getClassName());
        // The image row passes an ImageModel in the images extra, and its path must lie in the
        // statuses folder.
        String path = ((ImageModel) open.getSerializableExtra("images")).getImagePath();
        assertEquals(statuses.getPath(), new File(path).getParent());
        // Building DisplayActivity from that intent checks that it starts with the passed model.
        Robolectric.buildActivity(DisplayActivity.class, open).setup();

        Uri uri = Uri.fromFile(new File(path));
        click(list, 1, R.id.iStatus_ivShare);
        assertEquals(uri, shared(shadow.getNextStartedActivity(), "image/*").getParcelableExtra(Intent.EXTRA_STREAM));
        click(list, 1, R.id.iStatus_ivWhatsapp);
        Intent toWhatsApp = shared(shadow.getNextStartedActivity(), "image/*");
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
        assertEquals(uri, toWhatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void statusImageSavedOnceThenSaidToExist() throws Exception {
        put("x.jpg");
        RecyclerView list = select(R.id.nav_status_images);
        click(list, 0, R.id.iStatus_ivSave);
        assertEquals("Status Saved", toast());
        File saved = new File(ext, "Alamdar Video Status/Images/x.jpg");
        assertEquals("data of x.jpg", new String(Files.readAllBytes(saved.toPath())));

        // A second save of the same image finds the earlier copy and shows the already-exists
        // message.
        click(list, 0, R.id.iStatus_ivSave);
        assertEquals("File Already Exists, Status Saved", toast());
    }

    @Test
    public void withoutWhatsAppBothTabsShowTheToast() throws Exception {
        put("a.mp4", "x.jpg");
        String message = main.getString(R.string.error_network_no_internet);
        click(select(R.id.nav_status_videos), 0, R.id.iStatus_ivWhatsapp);
        assertEquals(message, toast());
        // Resetting the toast record between tabs keeps the second check from passing on the first
        // tab's toast.
        ShadowToast.reset();
        click(select(R.id.nav_status_images), 0, R.id.iStatus_ivWhatsapp);
        assertEquals(message, toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void missingFolderLeavesEmptyGridsAndStopsSpinner() {
        // No statuses folder is created here, so both lists must stay empty and a refresh must
        // still turn the spinner off.
        assertEquals(0, select(R.id.nav_status_videos).getChildCount());
        refresh();
        assertEquals(0, select(R.id.nav_status_images).getAdapter().getItemCount());
    }
}
