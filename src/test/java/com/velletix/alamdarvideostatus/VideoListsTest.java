/*
 * Drives the app's list screens (the main tabs, the categories screen and one category's videos)
 * under Robolectric against the stub API, which is reached through the proxy set in TestSupport.
 * The tests check row texts, paging footers, taps and recovery after failures. The helpers scroll
 * a RecyclerView and idle the main looper until the wanted holder exists, then read a TextView
 * from it. Taps go through the row view, and the started intent is taken from the activity's
 * shadow. Failure cases stop the stub and point the proxy at a silent socket or a throwaway server
 * answering 500, restarting the stub in finally blocks so later steps and tests reach it again.
 */
package com.velletix.alamdarvideostatus;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velletix.alamdarvideostatus.Activity.CatWiseVideosActivity;
import com.velletix.alamdarvideostatus.Activity.CategoriesActivity;
import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Activity.SplashActivity;
import com.velletix.alamdarvideostatus.Activity.UrlViewMainActivity;
import com.velletix.alamdarvideostatus.Model.CategoryModel;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.Model.Videos;
import com.velletix.alamdarvideostatus.Services.RetrofitVideoApiBaseUrl;
import com.velletix.alamdarvideostatus.Services.VideoService;
import com.velletix.alamdarvideostatus.dbhelper.DataBaseHelperOther;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The video lists from their screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest extends TestSupport {

    /** Runs SplashActivity until it opens MainActivity (settings and both caches filled). */
    private static Intent splash() throws Exception {
        // setup() runs the activity from onCreate through onResume. The shadow records every
        // activity it starts, so polling peekNextStartedActivity waits until Splash has done its
        // network work and moved on.
        ShadowActivity s = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitUntil(() -> s.peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the recorded intent. Returning it lets a caller start
        // MainActivity with exactly the extras Splash passed.
        return s.getNextStartedActivity();
    }

    /** The row at pos, brought on screen and laid out, or null while the list lacks it. */
    private static View row(RecyclerView rv, int pos) throws Exception {
        // Returns null without scrolling while the adapter is still short of pos. Callers that
        // poll through waitText then keep waiting for the next page instead of failing.
        if (pos >= rv.getAdapter().getItemCount()) return null;
        // scrollToPosition only requests a layout; the holder exists only after the looper has
        // run, hence the wait below.
        rv.scrollToPosition(pos);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        // The lookup is repeated because the lambda's result is not kept. No looper work runs
        // between the two calls, so the holder found in the wait is still bound.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(RecyclerView rv, int pos, int id) throws Exception {
        View v = row(rv, pos);
        // A row whose layout lacks the id gives null rather than a ClassCastException or a
        // NullPointerException.
        TextView t = v == null ? null : (TextView) v.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private static void waitText(RecyclerView rv, int pos, int id, String want) throws Exception {
        // Calling equals on want lets a null text count as "not yet", so the wait simply goes on.
        waitUntil(() -> want.equals(text(rv, pos, id)));
    }

    private static Intent clickRow(ShadowActivity from, RecyclerView rv, int pos) throws Exception {
        // performClick runs the row's listener on this thread, so the intent it starts is already
        // recorded when it is read on the next line. The row must exist, because a null row would
        // throw here.
        row(rv, pos).performClick();
        return from.getNextStartedActivity();
    }

    private static void assertOpensCategory(Intent i, String cid, String name) {
        assertEquals(CatWiseVideosActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(cid, i.getStringExtra("cat_id"));
        assertEquals(name, i.getStringExtra("cat_name"));
    }

    private static int type(RecyclerView rv, int pos) {
        // View type 0 is a video row and 1 is the loading footer, as the comments in these tests
        // use them.
        return rv.getAdapter().getItemViewType(pos);
    }

    @Test
    public void categoryStripOpensCategoriesAndOneCategory() throws Exception {
        // MainActivity is built from the intent Splash started, so the category strip comes from
        // what Splash cached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash()).setup().get();
        ShadowActivity shadow = shadowOf(main);
        RecyclerView strip = main.findViewById(R.id.recycler_categories);
        // Three categories plus a fourth entry; tapping that entry opens the full categories
        // screen, as the tap on row 3 below shows.
        assertEquals(4, strip.getAdapter().getItemCount());
        assertEquals("Music", text(strip, 2, R.id.textview));
        // ADS_COUNTER is static and outlives a single test, so the test records its current value
        // instead of assuming zero.
        int ads = Utils.ADS_COUNTER;
        assertOpensCategory(clickRow(shadow, strip, 0), "1", "Nature");
        // Opening one category raises the counter by one. Opening the categories screen from row 3
        // leaves it where it was.
        assertEquals(ads + 1, Utils.ADS_COUNTER);
        assertEquals(CategoriesActivity.class.getName(),
                clickRow(shadow, strip, 3).getComponent().getClassName());
        assertEquals(ads + 1, Utils.ADS_COUNTER);
    }

    @Test
    public void latestPagesOnScrollAndOpensVideo() throws Exception {
        // Splash is not run here: the Latest list fetches its first page from the API by itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.main_recycler);
        waitText(rv, 0, R.id.videotitle, "Wildflower Field");
        Intent open = clickRow(shadowOf(main), rv, 0);
        assertEquals(UrlViewMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("25", open.getStringExtra("video_id"));
        assertEquals("Wildflower Field", ((Result) open.getSerializableExtra("resultModel")).getVideo_title());
        // Page one brings ten videos plus the footer row, so the adapter holds 11 items.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals(1, type(rv, 10)); // footer after page 1
        // Scrolling far past the end makes the list ask for the next page.
        rv.scrollBy(0, 100000);
        waitText(rv, 10, R.id.videotitle, "Guitar Strum");
        // 10 videos from page one, 10 from page two and one footer make 21.
        assertEquals(21, rv.getAdapter().getItemCount());
        assertEquals(1, type(rv, 20));
    }

    /** Rows 20 to 24 follow, the last of them a video and not a loading footer. */
    private static void assertLastPageFollows(RecyclerView rv, String row20, String row24) throws Exception {
        // Seeing row 20's title means page three has arrived. The count of 25 with a video at 24
        // means that page held five videos and no footer followed it.
        waitText(rv, 20, R.id.videotitle, row20);
        assertEquals(25, rv.getAdapter().getItemCount());
        assertEquals(row24, text(rv, 24, R.id.videotitle));
        assertEquals(0, type(rv, 24));
    }

    @Test
    public void latestFailedNextPageShowsCauseAndRetryOrReloadGoesOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.main_recycler);
        TextView cause = main.findViewById(R.id.error_txt_cause);
        View errorLayout = main.findViewById(R.id.error_layout);
        View layoutError = main.findViewById(R.id.layoutError);
        waitText(rv, 0, R.id.videotitle, "Wildflower Field");
        // With the stub stopped, the next-page request can only reach whatever the proxy port
        // names next.
        server.stop();
        // A proxy that takes the request and never answers: OkHttp's read timeout is ten seconds.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The silent socket accepts connections into its backlog of 5 but never reads from
            // them or replies.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            rv.scrollBy(0, 100000);
            // Sleeps through the ten-second read timeout in real time first, because waitUntil
            // itself gives up after ten seconds.
            Thread.sleep(10000);
            waitUntil(errorLayout::isShown);
            assertEquals(main.getString(R.string.error_msg_timeout), cause.getText().toString());
        } finally {
            // Try-with-resources has already closed the silent socket by now. startServer brings
            // the stub back and points the proxy port at it.
            startServer();
        }
        // Retry asks for page two again, and this time it is answered.
        main.findViewById(R.id.error_btn_retry).performClick();
        waitText(rv, 10, R.id.videotitle, "Guitar Strum");
        assertEquals(21, rv.getAdapter().getItemCount());
        assertEquals(1, type(rv, 20));
        assertEquals(View.GONE, errorLayout.getVisibility());
        assertEquals(View.GONE, layoutError.getVisibility());

        // Clearing the active network makes the app see no connection. Stopping the stub as well
        // makes any request that is still sent fail.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        try {
            rv.scrollBy(0, 100000);
            waitUntil(errorLayout::isShown);
            assertEquals(main.getString(R.string.error_msg_no_internet), cause.getText().toString());
            // For no connection, layoutError also shows, next to the error layout with its cause
            // text.
            assertEquals(View.VISIBLE, layoutError.getVisibility());
        } finally {
            startServer();
        }
        // The active network stays cleared. Reload still fetches page three, while a MainActivity
        // built afresh below checks connectivity first, shows a toast and loads nothing.
        main.findViewById(R.id.btnReload).performClick();
        assertLastPageFollows(rv, "Ocean Waves", "Morning Dew");
        assertEquals(View.GONE, errorLayout.getVisibility());
        assertEquals(View.GONE, layoutError.getVisibility());

        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.main_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void popularFailedFirstPageReloadsInPopularOrder() throws Exception {
        // Stopping the stub before building the activity makes the Popular tab's first page fail.
        server.stop();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Switching to Popular starts that tab's first-page request, which finds no server and
            // brings up Reload.
            main.findViewById(R.id.nav_popular).performClick();
            waitUntil(() -> main.findViewById(R.id.btnReload).isShown());
        } finally {
            startServer();
        }
        main.findViewById(R.id.btnReload).performClick();
        RecyclerView rv = main.findViewById(R.id.main_recycler);
        // Popular has its own order: Ocean Waves then City Lights, whereas Latest starts with
        // Wildflower Field.
        waitText(rv, 0, R.id.videotitle, "Ocean Waves");
        assertEquals("City Lights", text(rv, 1, R.id.videotitle));
        assertEquals(View.GONE, main.findViewById(R.id.layoutError).getVisibility());
        rv.scrollBy(0, 100000);
        waitText(rv, 10, R.id.videotitle, "Violin Notes");
        // Page three is the one that fails here, after two pages have loaded.
        server.stop();
        try {
            rv.scrollBy(0, 100000);
            waitUntil(() -> main.findViewById(R.id.btnReload).isShown());
        } finally {
            startServer();
        }
        main.findViewById(R.id.btnReload).performClick();
        // Reload resumes Popular at page three and ends on a video row.
        assertLastPageFollows(rv, "Wildflower Field", "Old Bridge");
        assertEquals(View.GONE, main.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void categoriesScreenShowsCachesAndOpensCategory() throws Exception {
        // Splash fills the language and category caches that CategoriesActivity reads. Its
        // returned intent is not needed.
        splash();
        CategoriesActivity cats = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        RecyclerView langs = cats.findViewById(R.id.recycler_viewlang);
        RecyclerView grid = cats.findViewById(R.id.recycler_viewcategory);
        assertEquals(2, langs.getAdapter().getItemCount());
        assertEquals("Hindi", text(langs, 0, R.id.text_lang));
        assertEquals("Urdu", text(langs, 1, R.id.text_lang));
        // GridAdapter drops the cache's last row on purpose: Music is not in the grid.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Nature", text(grid, 0, R.id.textview));
        assertEquals("Travel", text(grid, 1, R.id.textview));
        // Grid row 1 is Travel, whose category id is 2.
        assertOpensCategory(clickRow(shadowOf(cats), grid, 1), "2", "Travel");
    }

    private static CatWiseVideosActivity category(String cid, String name) {
        // These are the same extras that assertOpensCategory expects a category tap to send.
        Intent i = new Intent().putExtra("cat_id", cid).putExtra("cat_name", name);
        return Robolectric.buildActivity(CatWiseVideosActivity.class, i).setup().get();
    }

    @Test
    public void categoryVideosPageOneAndTwo() throws Exception {
        CatWiseVideosActivity nature = category("1", "Nature");
        assertEquals("Nature", ((TextView) nature.findViewById(R.id.videocategory)).getText().toString());
        RecyclerView rv = nature.findViewById(R.id.recyclerViewSearch);
        waitText(rv, 0, R.id.videotitle, "Wildflower Field");
        // Ten Nature videos plus a footer mean a second page is expected.
        assertEquals(11, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        // Page two holds a single video (Morning Dew), so the adapter has 11 items and no footer
        // row.
        waitText(rv, 10, R.id.videotitle, "Morning Dew");
        assertEquals(11, rv.getAdapter().getItemCount()); // last page: no footer
    }

    /** Music has 4 videos: one page, so no loading footer and no further (empty) pages. */
    @Test
    public void categoryOfOnePageAddsNoFooter() throws Exception {
        RecyclerView rv = category("3", "Music").findViewById(R.id.recyclerViewSearch);
        waitText(rv, 3, R.id.videotitle, "Piano Loop");
        rv.scrollBy(0, 100000);
        // The scroll past the end adds nothing: the count stays 4, and row 3 remains a video row.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(0, type(rv, 3));
    }

    @Test
    public void searchAnswersMatchingTitles() throws Exception {
        // execute() runs the Retrofit call synchronously on the test thread, so no looper idling
        // is needed. The call still goes through the proxy to the stub.
        Videos found = RetrofitVideoApiBaseUrl.getClient().create(VideoService.class)
                .getSearchVideos("ing", 1).execute().body();
        assertEquals(4, (int) found.getTotalvideo());
        String titles = "";
        for (Result r : found.getResults()) titles += r.getVideo_title() + ";";
        // Four of the stub's titles contain "ing"; they come back in this order, each followed by
        // a separator.
        assertEquals("Evening Sky;Spring Meadow;Falling Leaves;Morning Dew;", titles);
    }

    /** Runs step while every request fails with status 500 (or, down, finds no server) until shown. */
    private static void failing(boolean down, Runnable step, Callable<Boolean> shown) throws Exception {
        // When down is true the proxy port still names the stopped stub, so connections find
        // nothing listening. Otherwise the 500 server takes the proxy port.
        server.stop();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets status 500 with no body (length -1), and the exchange is closed.
        s.createContext("/", x -> { x.sendResponseHeaders(500, -1); x.close(); });
        s.start();
        if (!down) System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
        try {
            step.run();
            waitUntil(shown);
        } finally {
            s.stop(0);
            // Even when step or the wait throws, the 500 server is stopped and the stub restarted,
            // which also resets the proxy port.
            startServer();
        }
    }

    /** The tab's first and next page each fail with status 500, and Reload goes on. */
    private static void tabReloadsAfterErrorStatus(MainActivity main, int tab, String row0, String row10) throws Exception {
        // The Reload button becoming visible is the signal for both failed pages.
        Callable<Boolean> shown = () -> main.findViewById(R.id.btnReload).isShown();
        // Tapping the tab starts its first-page request, which gets the 500.
        failing(false, () -> main.findViewById(tab).performClick(), shown);
        main.findViewById(R.id.btnReload).performClick();
        RecyclerView rv = main.findViewById(R.id.main_recycler);
        waitText(rv, 0, R.id.videotitle, row0);
        // Scrolling asks for page two, which fails the same way after the first page has loaded.
        failing(false, () -> rv.scrollBy(0, 100000), shown);
        main.findViewById(R.id.btnReload).performClick();
        waitText(rv, 10, R.id.videotitle, row10);
    }

    @Test
    public void popularAndLatestReloadAfterErrorStatus() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitText(main.findViewById(R.id.main_recycler), 0, R.id.videotitle, "Wildflower Field");
        tabReloadsAfterErrorStatus(main, R.id.nav_popular, "Ocean Waves", "Violin Notes");
        // Going back to Latest after Popular reloads it from page one, so its first row is
        // Wildflower Field again.
        tabReloadsAfterErrorStatus(main, R.id.nav_latest, "Wildflower Field", "Guitar Strum");
    }

    /** Each page fails once unanswered and once with status 500; Retry goes on. */
    @Test
    public void categoryFailedPagesShowErrorAndRetryGoesOn() throws Exception {
        // A one-element array lets the lambda store the activity it builds, since a local captured
        // by a lambda must be effectively final.
        CatWiseVideosActivity[] a = new CatWiseVideosActivity[1];
        // Building the activity fires the first-page request, which finds no server, and the error
        // layout appears.
        failing(true, () -> a[0] = category("1", "Nature"), () -> a[0].findViewById(R.id.error_layout).isShown());
        View error = a[0].findViewById(R.id.error_layout), retry = a[0].findViewById(R.id.error_btn_retry);
        // Retry against the 500 server fails again and the error layout shows once more.
        failing(false, retry::performClick, error::isShown);
        retry.performClick();
        RecyclerView rv = a[0].findViewById(R.id.recyclerViewSearch);
        waitText(rv, 0, R.id.videotitle, "Wildflower Field");
        // Page two fails first with 500, then its retry finds no server.
        failing(false, () -> rv.scrollBy(0, 100000), error::isShown);
        failing(true, retry::performClick, error::isShown);
        retry.performClick();
        waitText(rv, 10, R.id.videotitle, "Morning Dew");
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    /** Latest's next page fails after the user has gone on to Popular. */
    @Test
    public void latestPageFailingAfterTabChangeKeepsApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.main_recycler);
        View error = main.findViewById(R.id.layoutError);
        waitText(rv, 0, R.id.videotitle, "Wildflower Field");
        server.stop();
        try {
            try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
                System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
                // The scroll sends the page-two request into the silent socket, and the tab change
                // to Popular follows while that request is still pending.
                rv.scrollBy(0, 100000);
                main.findViewById(R.id.nav_popular).performClick();
                waitUntil(() -> !rv.isShown());
            }
            // After the silent socket has closed, the test waits for layoutError to become
            // visible; the activity must still be running when the late Latest failure lands.
            waitUntil(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            startServer();
        }
    }

    /** A category card bound to a holder that an "all" row hid shows its image again. */
    @Test
    public void categoryCardAfterAnAllRowShowsItsImage() {
        // Seeds the category cache directly, without running Splash.
        DataBaseHelperOther cache = new DataBaseHelperOther(RuntimeEnvironment.getApplication());
        cache.addCategoryData(new CategoryModel("9", "0", "All", "all"));
        cache.addCategoryData(new CategoryModel("1", "0", "Nature", "cat_nature.png"));
        cache.addCategoryData(new CategoryModel("2", "0", "Travel", "cat_travel.png")); // the dropped last row
        CategoriesActivity cats = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        RecyclerView grid = cats.findViewById(R.id.recycler_viewcategory);
        // A holder of view type 0 is bound twice, first to the All row at position 0 and then to
        // Nature at position 1, the way recycling reuses a holder.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 0);
        grid.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image).getVisibility());
    }
}
