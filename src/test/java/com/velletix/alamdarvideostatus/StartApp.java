/*
 * Follows SplashActivity's launch intent into MainActivity, waits until the latest-video list has
 * items, and prints the visible texts of the category strip and the latest list to standard
 * output. It asserts nothing, so its output is read by hand.
 */
package com.velletix.alamdarvideostatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as it runs here (README): SplashActivity under Robolectric against the stub
 * server, followed to MainActivity, printing what the main screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestSupport {

    @Test
    public void start() throws Exception {
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return splash.peekNextStartedActivity() != null;
            }
        });
        Intent next = splash.getNextStartedActivity();
        System.out.println("SplashActivity opened " + next.getComponent().getShortClassName());
        // MainActivity is built from the splash's own intent, so the extras it carries reach
        // onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView latest = main.findViewById(R.id.main_recycler);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return latest.getAdapter().getItemCount() > 0;
            }
        });
        System.out.println("Category strip:");
        print(main.<RecyclerView>findViewById(R.id.recycler_categories), R.id.textview);
        System.out.println("Latest videos:");
        print(latest, R.id.videotitle);
    }

    private static void print(RecyclerView list, int textId) {
        // The width is fixed at exactly 480 and the height left unspecified, then the list is laid
        // out on 4000 by 8000 so as many rows as possible are created before reading.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 4000, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows whose text view is missing or not visible are skipped, so only text a user
            // would see is printed.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                System.out.println("  " + text.getText());
            }
        }
    }
}
