/*
 * Plays one video handed over by intent, shows its like, view and download counts, and lists
 * related videos fetched from the video API so that a tap on one swaps it into the player.
 * onCreate binds the views and listeners, starts playback 200 ms later and asks the server for the
 * related list. onResume and onPause attach and detach the accelerometer listener that drives
 * automatic fullscreen. Likes and downloads are recorded in a local DatabaseHelper and reported to
 * the server with Volley GET requests. ProgressBackDownload saves the current video under the
 * "Video Song Status" folder; the shared fields video_url, file, downloaded and status decide what
 * it fetches and whether its onPostExecute then opens a share chooser.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.melnykov.fab.FloatingActionButton;
import com.velletix.alamdarvideostatus.Adapter.VideosPaginationAdapter;
import com.velletix.alamdarvideostatus.ConnectionDetector;
import com.velletix.alamdarvideostatus.JZExoPlayer;
import com.velletix.alamdarvideostatus.Model.ReletedVideoModel;
import com.velletix.alamdarvideostatus.Model.Videos;
import com.velletix.alamdarvideostatus.MyApplication;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.RecyclerTouchListener;
import com.velletix.alamdarvideostatus.RecyclerViewAdpater;
import com.velletix.alamdarvideostatus.dbhelper.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnProgressBarListener so that onProgressChange can receive NumberProgressBar progress
 * callbacks.
 */
public class UrlViewMainActivity extends AppCompatActivity implements OnProgressBarListener {

    JZVideoPlayerStandard jzVideoPlayerStandard;
    TextView tv_likecount, tv_viewcount, tv_downloadcount;
    ImageView iv_like, iv_download, iv_more;
    ImageView homebutton;
    LinearLayout ll_more;
    /**
     * The URL that playback, downloads and the copy-link action read. It is set from the intent,
     * replaced by the single-video response and replaced again by taps on related items.
     */
    private String video_url;
    TextView playedvideoname;


    /**
     * Both point at the same path, the current title's .mp4 in the /sdcard/Video Song Status
     * folder. file is the one written and shared, and file1 is the one used for the existence
     * checks.
     */
    File file, file1;
    /**
     * Share target codes stored in status. onPostExecute compares status with them to pick the app
     * that receives the finished download.
     */
    int HIKE = 1;
    int INSTA = 2;
    int SHARE = 3;
    int WTSAPP = 4;
    /**
     * Comes from the intent's "video_id" extra. It must parse as a decimal int, because every API
     * call passes it through Integer.parseInt. Tapping a related video does not change it.
     */
    String video_id;
    /**
     * Set from the first element of the single-video response.
     */
    String totel_viewer, totel_likes, totel_down, video_title, video;
    /**
     * The Serializable model from the intent's "resultModel" extra. onCreate dereferences it at
     * once, so the extra is required, and the local like and download rows are built from it.
     */
    com.velletix.alamdarvideostatus.Model.Result resultModel;
    String thumbnailimageurl;
    private ConnectionDetector connectionDetector;
    RecyclerView rv;
    FloatingActionButton fab;
    LinearLayoutManager linearLayoutManager;
    RecyclerViewAdpater adapter;
    private ProgressDialog pDialog;
    ImageView cate_btn;
    private LinearLayout linearlaymain;
    int downloadcount, viewcount, likecount_;
    TextView tv_download;

    LinearLayout linear;
    LinearLayout linear1;
    FrameLayout layoutHeaderContainer;
    TextView videocategory;
    ImageView whatsappshare, facebookshare, hike, intsa;
    ImageView downloadiv, share;
    ImageView gobackbtn;
    RelativeLayout layoutMediaPlayer;
    BottomSheetDialog dialog;
    AppBarLayout appbar;

    LinearLayout layoutProgress;
    TextView downloadtext;
    private NumberProgressBar bnp;

    /**
     * Accelerometer events go to the player's auto-fullscreen listener. It is registered in
     * onResume and unregistered in onPause.
     */
    SensorManager sensorManager;
    JZVideoPlayer.JZAutoFullscreenListener sensorEventListener;

    LinearLayout sv;
    private DatabaseHelper dbhelper;
    /**
     * True when the current video's file is known to exist. When it is set, the share buttons send
     * the file directly; when it is not, they download first.
     */
    boolean downloaded = false;
    String name;

    /**
     * The related videos from the single-video response. The adapter and the item-click handler
     * both index into this same list, so positions line up.
     */
    ArrayList<ReletedVideoModel> arrayList = new ArrayList<ReletedVideoModel>();
    String newString;
    String category;

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so no sensor events arrive
        // while the activity is paused. releaseAllVideos stops the player while the activity is in
        // the background.
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        // The media interface is set to JZExoPlayer before anything plays. sensorManager is
        // assigned in onCreate, which runs before the first onResume.
        JZVideoPlayerStandard.setMediaInterface(new JZExoPlayer());
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. Views must be bound before resultModel fills them, and
        // sensorManager must be set before onResume uses it. The scroll listener reads
        // linearLayoutManager, which is assigned later in this method, before any scroll event can
        // arrive.
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mediapalyer);
        dbhelper = new DatabaseHelper(this);
        connectionDetector = new ConnectionDetector(this);
        final Toolbar myToolbar = (Toolbar) findViewById(R.id.z_toolbar);
        jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
        videocategory = (TextView) findViewById(R.id.videocategory);
        homebutton = (ImageView) findViewById(R.id.homebutton);
        layoutMediaPlayer = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);
        gobackbtn = (ImageView) findViewById(R.id.gobackbtn);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        tv_likecount = (TextView) findViewById(R.id.tv_like);
        tv_viewcount = (TextView) findViewById(R.id.tv_view);
        tv_downloadcount = (TextView) findViewById(R.id.tv_download);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        playedvideoname = (TextView) findViewById(R.id.playedvideoname);
        layoutHeaderContainer = (FrameLayout) findViewById(R.id.layoutHeaderContainer);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear = (LinearLayout) findViewById(R.id.linear);
        bnp = (NumberProgressBar) findViewById(R.id.numberbar1);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        rv = (RecyclerView) findViewById(R.id.recyclerViewRelated);
        adapter = new RecyclerViewAdpater(UrlViewMainActivity.this, arrayList);
        setSupportActionBar(myToolbar);
        linearlaymain = (LinearLayout) findViewById(R.id.linearlaymain);
        linearlaymain.setVisibility(View.GONE);
        cate_btn = (ImageView) findViewById(R.id.cate_btn);


        // Both extras are required. video_id is parsed as an int for the API call below, and
        // resultModel is dereferenced on the next line.
        video_id = getIntent().getStringExtra("video_id");
        resultModel = (com.velletix.alamdarvideostatus.Model.Result) getIntent().getSerializableExtra("resultModel");
        playedvideoname.setText(resultModel.getVideo_title());
        tv_likecount.setText(resultModel.getTotel_likes());
        tv_viewcount.setText(resultModel.getTotel_viewer());
        tv_downloadcount.setText(resultModel.getTotel_down());
        video_url = resultModel.getVideo_url();
        // The file name comes from the title through videoFileName, so a title containing slashes
        // still maps to a single file in this folder.
        file = new File("/sdcard/Video Song Status/", videoFileName(resultModel.getVideo_title()));
        file1 = new File("/sdcard/Video Song Status/", videoFileName(resultModel.getVideo_title()));

        // A file left by an earlier download marks the video as done and disables the button.
        // Otherwise downloaded keeps its initial false.
        if (file1.exists()) {
            iv_download.setImageResource(R.drawable.ic_done);
            iv_download.setEnabled(false);
            downloaded = true;
        } else {
            iv_download.setImageResource(R.drawable.ic_download);
            iv_download.setEnabled(true);

        }

        if (connectionDetector.isConnectingToInternet()) {
            // The response fills the related list and replaces video_url. Without a connection the
            // list stays empty.
            makeJsonObjectRequestSingleVideo("http://api.example/video_song_status/api.php?video_id=" + Integer.parseInt(video_id));

        } else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Playback starts from the intent's URL, not from the one the server returns later.
        jzVideoPlayerStandard.setUp(resultModel.getVideo_url(), 0, "");

        // startVideo runs 200 ms later on the main thread, after setUp and the rest of onCreate
        // have finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jzVideoPlayerStandard.startVideo(); // starting mediaPlayer
            }
        }, 200);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
        videocategory.setText(resultModel.getVideo_title());


        // The bottom sheet is built once. Its views are looked up through the dialog because they
        // are not part of the activity layout.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        sharewa = (ImageView) dialog.findViewById(R.id.bottomwhatsappiv);
        sharefb = (ImageView) dialog.findViewById(R.id.bottomfacebookiv);
        shareinsta = (ImageView) dialog.findViewById(R.id.bottominstagramiv);
        bottomcopylink = (RelativeLayout) dialog.findViewById(R.id.bottomcopylink);
        bottomshare = (RelativeLayout) dialog.findViewById(R.id.bottomshare);
        bottomdownload = (RelativeLayout) dialog.findViewById(R.id.bottomdownload);
        // This is the sheet's own label, separate from tv_downloadcount in the activity layout.
        tv_download = (TextView) dialog.findViewById(R.id.tv_download);
        downloadiv = (ImageView) dialog.findViewById(R.id.downloadiv);
        downloadtext = (TextView) dialog.findViewById(R.id.downloadtext);


        gobackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlViewMainActivity.this.finish();

            }
        });
        // Opens MainActivity on top without finishing this activity, unlike cate_btn below.
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UrlViewMainActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
        cate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UrlViewMainActivity.this, CategoriesActivity.class);
                startActivity(i);

                finish();

            }
        });
        // Asks for storage permission up front. The request is asynchronous, so the code below
        // runs before the user answers.
        check();
        layoutMediaPlayer.setVisibility(View.GONE);

        layoutMediaPlayer.setVisibility(View.VISIBLE);
        // One modal, non-cancelable dialog shared by the share buttons. It is shown while a share
        // waits for its download.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Downloading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);

        // Creates the save folder when it is missing. mkdirs also creates any missing parent
        // folders.
        if (!new File(Environment.getExternalStorageDirectory() + "/Video Song Status").exists()) {

            final File dir1 = new File("/sdcard/Video Song Status/");
            dir1.mkdirs();
        }
        startTime = System.currentTimeMillis();
        // Recycler touch listener
        rv.addOnItemTouchListener(new RecyclerTouchListener(this, rv, new RecyclerTouchListener.OnItemClickListener() {
            // Swaps the tapped related video into the player and recomputes the file paths and
            // download state from its title. video_id and resultModel stay those of the opened
            // video, so likes and server reports still refer to the opened video.
            @Override
            public void onItemClick(View view, int position) {
                appbar.setExpanded(true);//for appbar layout
                ReletedVideoModel model = arrayList.get(position);
                video_url = model.getUrl();
                name = model.getVideo_title();
                videocategory.setText(name);
                thumbnailimageurl = "http://api.example/video_song_status/images/" + model.getImage();

                jzVideoPlayerStandard.setUp(video_url, 0, "");
                tv_likecount.setText(model.getLikes());
                tv_viewcount.setText(model.getView());
                tv_downloadcount.setText(model.getDown());
                jzVideoPlayerStandard.startVideo();
                Log.e("VelleTix", video_url);


                // Unlike onCreate, this branch also resets downloaded to false. A new item without
                // a saved file is therefore downloaded before it is shared.
                file = new File("/sdcard/Video Song Status/", videoFileName(name));
                file1 = new File("/sdcard/Video Song Status/", videoFileName(name));

                if (file1.exists())
                {
                    iv_download.setImageResource(R.drawable.ic_done);
                    iv_download.setEnabled(false);
                    downloaded = true;
                }
                else
                {
                    iv_download.setImageResource(R.drawable.ic_download);
                    iv_download.setEnabled(true);
                    downloaded = false;
                }




            }

            // Long presses are ignored.
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        // FAB
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Lets the FAB library react to scrolling of the related list.
        fab.attachToRecyclerView(rv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only two positions change the FAB. When row 10 becomes the first fully visible
                // row, the FAB is shown; scrolling back to row 5 leaves it shown, and only row 0
                // hides it again.
                int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos == 0) {

                    fab.setVisibility(View.GONE);
                    fab.hide();

                }
                if (pos == 10) {
                    fab.setVisibility(View.VISIBLE);
                    fab.show();
                }
            }
        });
        // Scrolls back to the top and re-expands the app bar. It hides the FAB right away instead
        // of waiting for row 0 to appear.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.setVisibility(View.GONE);
                fab.hide();
                appbar.setExpanded(true);
                rv.smoothScrollToPosition(0);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a download without setting status. onPostExecute opens a chooser only if
                // an earlier share tap left status set; with its initial 0, no chooser opens.
                bnp.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.VISIBLE);
                new ProgressBackDownload().execute(video_url);

            }
        });


        // Sets the "firstTimeSharedPrefwd" flag on the first visit; later visits find it true and
        // skip the write. commit writes synchronously on the main thread.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UrlViewMainActivity.this);

        if (!prefs.getBoolean("firstTimeSharedPrefwd", false)) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTimeSharedPrefwd", true);
            editor.commit();
        }

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // A value of -1 means the range is not measured yet, so the first callback caches the
            // app bar's total scroll range. For example, with a range of 300, an offset of -300
            // sums to 0 and selects the solid color, while -120 sums to 180 and selects the
            // transparent one.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Toolbar gets a solid background once the app bar is fully collapsed
                if (scrollRange + verticalOffset == 0) {
                    myToolbar.setBackgroundColor(ContextCompat.getColor(UrlViewMainActivity.this, R.color.colorPrimary));


                } else {

                    myToolbar.setBackgroundColor(ContextCompat.getColor(UrlViewMainActivity.this, R.color.trans));

                }
            }
        });

        // The like icon reflects whether the local database holds a row for this id, category and
        // title.
        Boolean liked = dbhelper.checkIsHistory(String.valueOf(video_id), resultModel.getCategory_name(), resultModel.getVideo_title());

        if (liked == false) {
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        } else {
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_red));
        }

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This video's own like row is the toggle: without one this tap likes, with one it
                // unlikes.
                Boolean liked = dbhelper.checkIsHistory(String.valueOf(video_id), resultModel.getCategory_name(), resultModel.getVideo_title());
                if (liked == false) {
                    dbhelper.insertLike(resultModel);
                    iv_like.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_red));
                    // Sets the static likecount on the adapter class: 0 after a like and 1 after
                    // an unlike.
                    VideosPaginationAdapter.likecount = 0;
                } else {
                    dbhelper.deleteLikeVideo(String.valueOf(resultModel.getVid()), resultModel.getCategory_name(), resultModel.getVideo_title());
                    iv_like.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                    VideosPaginationAdapter.likecount = 1;
                }

                // The same like endpoint is called for both like and unlike. The local row and the
                // icon change even when the request cannot be sent.
                if (connectionDetector.isConnectingToInternet()) {
                    makeJsonObjectRequest_like("http://api.example/video_song_status/api.php?video_id_like=" + Integer.parseInt(video_id));
                } else {
                    Toast.makeText(UrlViewMainActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Each tap refreshes the sheet's download row from the file on disk and registers its
        // click handlers again. setOnClickListener replaces the previous handler, so handlers do
        // not stack up across openings.
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (file1.exists()) {
                    downloadiv.setImageResource(R.drawable.ic_done);
                    bottomdownload.setEnabled(false);
                    tv_download.setText("Downloaded");
                    downloadtext.setText("It's already downloaded");
                    downloaded = true;
                } else {
                    downloadiv.setImageResource(R.drawable.ic_download);
                    bottomdownload.setEnabled(true);
                    tv_download.setText("Download");
                    downloadtext.setText("Who doesn't likes downloading");
                }
                // If the file is saved, it is shared to one fixed app package through the
                // FileProvider. Otherwise the handler shows the progress dialog, records WTSAPP
                // and starts a download, and onPostExecute finishes the share.
                sharewa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (downloaded) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);


                            intent.setType("video/*");
                            intent.setPackage("com.whatsapp");
                            // getUriForFile needs a provider declared with the authority
                            // <package>.fileprovider whose paths cover this folder. It throws
                            // IllegalArgumentException when the file is outside those paths.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", file));
                            startActivity(Intent.createChooser(intent, "Share Video..."));
                            hidepDialog();

                        } else {
                            showpDialog();
                            status = WTSAPP;
                            new ProgressBackDownload().execute(video_url);
                        }

                    }
                });
                // The missing-file path records SHARE. Once the download finishes, onPostExecute
                // opens the general chooser without the fixed package used here.
                sharefb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (downloaded) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);


                            intent.setType("video/*");
                            intent.setPackage("com.facebook.katana");
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", file));

                            startActivity(Intent.createChooser(intent, "Share Video..."));
                            hidepDialog();

                        } else {
                            showpDialog();
                            status = SHARE;
                            new ProgressBackDownload().execute(video_url);
                        }

                    }

                });
                // Same flow as the other share buttons, with INSTA as the pending status.
                shareinsta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (downloaded) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);


                            intent.setType("video/*");
                            intent.setPackage("com.instagram.android");
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", file));
                            startActivity(Intent.createChooser(intent, "Share Video..."));
                            hidepDialog();

                        } else {
                            showpDialog();
                            status = INSTA;
                            new ProgressBackDownload().execute(video_url);
                        }

                    }

                });
                // Copies the current video_url, not the file, and then offers that same text
                // through a share chooser.
                bottomcopylink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", video_url);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(UrlViewMainActivity.this, "Text Copied", Toast.LENGTH_LONG).show();

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, R.string.app_name);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, clip.getItemAt(0).getText());
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                    }
                });
                bottomshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (downloaded) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);


                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", file));

                            startActivity(Intent.createChooser(intent, "Share Video..."));
                            hidepDialog();

                        } else {
                            showpDialog();
                            status = SHARE;
                            new ProgressBackDownload().execute(video_url);
                        }

                    }

                });

                // Same as the toolbar download button, but it also closes the sheet. status is
                // left as it was.
                bottomdownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bnp.setVisibility(View.VISIBLE);
                        layoutProgress.setVisibility(View.VISIBLE);
                        new ProgressBackDownload().execute(video_url);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

    }


    /**
     * The pending share target, set by the share buttons before a download and read in
     * onPostExecute. It starts at 0, which matches none of the share codes.
     */
    int status;
    /**
     * Set in onCreate and again at the start of each stream download; the log line at the end
     * reports the elapsed seconds.
     */
    long startTime;

    /**
     * Sends the like report as a Volley GET on the app-wide queue. The reply is parsed on the main
     * thread by parseLikeResponse, and a failure shows its message in a toast.
     */
    private void makeJsonObjectRequest_like(String url) {
        StringRequest jsonReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                parseLikeResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());

                Toast.makeText(UrlViewMainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Uses a 5000 ms timeout with at most one retry. With a multiplier of 1.0, Volley raises
        // the timeout to 10000 ms for that retry.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        // Adding request to request queue
        MyApplication.getAppInstance().addToRequestQueue(jsonReq);
    }

    // Parsing the like response and showing its message
    private void parseLikeResponse(String response) {
        // Expects an object whose "ALL_IN_ONE_VIDEO" array holds objects with likes, status and
        // message keys. Only the last element's message is shown, and with an empty array the
        // toast shows the initial blank text. A missing key aborts the parse, so no toast appears.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray ja = jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");
            String message ="";

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                String totallikes = jo.getString("likes");
                String status = jo.getString("status");
                message = jo.getString("message");

            }

            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }


    }


    /**
     * The guards keep the shared dialog from being shown twice or dismissed while it is already
     * hidden.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Replaces each slash and backslash with an underscore and appends .mp4, so a title cannot
     * point into a subfolder: "A/B\C" becomes "A_B_C.mp4". String.valueOf turns a null title into
     * the text "null", which gives "null.mp4".
     */
    private static String videoFileName(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_') + ".mp4";
    }

    /**
     * An inner task, so it reads and writes the activity's fields directly. onPostExecute runs on
     * the main thread once doInBackground returns.
     */
    public class ProgressBackDownload extends AsyncTask<String, String, File> {

        /**
         * Private constructor; the enclosing activity is the only code that creates the task.
         */
        private ProgressBackDownload() {
        }

        @Override
        protected File doInBackground(String... aurl) {


            try {
                // The video is fetched twice. A DownloadManager job writes to the public folder
                // with a notification, and the stream below writes file directly. The method
                // returns after the stream finishes, whatever state the DownloadManager job is in.
                final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // Reads the video_url field, not the execute() argument. That field is filled from
                // the intent, then by the single-video response and by taps on related items.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(video_url));

                request.setTitle(getResources().getString(R.string.app_name));
                // The notification is shown during the download and kept after it completes. The
                // media scanner indexes the saved video.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDescription("Downloading..");
                // The destination name is the one the existence checks and the stream below use:
                // the title from the intent or from the tapped related item.
                request.setDestinationInExternalPublicDir("/Video Song Status", file.getName());
                request.allowScanningByMediaScanner();

                // The returned id is the only handle the polling thread uses to find this job.
                final long downloadId = dm.enqueue(request);

                // Polls the DownloadManager and mirrors its progress in the progress bar
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean downloading = true;
                        // Ends once the row's status reads STATUS_SUCCESSFUL or STATUS_FAILED, or
                        // the row is gone (the download was cancelled). Each pass queries a fresh
                        // cursor and closes it before the next.
                        while (downloading) {

                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            Cursor cursor = dm.query(q);
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            int dm_status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // Status is checked before progress is posted, so the final value is
                            // still shown once before the loop ends.
                            if (dm_status == DownloadManager.STATUS_SUCCESSFUL || dm_status == DownloadManager.STATUS_FAILED) {
                                downloading = false;
                            }

                            // The percentage of bytes received so far: 2,500,000 of 10,000,000
                            // gives 25. The 100L makes the product a long, because 30,000,000 ×
                            // 100 is 3,000,000,000, which is past Integer.MAX_VALUE.
                            final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                            // Progress views may only be touched on the main thread, so each value
                            // is posted there.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    bnp.setProgress(dl_progress);

                                }
                            });
                            cursor.close();
                        }

                    }
                }).start();


                URL url = new URL(video_url);

                startTime = System.currentTimeMillis();
                Log.d("VideoManager", "videoviewdownload begining");
                Log.d("VideoManager", "videoviewdownload url:" + url);
                Log.d("VideoManager", "downloaded file name:" + "aa");

                // The stream is read one byte at a time into a buffer that starts at 50 bytes and
                // grows. The whole video is held in memory before anything is written.
                BufferedInputStream bis = new BufferedInputStream(url.openConnection().getInputStream());
          /*
           * Read bytes to the Buffer until there is nothing more to read(-1).
           */
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
                bis.close();
                // The file is written only after the whole read has succeeded. The finally block
                // closes the output stream even when write throws.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(baf.toByteArray());
                } finally {
                    fos.close();
                }

                // Uses integer division, so 2,500 ms is logged as 2 sec.
                Log.d("VideoManager", "videoviewdownload ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

                Log.e("$Video_Path", "" + file);
                return file;

            } catch (IOException e) {

                // An IOException is logged and falls through to return null, which onPostExecute
                // reports as a failed download.
                Log.d("VideoManager", "Error: " + e);

            }

            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground. A null result is a failed download;
            // otherwise it marks the video as downloaded, reports it to the server, records it
            // locally and then shares according to status.
            if (result == null) {
                layoutProgress.setVisibility(View.GONE);
                bnp.setVisibility(View.INVISIBLE);
                hidepDialog();
                Toast.makeText(UrlViewMainActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            downloaded = true;

            if (connectionDetector.isConnectingToInternet()) {
                // Reports the download against the opened video's id, even when a related video
                // was the one downloaded.
                makeJsonObjectRequest_download( "http://api.example/video_song_status/api.php?video_id_download=" + Integer.parseInt(video_id));

            } else {
                Toast.makeText(UrlViewMainActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
            // Adds a local download row only when none exists for this id, category and title, so
            // repeated downloads keep a single row.
            Boolean downloded = dbhelper.checkIsDownloaded(String.valueOf(video_id), resultModel.getCategory_name(), resultModel.getVideo_title());
            if (downloded == false) {
                dbhelper.insertDownload(resultModel);
            }

            Log.e("insertdata", "" + resultModel);

            // Only the toolbar button is updated here. The bottom sheet reads the file state again
            // the next time it opens.
            iv_download.setImageResource(R.drawable.ic_done);
            iv_download.setEnabled(false);

            layoutProgress.setVisibility(View.GONE);
            bnp.setVisibility(View.INVISIBLE);
            Toast.makeText(UrlViewMainActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();

            // Opens the chooser for the pending status. A status of 0 matches no branch, so a
            // plain download ends after the toast. status is not cleared afterwards.
            if (status == HIKE) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.bsb.hikeicon");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", result));
                startActivity(Intent.createChooser(intent, "Share Video..."));
                hidepDialog();
            } else if (status == INSTA) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setPackage("com.instagram.android");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", result));
                startActivity(Intent.createChooser(intent, "Share Video..."));
                hidepDialog();
            } else if (status == WTSAPP) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);


                intent.setType("video/*");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", result));
                startActivity(Intent.createChooser(intent, "Share Video..."));
                hidepDialog();

            } else if (status == SHARE) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UrlViewMainActivity.this, getApplication().getPackageName() + ".fileprovider", result));
                startActivity(Intent.createChooser(intent, "Share Video..."));
                hidepDialog();

            }
        }

        /**
         * Same request pattern and retry policy as the like report, with parseDownloadResponse
         * handling the reply.
         */
        private void makeJsonObjectRequest_download( String url) {
            StringRequest jsonReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("RESPONSE", response);
                    parseDownloadResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("tagg", "Error: " + error.getMessage());

                    Toast.makeText(UrlViewMainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            // Adding request to request queue
            MyApplication.getAppInstance().addToRequestQueue(jsonReq);
        }

        /**
         * Unlike parseLikeResponse, this toasts each element's message in turn. Each element needs
         * count, status and message keys; a missing key stops the loop at that element.
         */
        private void parseDownloadResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray ja = jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String totallikes = jo.getString("count");
                    String status = jo.getString("status");
                    String message = jo.getString("message");

                    Toast.makeText(UrlViewMainActivity.this, message, Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                Log.e("tagg", "Json parsing error: " + e.getMessage());
            }


        }


    }

    /**
     * Bottom-sheet views, bound in onCreate and given listeners on each ll_more tap.
     */
    private ImageView sharewa, sharefb, shareinsta;
    RelativeLayout bottomcopylink, bottomshare, bottomdownload;

    /**
     * Both read the body of a Retrofit response. body() is null when the response did not succeed,
     * so they expect a successful one.
     */
    private List<com.velletix.alamdarvideostatus.Model.Result> fetchResults(retrofit2.Response<Videos> response) {
        return response.body().getResults();
    }

    private int getTotalVideos(retrofit2.Response<Videos> response) {
        return response.body().getTotalvideo();
    }

    /**
     * Only checks that Android reports an active network; it does not check whether that network
     * is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Picks the message by priority: no network first, then a TimeoutException, and otherwise the
     * unknown-error text. A timeout while offline therefore yields the no-internet message.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkConnected()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof TimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }

        return errorMsg;
    }

    /**
     * Requests the opened video together with its related list. The reply is parsed on the main
     * thread.
     */
    private void makeJsonObjectRequestSingleVideo( String url) {
        StringRequest jsonReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray ja = jsonObject.getJSONArray("ALL_IN_ONE_VIDEO");

                    // Only the first element is read. An empty array or any missing key throws
                    // JSONException, which is only logged, and related items added before the
                    // failure stay in arrayList.
                    JSONObject jo = ja.getJSONObject(0);
                    String catid = jo.getString("cat_id");
                    String categoryName = jo.getString("category_name");
                    String id = jo.getString("id");
                    // These fields are overwritten here; the download task later reads video_url.
                    video_title = jo.getString("video_title");
                    video_url = jo.getString("video_url");
                    String thumbnail = jo.getString("video_thumbnail_b");
                    String chennelid = jo.getString("cid");
                    totel_viewer = jo.getString("totel_viewer");
                    totel_likes = jo.getString("totel_likes");
                    totel_down = jo.getString("totel_down");
                    String status = jo.getString("status");
                    // Related entries are appended to arrayList, which is not cleared first.
                    JSONArray ja2 = jo.getJSONArray("related");
                    for (int i = 0; i < ja2.length(); i++) {
                        JSONObject jo2 = ja2.getJSONObject(i);

                        String relatedCatId = jo2.getString("cat_id");
                        String relatedCatName = jo2.getString("category_name");
                        String relatedId = jo2.getString("id");
                        String relatedVideoTitle = jo2.getString("video_title");
                        String relatedUrl = jo2.getString("video_url");
                        String relatedThumbnail = jo2.getString("video_thumbnail_b");
                        String relatedChennelId = jo2.getString("cid");
                        String relatedViewer = jo2.getString("totel_viewer");
                        String relatedLikes = jo2.getString("totel_likes");
                        String relatedDown = jo2.getString("totel_down");
                        String relatedStatus = jo2.getString("status");

                        ReletedVideoModel model = new ReletedVideoModel();
                        model.setVideoModel(relatedId, relatedVideoTitle, relatedThumbnail, relatedChennelId, relatedCatName, relatedUrl, relatedLikes, relatedViewer, relatedDown, relatedStatus);
                        arrayList.add(model);


                    }

                    // A new adapter over the same list makes the recycler show the filled items.
                    adapter = new RecyclerViewAdpater(UrlViewMainActivity.this, arrayList);
                    rv.setAdapter(adapter);

                } catch (JSONException e) {

                    Log.e("tagg", "Json parsing error: " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());

                Toast.makeText(UrlViewMainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Same 5000 ms timeout and single retry as the other requests.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        // Adding request to request queue
        MyApplication.getAppInstance().addToRequestQueue(jsonReq);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back behaviour, which finishes the activity.
        super.onBackPressed();
    }


    /*
    * Check external storage permission
    */
    public void check() {
        // Requests the permission only when it is not granted yet. The result comes back later in
        // onRequestPermissionsResult with request code 0.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }


    private void requestStoragePermission() {
        // Both branches send the same request with code 0. When Android says a rationale should be
        // shown, a toast explaining the need appears as well.
        if (ActivityCompat.shouldShowRequestPermissionRationale(UrlViewMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            ActivityCompat.requestPermissions(UrlViewMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            Toast.makeText(UrlViewMainActivity.this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();

        } else {
            //And finally ask for the permission
            ActivityCompat.requestPermissions(UrlViewMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // grantResults is empty when the request is interrupted, so the length check comes
                // first. A denial asks again, unless it was a denial for good.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(UrlViewMainActivity.this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(UrlViewMainActivity.this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
                    //Displaying another toast if permission is not granted
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UrlViewMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestStoragePermission();
                    }
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onProgressChange(int current, int max) {

        // When progress reaches its maximum, for example 100 of 100, the bar is reset to 0.
        if (current == max) {

            bnp.setProgress(0);

        }


    }
}
