/*
 * Shows a horizontal strip filled by LanguageAdapter above a two-column grid filled by
 * GridAdapter, with a home button that opens MainActivity and a back button that behaves like the
 * system back key.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velletix.alamdarvideostatus.Adapter.GridAdapter;
import com.velletix.alamdarvideostatus.Adapter.LanguageAdapter;
import com.velletix.alamdarvideostatus.Adapter.LinearAdapter;
import com.velletix.alamdarvideostatus.R;

public class CategoriesActivity extends AppCompatActivity {
    private RecyclerView recycler_viewcategory;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutManager1;
    GridAdapter adpter;
    LinearAdapter adpter1;

    DrawerLayout mDrawerLayout;
    private RecyclerView recycler_viewlang;
    ImageView homebutton;
    ImageView back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        recycler_viewlang = findViewById(R.id.recycler_viewlang);
        // The adapter is attached before its layout manager; the RecyclerView does not lay out
        // rows until the manager is set below.
        recycler_viewlang.setAdapter(new LanguageAdapter(this));
        homebutton = findViewById(R.id.homebutton);
        back = findViewById(R.id.gobackbtn);


        // A horizontal LinearLayoutManager makes the language strip scroll sideways, not
        // vertically.
        mLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_viewlang.setLayoutManager(mLayoutManager1);

        recycler_viewcategory = findViewById(R.id.recycler_viewcategory);
        // Two columns per row, so categories fill left to right and then wrap.
        mLayoutManager = new GridLayoutManager(this, 2);
        recycler_viewcategory.setLayoutManager(mLayoutManager);

        adpter = new GridAdapter(this);


        recycler_viewcategory.setAdapter(adpter);

        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoriesActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
        // Calls the activity's own onBackPressed, so the on-screen button and the system back key
        // end this screen the same way.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
