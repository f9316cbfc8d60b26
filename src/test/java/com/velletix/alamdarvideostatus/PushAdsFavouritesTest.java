/*
 * Robolectric tests of push messages, interstitial ad loads on category taps, favourites kept in
 * shared preferences, and the language list adapter. Messages are handed straight to the messaging
 * service that the manifest declares. Ad loads are counted from the SDK's log lines. The
 * favourites and adapter tests drive the real classes against the test Application.
 */
package com.velletix.alamdarvideostatus;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Activity.SplashActivity;
import com.velletix.alamdarvideostatus.Adapter.LinearAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAdsFavouritesTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a message to the service the manifest declares for MESSAGING_EVENT. */
    private NotificationManager deliver(Bundle message) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The service class is resolved from the manifest with an intent for the MESSAGING_EVENT
        // action and this package, so no class name is hard-coded. If no service declares the
        // action, resolveService gives null and this line throws.
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(type).create().get();
        message.putString("from", "123456");
        service.onMessageReceived(new RemoteMessage(message));
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationMessagePostsNotificationOpeningMain() throws Exception {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "New videos today");
        NotificationManager nm = deliver(message);
        // Exactly one notification must be posted. Its title, text, small icon and channel are
        // then checked, and the channel must exist under the posted channel id.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Alamdar Video Status", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New videos today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.logo, n.getSmallIcon().getResId());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));

        // Firing the content intent as a tap would must start MainActivity with the notification
        // extra set to data.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("data", tap.getStringExtra("notification"));
    }

    @Test
    public void dataOnlyMessagePostsNothing() throws Exception {
        Bundle message = new Bundle();
        message.putString("video_id", "3");
        // A bundle with only a custom key and no notification fields must post nothing.
        assertEquals(0, shadowOf(deliver(message)).size());
    }

    /** The SDK logs this line each time an InterstitialAd's loadAd builds a request. */
    private static int adLoads() {
        // Counts matching Ads lines logged so far in the test, so the value is a running total and
        // not the loads of one call.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.equals("This request is sent from a test device.")) n++;
        }
        return n;
    }

    @Test
    public void categoryTapsLoadInterstitialFirstAndEveryNth() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        // The splash screen must already have stored 3 from its settings before MainActivity is
        // built from its intent.
        assertEquals("3", SplashActivity.interstital_ad_click);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView strip = main.findViewById(R.id.recycler_categories);
        // Measuring and laying out the strip creates its rows, without which getChildAt(0) would
        // be null.
        strip.measure(0, 0);
        strip.layout(0, 0, 2000, 300);
        Utils.ADS_COUNTER = 0; // a fresh process; the sandbox keeps statics between tests
        int[] loadsAfterTap = new int[7];
        for (int i = 0; i < 7; i++) {
            strip.getChildAt(0).findViewById(R.id.card_view).performClick();
            loadsAfterTap[i] = adLoads();
        }
        // With the value 3, the total rises on taps 1, 4 and 7: the first tap loads and then every
        // third tap after it. Seven taps give 1,1,1,2,2,2,3.
        assertEquals("[1, 1, 1, 2, 2, 2, 3]", Arrays.toString(loadsAfterTap));
    }

    @Test
    public void favouritesSaveAddRemoveInStories() {
        SharedPreference prefs = new SharedPreference();
        // Before anything is saved, getFavorites gives null, not an empty list.
        assertNull(prefs.getFavorites(app));

        prefs.saveFavorites(app, new ArrayList<>(Arrays.asList("1", "2")));
        prefs.addFavorite(app, "5");
        prefs.removeFavorite(app, "1");
        // Saving [1,2], adding 5 and removing 1 leaves [2,5] in order. This is stored as a JSON
        // array under Stories_Favorite in the Stories file, and the removal shows the refreshing
        // toast.
        assertEquals(Arrays.asList("2", "5"), prefs.getFavorites(app));
        assertEquals("[\"2\",\"5\"]", app.getSharedPreferences("Stories", 0).getString("Stories_Favorite", null));
        assertEquals("Video Removed From Favorites\n Refreshing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageCardsShowEachText() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new LinearAdapter(host, new ArrayList<>(Arrays.asList(new Language("Hindi"), new Language("Urdu")))));
        rv.measure(0, 0);
        // An area of 480 by 800 lets both rows be created, so each card's text can be read by
        // child index.
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getChildCount());
        assertEquals("Hindi", ((TextView) rv.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        assertEquals("Urdu", ((TextView) rv.getChildAt(1).findViewById(R.id.textview)).getText().toString());
    }
}
