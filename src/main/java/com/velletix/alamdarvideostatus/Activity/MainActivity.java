/*
 * Builds the home screen: a horizontal category list fed by OtherAdapter, two header buttons that
 * open the likes and downloads screens, and a bottom navigation bar whose four items each swap a
 * fresh fragment into one container. Every switch goes through show, which replaces whatever
 * fragment the container holds. The latest-videos list is shown first on a fresh start.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.velletix.alamdarvideostatus.Adapter.OtherAdapter;
import com.velletix.alamdarvideostatus.Fragment.LatestVideoFragment;
import com.velletix.alamdarvideostatus.Fragment.PopularFragment;
import com.velletix.alamdarvideostatus.Fragment.TabImages;
import com.velletix.alamdarvideostatus.Fragment.TabVideos;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utiltities.BottomNavigationViewHelper;

/**
 * Category strip on top, the chosen list below it and the bottom navigation that picks the list.
 */
public class MainActivity extends BaseActivity {
    /**
     * Public and static, it refers to the bar of the most recently created MainActivity.
     */
    public static BottomNavigationView mBottomNavigationView;
    public static int Total_Pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView categories = findViewById(R.id.recycler_categories);
        categories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categories.setAdapter(new OtherAdapter(this));

        findViewById(R.id.likesbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, LikesMediaActivity.class));
            }
        });
        findViewById(R.id.downloadsbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, DownloadsSavedMediaActivity.class));
            }
        });

        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        BottomNavigationViewHelper.disableShiftMode(mBottomNavigationView);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped item as selected; an id not listed falls through
                // to false and the selection stays where it was.
                switch (item.getItemId()) {
                    case R.id.nav_latest:
                        // Each tap builds a new fragment, so a list's scroll position and loaded
                        // pages are not kept when switching back to it.
                        show(LatestVideoFragment.newInstance("latest"));
                        return true;
                    case R.id.nav_popular:
                        show(PopularFragment.newInstance("popular"));
                        return true;
                    case R.id.nav_status_videos:
                        show(new TabVideos());
                        return true;
                    case R.id.nav_status_images:
                        show(new TabImages());
                        return true;
                }
                return false;
            }
        });
        // After a configuration change the fragment manager restores the shown fragment from the
        // saved state, and adding the default then would replace it.
        if (savedInstanceState == null) {
            show(LatestVideoFragment.newInstance("latest"));
        }
    }

    private void show(Fragment fragment) {
        // replace removes any fragment in the container before adding the new one, and commit
        // applies the transaction asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
