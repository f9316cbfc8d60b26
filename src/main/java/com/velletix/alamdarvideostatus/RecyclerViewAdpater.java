/*
 * Adapts a list of related-video models into cards showing title, category, view and like counts
 * and a thumbnail. Every even row can also carry a banner ad when the banner switch is on. A like
 * tap records the video id in an in-memory set, sends a GET to the like endpoint through Volley,
 * and toasts each message in the parsed response. A category tap opens the category screen, and a
 * card tap is forwarded to an optional item listener.
 */
package com.velletix.alamdarvideostatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velletix.alamdarvideostatus.Activity.CatWiseVideosActivity;
import com.velletix.alamdarvideostatus.Activity.SplashActivity;
import com.velletix.alamdarvideostatus.Model.ReletedVideoModel;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewAdpater extends RecyclerView.Adapter<RecyclerViewAdpater.ViewHolder> {
    /**
     * Optional; card taps are forwarded only when it is non-null.
     */
    private OnItemClickListener mListener;
    View view;
    ViewHolder viewHolder;
    private int likecount = 1;
    /**
     * Ids of videos liked through this adapter instance; kept only in memory, so they are lost
     * when the adapter is recreated.
     */
    private HashSet<String> likedIds = new HashSet<>();
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after a
     * notify call.
     */
    ArrayList<ReletedVideoModel> relatedVideos;
    Context context;


    public RecyclerViewAdpater(Context context, ArrayList<ReletedVideoModel> relatedVideos) {
        try {
            this.relatedVideos = relatedVideos;
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public RecyclerViewAdpater.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        try {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false);
            viewHolder = new ViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ReletedVideoModel myModelClass = relatedVideos.get(position);
        // Even positions (0, 2, 4...) may carry a banner; for example position 3 gives 3 % 2 = 1
        // and its container is hidden. Every branch sets visibility because holders are reused
        // across positions.
        if (position % 2 == 0)
        {
            // The ad switch is a string matched case-insensitively against "true"; any other value
            // hides the container.
            if (SplashActivity.string_banner_ad.equalsIgnoreCase("true"))
            {
                viewHolder.adContainer.setVisibility(View.VISIBLE);
                // A recycled or rebound holder still carries its earlier banner; it goes first.
                if (viewHolder.adContainer.getChildCount() > 0)
                    ((AdView) viewHolder.adContainer.getChildAt(0)).destroy();
                viewHolder.adContainer.removeAllViews();
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(SplashActivity.admob_banner_ad_id);
                final AdRequest request = new AdRequest.Builder()
                        .build();
                // Start loading the ad in the background.
                adView.loadAd(request);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                viewHolder.adContainer.addView(adView, params);
            }
            else {
                viewHolder.adContainer.setVisibility(View.GONE);
            }
        }
        else
        {
            viewHolder.adContainer.setVisibility(View.GONE);
        }
        // A view count of "0" hides the label; any other string, even a non-numeric one, is shown
        // as "<value> Views".
        if (myModelClass.getView().equals("0"))
            viewHolder.view_count.setVisibility(View.GONE);
        else {
            viewHolder.view_count.setVisibility(View.VISIBLE);
            viewHolder.view_count.setText(myModelClass.getView() + " Views");
        }
        // The icon follows this row's video, not what a recycled holder showed before.
        viewHolder.listmore.setImageDrawable(context.getResources().getDrawable(likedIds.contains(myModelClass.getVid()) ? R.drawable.ic_like_red : R.drawable.ic_like));
        viewHolder.listmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a likes value of exactly "1" shows the red icon and sends the like request
                // for this video id. The model itself is not updated here; the id is kept so that
                // later binds show it liked.
                if (myModelClass.getLikes().equals("1")) {
                    // Adding an id already in the set leaves the set unchanged, but the request is
                    // still sent on each such click.
                    likedIds.add(myModelClass.getVid());
                    viewHolder.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_red));
                    likecount = 0;
                    makeJsonObjectRequest("http://status-app.example/video_song_status/api.php?video_id_like=" + myModelClass.getVid());


                } else {
                    viewHolder.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
                    likecount = 1;

                }
                // Rebinds every row, so each one picks its icon again from likedIds.
                notifyDataSetChanged();

            }
        });


        // The "" + prefix turns a null value into the text "null" rather than passing null to
        // setText.
        viewHolder.like_count.setText("" + myModelClass.getLikes());
        viewHolder.videotitle.setText("" + myModelClass.getVideo_title());
        viewHolder.tv_categories.setText("" + myModelClass.getCategory_name());

        viewHolder.videocard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {

                    // position is the one captured at this bind, not looked up at click time.
                    mListener.onItemClick(view, position);

                }
            }
        });

     viewHolder.tv_categories.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
                 Intent in = new Intent(context, CatWiseVideosActivity.class);
                 in.putExtra("cat_id", myModelClass.getRelated_cid());
                 in.putExtra("cat_name", myModelClass.getCategory_name());
                 context.startActivity(in);

         }
     });
        // With a null thumbnail name no image load is started.
        if (myModelClass.getVideo_thumbnail() != null) {
            try {
                // The thumbnail name is appended to the server's images path, and Glide loads it
                // asynchronously into the poster view.
                Glide.with(context).load("http://status-app.example/video_song_status/images/" + myModelClass.getVideo_thumbnail()).into(viewHolder.mPosterImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return relatedVideos.size();
    }

    /**
     * Looks each child view up once per holder, so binding only has to set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout videocard, adContainer;
        TextView view_count;
        ImageView mPosterImg;
        TextView videotitle, like_count,tv_categories;
        ImageView listmore;

        public ViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.ad_layout);
            view_count=itemView.findViewById(R.id.view_count);
            like_count = itemView.findViewById(R.id.like_count);
            videotitle = itemView.findViewById(R.id.videotitle);
            tv_categories = itemView.findViewById(R.id.tv_categories);
            mPosterImg = itemView.findViewById(R.id.imgThumbVideo);
            videocard = itemView.findViewById(R.id.videocard);
            listmore = itemView.findViewById(R.id.listmore);

        }


    }

    /**
     * Sends a GET to the given like URL and passes the response body to parseLikeResponse. Errors
     * are shown as a toast with the Volley message.
     */
    private void makeJsonObjectRequest(final String videourl) {

        StringRequest strRequest = new StringRequest(Request.Method.GET, videourl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        Log.e("RESPONSE", response);
                        parseLikeResponse(response);


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());

                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        // Each attempt times out after 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Adding request to request queue
        MyApplication.getAppInstance().addToRequestQueue(strRequest);

    }

    /**
     * Expects a JSON object whose ALL_IN_ONE_VIDEO array holds objects with likes, status and
     * message strings, and toasts each message. An empty array shows nothing. A missing key or a
     * non-JSON body throws JSONException, which ends the loop and is only logged, so toasts
     * already shown for earlier elements stay.
     */
    private void parseLikeResponse(String response) {

        try {

            JSONObject jObj = new JSONObject(response);
            JSONArray jsonArray = jObj.getJSONArray("ALL_IN_ONE_VIDEO");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);
                String likes = obj.getString("likes");
                String status = obj.getString("status");
                String message = obj.getString("message");
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }

    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked card view and the adapter position it was bound at.
         */
        void onItemClick(View item, int position);

    }

}
