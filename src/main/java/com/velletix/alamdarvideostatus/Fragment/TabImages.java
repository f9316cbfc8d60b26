/*
 * Scans the status folder on external storage once per view creation and shows each image file it
 * finds in a two-column grid through ImageAdapter. The layout is the video tab's, reused with its
 * ids.
 */
package com.velletix.alamdarvideostatus.Fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velletix.alamdarvideostatus.Adapter.ImageAdapter;
import com.velletix.alamdarvideostatus.Model.ImageModel;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utiltities.ItemOffsetDecoration;

import java.io.File;
import java.util.ArrayList;

/**
 * Two-column grid of image files found in WhatsApp's status folder; the host of ImageAdapter.
 * It has no refresh, so the layout's swipe is turned off.
 */
public class TabImages extends Fragment {
    RecyclerView mTImageRvImagesList;
    SwipeRefreshLayout mTImageSrlImageView;

    ImageAdapter mImageAdapter;
    public ArrayList<ImageModel> mImageList;

    public TabImages() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_video, container, false);
        mTImageRvImagesList = (RecyclerView) view.findViewById(R.id.tVideo_rvVideosList);
        mTImageSrlImageView = (SwipeRefreshLayout) view.findViewById(R.id.tVideo_srlVideoView);
        mTImageSrlImageView.setEnabled(false);

        // Built anew each time the view is created, so returning to the tab rescans the folder.
        mImageList = new ArrayList<>();
        // hidden folder where WhatsApp keeps viewed statuses; null when it is missing
        File[] mListOfFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/").listFiles();
        if (mListOfFiles != null) {
            // listFiles gives no set order, so the grid follows whatever order the file system
            // returns.
            for (File file : mListOfFiles) {
                // A name only has to contain the extension text, so "a.jpg" and "a.jpg.old" both
                // pass, while upper-case "A.JPG" does not, as the check is case-sensitive.
                if (file.getName().contains(".jpg") || file.getName().contains(".jpeg") || file.getName().contains(".png")) {
                    ImageModel mImageModel = new ImageModel();
                    mImageModel.setImagePath(file.getAbsolutePath());
                    mImageList.add(mImageModel);
                }
            }
        }
        mImageAdapter = new ImageAdapter(getActivity(), mImageList);
        mTImageRvImagesList.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.photos_list_spacing));
        mTImageRvImagesList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mTImageRvImagesList.setAdapter(mImageAdapter);
        return view;
    }
}
