/*
 * Shows one local status image, read from the launching intent's ImageModel extra, through
 * BaseActivity.loadImage.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.velletix.alamdarvideostatus.Model.ImageModel;
import com.velletix.alamdarvideostatus.R;

/**
 * Shows the status image passed as extra "images" full screen.
 */
public class DisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        // The key must match the sender's, and the extra comes back as a Serializable that is cast
        // here.
        ImageModel image = (ImageModel) getIntent().getSerializableExtra("images");
        loadImage(this, (ImageView) findViewById(R.id.displayImage), image.getImagePath());
    }
}
