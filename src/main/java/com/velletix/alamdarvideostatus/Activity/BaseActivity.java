/*
 * Shared helpers for the app's activities: a static call that loads a local image file into a view
 * with Glide, and a short custom toast.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velletix.alamdarvideostatus.Utiltities.CustomToast;

import java.io.File;

public class BaseActivity extends AppCompatActivity {

    public static void loadImage(Activity activity, ImageView imageView, String path) {
        // Glide ties the load to the activity's lifecycle.
        Glide.with(activity).load(new File(path)).into(imageView);
    }

    public void showToast(String message) {
        CustomToast toast = new CustomToast(this);
        toast.setCustomView(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
