/*
 * Shows status videos found in a folder on external storage as a two-column grid. onCreateView
 * scans the folder into mVideoList through copyAllStatusIntoFile before the adapter is built, and
 * pull to refresh empties the list and scans again. Each matching file becomes a VideosModel that
 * holds its name, path and a small thumbnail. doCheckFile only stops the refresh indicator, and
 * doStatusCheck also notifies the adapter.
 */
package com.velletix.alamdarvideostatus.Fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velletix.alamdarvideostatus.Adapter.VideoAdapter;
import com.velletix.alamdarvideostatus.Model.VideosModel;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utiltities.ItemOffsetDecoration;
import com.velletix.alamdarvideostatus.Utiltities.SdCardHelper;

import java.io.File;
import java.util.ArrayList;

public class TabVideos extends Fragment {
    RecyclerView mTVideoRvVideosList;
    SwipeRefreshLayout mTVideoSrlVideoView;

    VideoAdapter mVideoAdapter;
    /**
     * Filled by copyAllStatusIntoFile and handed to VideoAdapter when it is built.
     */
    public ArrayList<VideosModel> mVideoList;
    public TabVideos() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_video, container, false);
        mTVideoRvVideosList = (RecyclerView) view.findViewById(R.id.tVideo_rvVideosList);
        mTVideoSrlVideoView = (SwipeRefreshLayout) view.findViewById(R.id.tVideo_srlVideoView);

        // The list has to exist before the scan that appends to it and before the adapter receives
        // it.
        mVideoList = new ArrayList<>();
        copyAllStatusIntoFile();
        mVideoAdapter = new VideoAdapter(getActivity(), mVideoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.photos_list_spacing);
        mTVideoRvVideosList.addItemDecoration(itemDecoration);
        mTVideoRvVideosList.setLayoutManager(gridLayoutManager);
        mTVideoRvVideosList.setNestedScrollingEnabled(true);
        ((SimpleItemAnimator) mTVideoRvVideosList.getItemAnimator()).setSupportsChangeAnimations(false);
        mTVideoRvVideosList.setAdapter(mVideoAdapter);
        mVideoAdapter.notifyDataSetChanged();
        doStatusCheck();
        mTVideoSrlVideoView.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        mTVideoSrlVideoView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the recycled views, empties the list and notifies the adapter before the
                // rescan, so the refreshed list has no duplicates of files found earlier.
                if (mTVideoRvVideosList != null && mVideoAdapter != null) {
                    mTVideoRvVideosList.getRecycledViewPool().clear();
                    mVideoList.clear();
                    mVideoAdapter.notifyDataSetChanged();
                    copyAllStatusIntoFile();
                }
            }
        });
        return view;
    }

    /**
     * Both branches stop the refresh indicator; an empty list does it through doCheckFile.
     */
    private void doStatusCheck() {
        if (mVideoList.size() == 0) {
            doCheckFile();
        } else {
            mTVideoSrlVideoView.setRefreshing(false);
        }

        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the refresh indicator first, and does nothing more unless SdCardHelper reports
     * external storage. Each matching file's thumbnail is decoded on the calling thread.
     */
    public void copyAllStatusIntoFile() {
        mTVideoSrlVideoView.setRefreshing(false);
        if (SdCardHelper.isSdCardPresent()) {
            // hidden folder where WhatsApp keeps viewed statuses
            String sourcePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/";
            File sourceLocation = new File(sourcePath);
            if (sourceLocation.isDirectory()) {
                File[] mListOfFiles = sourceLocation.listFiles();
                if (mListOfFiles != null && mListOfFiles.length != 0) {
                    for (int i = 0; i < mListOfFiles.length; i++) {
                        // This is a substring match, so a name such as a.mp4.tmp also counts as a
                        // video.
                        if (mListOfFiles[i].getName().contains(".mp4") || mListOfFiles[i].getName().contains(".flv") || mListOfFiles[i].getName().contains(".mkv")) {
                            VideosModel mVideoModel = new VideosModel();
                            mVideoModel.setVideoName(mListOfFiles[i].getName());
                            mVideoModel.setVideoPath(mListOfFiles[i].getAbsolutePath());
                            // MICRO_KIND asks for the smallest thumbnail; createVideoThumbnail can
                            // return null, and null is stored as it is.
                            Bitmap bMap = ThumbnailUtils.createVideoThumbnail(mListOfFiles[i].getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                            mVideoModel.setBitmap(bMap);
                            mVideoList.add(mVideoModel);
                        }
                        // This check runs inside the loop, so doCheckFile is called once for each
                        // file until the first video has been added.
                        if (mVideoList.size() == 0) {
                            doCheckFile();
                        }
                    }
                } else {
                    doCheckFile();
                }
            } else {
                doCheckFile();
            }
        }
    }

    /**
     * Its only effect is to stop the pull-to-refresh indicator.
     */
    private void doCheckFile() {
        mTVideoSrlVideoView.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
