/*
 * Adapts ImageAdapter's row layout and helpers to a list of local videos. The superclass gets an
 * empty image list, while the item count and binding come from the video list, so each row shows a
 * video thumbnail with a play marker. Taps on a row's views play the file, share it, send it to
 * one named app package, or copy it into a Videos folder under the app's name on external storage,
 * after which the media scanner is told about the copy.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.velletix.alamdarvideostatus.Model.ImageModel;
import com.velletix.alamdarvideostatus.Model.VideosModel;
import com.velletix.alamdarvideostatus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Lists local status videos over ImageAdapter's rows. Each row can play the video, share it,
 * share it to WhatsApp, or save a copy under the app's Videos folder on external storage.
 */
public class VideoAdapter extends ImageAdapter {

    /**
     * Backs getItemCount and binding; the list is kept as passed, not copied.
     */
    public ArrayList<VideosModel> mVideoList;

    public VideoAdapter(Activity aContext, ArrayList<VideosModel> aVideoList) {
        // ImageAdapter still receives a list, but an empty one; the rows come from mVideoList
        // through the overrides below.
        super(aContext, new ArrayList<ImageModel>());
        mVideoList = aVideoList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Set on every bind, since recycled holders pass through here too.
        viewHolder.mIStatusIvPlay.setVisibility(View.VISIBLE);
        bindVideo(viewHolder, mVideoList.get(position));
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    private void bindVideo(ViewHolder holder, final VideosModel video) {
        // The thumbnail can be null when it could not be decoded; the logo is then left empty.
        holder.mIStatusIvLogo.setImageBitmap(video.getBitmap());

        holder.mIStatusIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(video.getVideoPath())), "video/*");
                mContext.startActivity(intent);
            }
        });

        holder.mIStatusIvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is pinned to that package with setPackage; when it is not installed, a
                // toast is shown instead of the chooser.
                if (isAppInstalled(mContext, "com.whatsapp")) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video.getVideoPath())));
                    mContext.startActivity(Intent.createChooser(share, "Share Video..."));
                } else {
                    showToast(mContext.getResources().getString(R.string.error_network_no_internet));
                }
            }
        });

        holder.mIStatusIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video.getVideoPath())));
                mContext.startActivity(Intent.createChooser(share, "Share Video..."));
            }
        });

        holder.mIStatusIvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trailing slash lets saveVideo append the file name. Example: an external
                // root of /storage/emulated/0 gives /storage/emulated/0/<app name>/Videos/, and a
                // video named clip.mp4 is saved as .../Videos/clip.mp4.
                String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getResources().getString(R.string.app_name) + "/Videos/";
                File folder = new File(mPath);
                // As in ImageAdapter, nothing is saved and no message is shown when the folder
                // cannot be created.
                if (!folder.isDirectory() && !folder.exists()) {
                    if (folder.mkdirs()) {
                        saveVideo(mPath, video);
                    }
                } else {
                    saveVideo(mPath, video);
                }
            }
        });
    }

    /**
     * Copies the video into destFolder under its own file name. An existing copy is never
     * overwritten.
     */
    private void saveVideo(String destFolder, VideosModel video) {
        // Existence is checked by name only, so a different video with the same name is reported
        // as already saved.
        File destFile = new File(destFolder + video.getVideoName());
        if (destFile.exists()) {
            showToast("File Already Exists, Status Saved");
            return;
        }
        try {
            FileChannel src = new FileInputStream(new File(video.getVideoPath())).getChannel();
            FileChannel dest = new FileOutputStream(destFile).getChannel();
            // One transferFrom call copies from position 0 up to the source size, and the count it
            // returns decides success.
            long copiedInByteCount = dest.transferFrom(src, 0, src.size());
            src.close();
            dest.close();
            // A zero-byte source copies nothing, so only the log line is written and the empty
            // destination file stays.
            if (copiedInByteCount > 0) {
                Log.i("Copy Status: ", "Copied");
                showToast("Status Saved");
                // Tells the media scanner about the new file so gallery apps can list it.
                MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{destFile.getAbsolutePath()}, null, null);
            } else {
                Log.i("Copy Status: ", "Cant copy");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial copy so a later save is not refused as already existing.
            destFile.delete();
        }
    }
}
