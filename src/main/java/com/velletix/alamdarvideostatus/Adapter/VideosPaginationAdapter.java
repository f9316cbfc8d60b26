/*
 * Drives a paged list of server videos: callers append each page through addAll and wrap loading
 * with addLoadingFooter and removeLoadingFooter, which add and drop an empty Result at the end.
 * getItemViewType marks that last slot as a progress row, so onCreateViewHolder inflates the
 * matching layout and binding skips it. A tap on a video row opens UrlViewMainActivity with the
 * video id and the whole Result.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velletix.alamdarvideostatus.Activity.UrlViewMainActivity;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utiltities.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged video list. While a page is loading, a placeholder Result at the end of the list is shown
 * as a progress row.
 */
public class VideosPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Set by UrlViewMainActivity's like button: 0 after a like, 1 after an unlike. Which one a tap
     * does follows the video's own like row, not this value.
     */
    public static int likecount = 1;

    private Context context;
    private List<Result> videoResults;
    /**
     * True from addLoadingFooter until removeLoadingFooter; while true, the last list entry is the
     * placeholder.
     */
    private boolean isLoadingAdded = false;
    int catid;
    String catname;

    public VideosPaginationAdapter(Context context, int catid, String catname) {
        this.context = context;
        this.catid = catid;
        this.catname = catname;
        videoResults = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            return new LoadingVH(inflater.inflate(R.layout.item_progress, parent, false));
        }
        return new VideoVH(inflater.inflate(R.layout.item_video_pagination, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == LOADING) {
            // The placeholder Result has no fields to show, so the progress row is left as
            // inflated.
            return;
        }
        final Result result = videoResults.get(position);
        VideoVH videoVH = (VideoVH) holder;

        // The thumbnail field is a name joined onto Constants.imageurl to form the URL.
        Glide.with(context)
                .load(Constants.imageurl + result.getVideo_thumbnail_b())
                .into(videoVH.imgThumbVideo);
        videoVH.videotitle.setText(result.getVideo_title());
        videoVH.tv_categories.setText(result.getCategory_name());
        // Counts are shown with a word appended, e.g. a count of 12 reads "12 Views".
        videoVH.view_count.setText(result.getTotel_viewer() + " Views");
        videoVH.like_count.setText(result.getTotel_likes() + " Likes");

        videoVH.videocard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UrlViewMainActivity.class);
                intent.putExtra("video_id", result.getVid());
                // The Result goes into the intent as an extra, which requires it to be Parcelable
                // or Serializable.
                intent.putExtra("resultModel", result);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoResults.size();
    }

    /**
     * Only the last position can be the footer, and only while one is added.
     */
    @Override
    public int getItemViewType(int position) {
        // Example: with 11 entries and the footer added, position 10 is LOADING and 0 to 9 are
        // ITEM; once the footer is removed, all are ITEM.
        return (position == videoResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void addAll(List<Result> results) {
        // Each result goes through add, so there is one insert notification per item.
        for (Result result : results) {
            add(result);
        }
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // Placeholder entry; it counts in getItemCount, so the progress row takes a list position.
        add(new Result());
    }

    /**
     * Must follow addLoadingFooter: it drops whatever is last in the list.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = videoResults.size() - 1;
        videoResults.remove(position);
        // Notifying just the removed position lets the list take the progress row away without
        // rebinding the other rows.
        notifyItemRemoved(position);
    }

    private void add(Result result) {
        videoResults.add(result);
        // The index notified is the new last position, right after the append.
        notifyItemInserted(videoResults.size() - 1);
    }

    /**
     * Holds the video row's views, looked up once when the holder is made.
     */
    protected class VideoVH extends RecyclerView.ViewHolder {
        LinearLayout videocard;
        ImageView imgThumbVideo;
        TextView videotitle, tv_categories, view_count, like_count;

        VideoVH(View itemView) {
            super(itemView);
            videocard = itemView.findViewById(R.id.videocard);
            imgThumbVideo = itemView.findViewById(R.id.imgThumbVideo);
            videotitle = itemView.findViewById(R.id.videotitle);
            tv_categories = itemView.findViewById(R.id.tv_categories);
            view_count = itemView.findViewById(R.id.view_count);
            like_count = itemView.findViewById(R.id.like_count);
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
