/*
 * Shows a list of video results as cards with a Glide thumbnail and a title. Tapping the image
 * opens UrlViewMainActivity for that video, and tapping the like icon hands the Result to
 * LikesMediaActivity.doDelete, so the context must be that activity. The list is the caller's own
 * reference, so a caller that edits it has to call refreshadapter. The selection fields are
 * changed only by resetAdapter.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velletix.alamdarvideostatus.Activity.LikesMediaActivity;
import com.velletix.alamdarvideostatus.Activity.UrlViewMainActivity;
import com.velletix.alamdarvideostatus.Model.FileModel;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.R;

import java.util.ArrayList;

public class LikeVideoGridRecycerAdapter extends RecyclerView.Adapter<LikeVideoGridRecycerAdapter.ViewHolderImages> {
    public static String videoouri;
    ArrayList<Object> mVideoModelsList;
    int activity_type;
    boolean isAllSelected;
    int selectedImageCount;
    onItemLongClickListener onItemLongClickListener;
    int checkBoxVisibility = View.GONE;
    private Context context;
    private ClickListener clickListener;


    /**
     * This constructor sets no list, and nothing shown sets one later, so an adapter built this
     * way reports zero rows.
     */
    public LikeVideoGridRecycerAdapter(Context context) {
        this.context = context;
    }

    public LikeVideoGridRecycerAdapter(Activity context, ArrayList<Object> VideoModel) {
        this.context = context;
        this.mVideoModelsList = VideoModel;
    }


    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolderImages onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_like_image_recycler, parent, false);
        return new ViewHolderImages(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderImages resultviewHolder, final int position) {

        // Every element must be a Result, or this cast throws ClassCastException.
        final Result mVideoModel = (Result) this.mVideoModelsList.get(position);
        String videoimage = mVideoModel.getVideo_thumbnail_b();
        // Rows without a thumbnail skip only the image; clearing it keeps a recycled holder from
        // showing the previous row's picture.
        if (videoimage != null) {
            Glide.with(context).load("http://images.example/video_song_status/images/"+videoimage).into(resultviewHolder.img);
        } else {
            Glide.clear(resultviewHolder.img);
        }
        resultviewHolder.tv_header.setText(mVideoModel.getVideo_title());
        // Sends both the video id and the whole Result, so UrlViewMainActivity gets the model
        // without looking it up again.
        resultviewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UrlViewMainActivity.class);
                intent.putExtra("video_id",mVideoModel.getVid());
                intent.putExtra("resultModel", mVideoModel);
                Log.e("result", "" + mVideoModel);
                context.startActivity(intent);
            }
        });
        Log.e("position of recycler view", "" + position);
        // Deleting is left to the host activity, which must update the list and call
        // refreshadapter for the row to disappear.
        resultviewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LikesMediaActivity) context).doDelete(mVideoModel);

            }
        });

    }


    @Override
    public int getItemCount() {
        return mVideoModelsList != null ? mVideoModelsList.size() : 0;
    }

    /**
     * Redraws every row. Callers use it after changing the shared list in place, since the adapter
     * holds no copy of its own.
     */
    public void refreshadapter() {
        notifyDataSetChanged();
    }

    /**
     * Stores size under "arrayListCount" in the private "PrefData" preferences. apply updates
     * memory at once and writes to disk in the background.
     */
    public void putArrayCountInSharedPref(int size) {
        SharedPreferences prefs = context.getSharedPreferences("PrefData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("arrayListCount", size);
        editor.apply();
    }

    /**
     * Needs a non-null list whose elements are all FileModel. It clears isImageChecked on each
     * element, hides the checkboxes, zeroes the selection count and redraws everything.
     */
    public void resetAdapter() {
        for (Object mediaFile : mVideoModelsList) {
            ((FileModel) mediaFile).isImageChecked = false;
        }
        isAllSelected = false;
        checkBoxVisibility = View.GONE;
        selectedImageCount = 0;
        notifyDataSetChanged();
    }



    public void setOnItemLongClickListener(onItemLongClickListener mOnItemLongClickListener) {
        this.onItemLongClickListener = mOnItemLongClickListener;
    }

    public interface onItemLongClickListener {
        void onItemLongClick(int pos);

    }

    public class ViewHolderImages extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_header;
        ImageView iv_like;
        public ViewHolderImages(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tv_header = (TextView) itemView.findViewById(R.id.tv_header);

            iv_like=itemView.findViewById(R.id.iv_like);
        }
    }
    public interface ClickListener {
        public void itemClicked(View view, int position);
    }

}
