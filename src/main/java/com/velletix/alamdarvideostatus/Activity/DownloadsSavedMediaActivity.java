/*
 * Lists the downloaded videos recorded in the local database and lets the user delete them.
 * setRecyclerView runs from both onCreate and onResume, creating a new DatabaseHelper and
 * rebuilding the list each time. doDownloadList turns every database row into a Result and
 * attaches a fresh adapter, or shows the no-result text when the table is empty. doDelete asks for
 * confirmation, then removes the row and the matching .mp4 file under a fixed folder, asks the
 * media scanner to rescan that path and reloads the list. Static putValue and getValue store ints
 * in the "prefData" preferences.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletix.alamdarvideostatus.Adapter.VideoGridRecycerAdapter;
import com.velletix.alamdarvideostatus.Model.FileModel;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.dbhelper.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsSavedMediaActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * This static field is reassigned on every putValue or getValue call, so it holds whichever
     * context's preferences were used last.
     */
    private static SharedPreferences sp;

    File file;
    boolean isImageSelecting = false;

    AlertDialog alertDialogue;
    ArrayList<FileModel> FilePathStrings;
    File[] listFile;
    ImageView back;
    ArrayList<Object> mVideoModelsList;
    private Result mVideoModel;
    TextView tx_error;
    VideoGridRecycerAdapter adapter;
    private List<FileModel> myList;
    private File root;
    private ArrayList<FileModel> fileModelArrayList;
    Menu menu;

    File imageRoot = new File("/sdcard/Video Song Status/");
    DatabaseHelper dbhelper;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saved_media);
        setRecyclerView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setRecyclerView() {
        isImageSelecting = false;
        dbhelper = new DatabaseHelper(this);
        dbhelper.getAllDownloadVideo().close();
        mVideoModelsList = new ArrayList<>();
        myList = new ArrayList<>();

        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.videoGridRecyclerView);
        tx_error = findViewById(R.id.txtNoResultFound);
        // The list is loaded before root is set, which works because only doDelete reads root.
        doDownloadList();

        // root must be set before doDelete builds a file path from it; this happens on every
        // resume as well.
        root = new File("/sdcard/Video Song Status/");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadsSavedMediaActivity.super.onBackPressed();
            }
        });
    }

    private void doDownloadList() {
        mVideoModelsList.clear();
        Cursor cursor = dbhelper.getAllDownloadVideo();
        // When the table is empty, the text is shown and the list hidden, but any adapter attached
        // earlier stays on the RecyclerView.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                mVideoModel = new Result();
                // Columns are looked up by name, so these strings must match the download table's
                // column names exactly.
                mVideoModel.setVid(cursor.getString(cursor.getColumnIndex("v_id")));
                mVideoModel.setTotel_viewer(cursor.getString(cursor.getColumnIndex("v_view")));
                mVideoModel.setTotel_down(cursor.getString(cursor.getColumnIndex("v_download")));
                mVideoModel.setTotel_likes(cursor.getString(cursor.getColumnIndex("v_like")));
                mVideoModel.setCategory_name(cursor.getString(cursor.getColumnIndex("v_category")));
                mVideoModel.setVideo_title(cursor.getString(cursor.getColumnIndex("v_title")));
                mVideoModel.setVideo_url(cursor.getString(cursor.getColumnIndex("v_path")));
                mVideoModel.setVideo_thumbnail_b(cursor.getString(cursor.getColumnIndex("v_thumbnail")));

                mVideoModelsList.add(mVideoModel);
                cursor.moveToNext();
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(DownloadsSavedMediaActivity.this));
            recyclerView.setHasFixedSize(true);
            // myList is a fresh, empty list on every rebuild; only mVideoModelsList carries the
            // rows.
            adapter = new VideoGridRecycerAdapter(DownloadsSavedMediaActivity.this, mVideoModelsList, myList);
            recyclerView.setAdapter(adapter);
            tx_error.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tx_error.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The cursor is closed in both branches, after all rows have been copied into Result
        // objects.
        cursor.close();
    }

    /**
     * Because onResume also runs after onCreate, the list is built twice on first launch and
     * rebuilt whenever the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        setRecyclerView();
        super.onResume();
    }

    /**
     * apply() writes the value to disk asynchronously, though a later getValue in the same process
     * already sees the new value.
     */
    public static void putValue(Context context, String key, int value) {

        sp = context.getSharedPreferences("prefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns 0 when the key has never been stored.
     */
    public static int getValue(Context context, String key) {

        sp = context.getSharedPreferences("prefData", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public void doDelete(final Result videoModel) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DownloadsSavedMediaActivity.this);
        alertDialog.setTitle("Are you sure you want to delete?");
        alertDialog.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The database row is matched on id, category name and title together.
                dbhelper.deleteDownloadVideo(String.valueOf(videoModel.getVid()), videoModel.getCategory_name(), videoModel.getVideo_title());
                // The file name is built from the title: a title "Intro" gives "/sdcard/Video Song
                // Status/Intro.mp4", since File drops root's trailing slash.
                File file = new File(root + "/" + videoModel.getVideo_title() + ".mp4");
                file.delete();
                // The scan broadcast and the list reload run whatever delete() returned, including
                // when no file existed at that path.
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                sendBroadcast(mediaScannerIntent);
                doDownloadList();

            }
        });
        alertDialog.show();


    }
}
