/*
 * Shows the videos saved in the local liked-videos table as a vertical list, or an error label
 * when that table has no rows. setRecyclerView runs on create and again on every resume: it scans
 * a fixed external-storage folder for .mp4 paths, opens the database helper, binds the views and
 * calls doLikeList. doLikeList reads each cursor row into a Result and hands the list to a new
 * adapter. doDelete removes one row and reloads the list, so it relies on dbhelper having been set
 * by setRecyclerView. Two static helpers read and write integers in the "prefData" shared
 * preferences.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velletix.alamdarvideostatus.Adapter.LikeVideoGridRecycerAdapter;
import com.velletix.alamdarvideostatus.Model.FileModel;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.dbhelper.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LikesMediaActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    boolean isImageSelecting = false;
    DatabaseHelper dbhelper;
    ImageView back;
    ArrayList<Object> mVideoModelsList;
    private Result mVideoModel;
    TextView tx_error;
    private List<FileModel> myList;
    AlertDialog alertDialogue;
    View view;
    LikeVideoGridRecycerAdapter adapter;
    private ArrayList<FileModel> fileModelArrayList;
    Menu menu;
    private static SharedPreferences sp;
    File imageRoot = new File("/sdcard/Video Song Status/");
    ArrayList<FileModel> FilePathStrings;
    private File root;
    File file;
    File[] listFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_liked_media);

        setRecyclerView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setRecyclerView() {
        // The list is rebuilt from scratch here each time the screen is created or resumed.
        isImageSelecting = false;
        fetchImageLocationAndName();
        dbhelper = new DatabaseHelper(LikesMediaActivity.this);
        dbhelper.getAllDownloadVideo().close();
        mVideoModelsList = new ArrayList<Object>();
        myList = new ArrayList<>();

        back = findViewById(R.id.back);
        this.recyclerView = (RecyclerView) findViewById(R.id.videoGridRecyclerView);
        this.tx_error = (TextView) findViewById(R.id.txtNoResultFound);

        doLikeList();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Clears the shared list first so that a reload after a delete does not append rows to the old
     * ones.
     */
    private void doLikeList() {
        mVideoModelsList.clear();
        Cursor res = dbhelper.getAllLikeVideo();
        // A zero count means no liked rows, so the error label replaces the list.
        if (res.getCount() != 0) {
            res.moveToFirst();

            // Each row becomes one Result, filled by looking up the cursor columns by name, and
            // rows are kept in cursor order.
            while (res.isAfterLast() == false) {
                mVideoModel = new Result();
                mVideoModel.setVid(res.getString(res.getColumnIndex("v_id")));
                mVideoModel.setTotel_viewer(res.getString(res.getColumnIndex("v_view")));
                mVideoModel.setTotel_down(res.getString(res.getColumnIndex("v_download")));
                mVideoModel.setTotel_likes(res.getString(res.getColumnIndex("v_like")));
                mVideoModel.setCategory_name(res.getString(res.getColumnIndex("v_category")));
                mVideoModel.setVideo_title(res.getString(res.getColumnIndex("v_title")));
                mVideoModel.setVideo_url(res.getString(res.getColumnIndex("v_path")));
                mVideoModel.setVideo_thumbnail_b(res.getString(res.getColumnIndex("v_thumbnail")));
                mVideoModelsList.add(mVideoModel);
                res.moveToNext();
            }
            // A new adapter is attached on every reload instead of refreshing the existing one.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            this.adapter = new LikeVideoGridRecycerAdapter(LikesMediaActivity.this, this.mVideoModelsList);
            this.recyclerView.setAdapter(this.adapter);
            this.tx_error.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            // In the empty case the previous adapter stays attached to the RecyclerView, but the
            // view is hidden.
            this.tx_error.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        // The cursor is closed on both branches, after every row has been copied into Result
        // objects.
        res.close();
    }

    public void fetchImageLocationAndName() {
        String state = Environment.getExternalStorageState();

        // If storage is not mounted, file keeps its previous value. On the first call that value
        // is null, so the scan below is skipped.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {

            file = new File(imageRoot + File.separator);
            Log.e("file location", file.toString());
        }

        FilePathStrings = new ArrayList<>();

        if (file != null && file.isDirectory()) {
            listFile = file.listFiles();

            if (listFile != null) {
                // listFiles returns null when the folder cannot be read, and the null check above
                // guards that case.
                for (int i = 0; i < listFile.length; i++) {
                    // Get the path of the file
                    String FilePathString = listFile[i].getAbsolutePath();
                    // Keep only video files
                    if (FilePathString.contains(".mp4")) {
                        FileModel fileModel = new FileModel();
                        fileModel.setImageFilePath(FilePathString);
                        fileModel.setImageChecked(false);
                        FilePathStrings.add(fileModel);
                    }
                    Log.e("file path string ", FilePathString);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads the liked rows each time the activity comes to the front, so a first launch runs
        // setRecyclerView from both onCreate and here.
        setRecyclerView();
        super.onResume();
    }

    public static void putValue(Context context, String key, int val) {
        // Every call reopens the same private "prefData" file and stores it in the static sp
        // field. apply writes the change asynchronously.
        sp = context.getSharedPreferences("prefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static int getValue(Context context, String key) {
        sp = context.getSharedPreferences("prefData", Context.MODE_PRIVATE);
        // A key that was never written reads as 0.
        return sp.getInt(key, 0);
    }

    public void doDelete(Result item) {
        // The row is matched on id, category and title together, and the list is then re-queried
        // so the deleted row disappears.
        dbhelper.deleteLikeVideo(String.valueOf(item.getVid()),item.getCategory_name(),item.getVideo_title());
        doLikeList();
    }
}
