/*
 * Shows downloaded videos as a grid of thumbnail cards, each with a title, a share icon and a
 * delete icon. Rows come from the list given to the three-argument constructor and are cast to
 * Result when bound. The single-argument constructor leaves that list null, so the grid reports
 * zero items. Tapping a thumbnail opens the URL viewer with the video's id and model, the share
 * icon sends the saved .mp4 through the FileProvider, and delete hands the model to the hosting
 * downloads activity.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velletix.alamdarvideostatus.Activity.DownloadsSavedMediaActivity;
import com.velletix.alamdarvideostatus.Activity.UrlViewMainActivity;
import com.velletix.alamdarvideostatus.Model.FileModel;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGridRecycerAdapter extends RecyclerView.Adapter<VideoGridRecycerAdapter.ViewHolderImages> {
    private Context context;
    public static String videoouri;
    List<FileModel> aVideoList;
    /**
     * Checkboxes start hidden; resetAdapter restores this value along with isAllSelected and
     * selectedImageCount.
     */
    int checkBoxVisibility = View.GONE;
    boolean isAllSelected;
    ArrayList<Object> mVideoModelsList;
    int selectedImageCount;
    onItemLongClickListener onItemLongClickListener;
    int activity_type;

    /**
     * The list is kept by reference, not copied, so the caller can change it and then call
     * refreshadapter to redraw.
     */
    public VideoGridRecycerAdapter(Activity context, ArrayList<Object> mVideoModelsList, List<FileModel> aVideoList) {
        this.context = context;
        this.mVideoModelsList = mVideoModelsList;
        this.aVideoList = aVideoList;
    }

    public VideoGridRecycerAdapter(Context context) {
        this.context = context;

    }


    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public ViewHolderImages onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_for_image_recycler, parent, false);
        return new ViewHolderImages(view);
    }


    @Override
    public void onBindViewHolder(ViewHolderImages holder, final int position) {

        // Every element of mVideoModelsList must be a Result at this point, otherwise the cast
        // throws ClassCastException.
        final Result mVideoModel = (Result) mVideoModelsList.get(position);
        String video_thumbnail_b = mVideoModel.getVideo_thumbnail_b();
        // With a null thumbnail only the image is skipped, and cleared so that a recycled holder
        // does not keep an earlier row's picture.
        if (video_thumbnail_b != null) {
            Glide.with(context)
                    .load("http://media.example/files/images/" + video_thumbnail_b)
                    .into(holder.img);
        } else {
            Glide.clear(holder.img);
        }
        holder.tv_header.setText(mVideoModel.getVideo_title());
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Passing the whole model as an extra requires Result to be Parcelable or
                    // Serializable; the receiving screen gets both the id and the model.
                    Intent intent = new Intent(context, UrlViewMainActivity.class);
                    intent.putExtra("video_id", mVideoModel.getVid());
                    intent.putExtra("resultModel", mVideoModel);
                    context.startActivity(intent);

            }

        });


        // Logs the bound position at error level on every bind.
        Log.e("position of recycler view", position + "");

        holder.iv_wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                // The send intent is limited to the com.whatsapp package, and the downloaded file
                // is passed through the FileProvider as the stream extra.
                whatsappIntent.setPackage("com.whatsapp");
                // The file is found by the video title plus ".mp4" in the fixed download folder.
                // The authority must equal the package name plus ".fileprovider" as declared for
                // the provider, otherwise getUriForFile throws IllegalArgumentException.
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File("/sdcard/Video Song Status/", mVideoModel.getVideo_title() + ".mp4")));
                // Without this flag, the receiving app could not open the content URI that
                // FileProvider produced.
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(whatsappIntent,"Share images..."));

            }
        });
        // Deletion is delegated to the host activity, so this adapter must be created with a
        // DownloadsSavedMediaActivity as its context; the row list is not changed here.
        holder.ic_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((DownloadsSavedMediaActivity) context).doDelete(mVideoModel);
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list, as left by the single-argument constructor, counts as an empty grid instead
        // of throwing.
        if (mVideoModelsList != null)
            return mVideoModelsList.size();
        else return 0;

    }

    /**
     * Redraws all rows; it is needed after the shared list changes, because the adapter itself
     * receives no change events.
     */
    public void refreshadapter() {
        notifyDataSetChanged();

    }

    /**
     * Saves the count under "arrayListCount" in the private "PrefData" preferences. apply() writes
     * to disk asynchronously, but reads in the same process see the new value at once.
     */
    public void putArrayCountInSharedPref(int arrayCount) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("PrefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("arrayListCount", arrayCount);
        editor.apply();

    }

    /**
     * Clears each element's isImageChecked flag through a FileModel cast, then returns all
     * selection state to its defaults and redraws every row.
     */
    public void resetAdapter() {
        for (Object fileModel : mVideoModelsList) {

            ((FileModel) fileModel).isImageChecked = false;
        }
        isAllSelected = false;
        checkBoxVisibility = View.GONE;
        selectedImageCount = 0;

        notifyDataSetChanged();
    }

    /**
     * Holds the thumbnail, title, delete and share views looked up from
     * custom_row_for_image_recycler.
     */
    public class ViewHolderImages extends RecyclerView.ViewHolder {

        ImageView img;
        TextView tv_header;
        ImageView ic_delete;
        ImageView iv_wa;

        public ViewHolderImages(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            tv_header = itemView.findViewById(R.id.tv_header);
            ic_delete = itemView.findViewById(R.id.ic_delete);
            iv_wa = itemView.findViewById(R.id.iv_wa);


        }


    }


    /**
     * Only stores the listener; nothing in this adapter calls it.
     */
    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * A long-click callback that receives the row's adapter position.
     */
    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * A click callback that receives both the clicked view and the row position; it is stored by
     * setClickListener.
     */
    public interface ClickListener {
        void itemClicked(View view, int position);

    }
}
