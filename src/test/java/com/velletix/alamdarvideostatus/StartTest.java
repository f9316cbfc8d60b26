/*
 * Checks the app's start. SplashActivity must open MainActivity after loading its settings, with
 * the banner flag set to true. MainActivity's latest-video list must then fill and show Wildflower
 * Field in its first row.
 */
package com.velletix.alamdarvideostatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

    @Test
    public void splashFillsSettingsAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // This is a static field of SplashActivity, so the value set during the splash is still
        // readable after it has handed over.
        assertEquals("true", SplashActivity.string_banner_ad);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(MainActivity.mBottomNavigationView);
        final RecyclerView latest = main.findViewById(R.id.main_recycler);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for more than ten items means the title check runs on a filled adapter
                // rather than an empty one. The first row is read after a manual layout.
                return latest.getAdapter().getItemCount() > 10;
            }
        });
        latest.measure(0, 0);
        latest.layout(0, 0, 480, 4000);
        TextView title = latest.getChildAt(0).findViewById(R.id.videotitle);
        assertEquals("Wildflower Field", title.getText().toString());
    }
}
