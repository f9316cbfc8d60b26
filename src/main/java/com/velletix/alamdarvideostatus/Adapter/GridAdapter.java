/*
 * Shows categories read from the local database as a grid of cards, each with a Glide-loaded image
 * and a name; tapping a card opens CatWiseVideosActivity for that category. The constructor fills
 * the list once, so the rows stay fixed for the adapter's life. onBindViewHolder hides rows whose
 * image field is "all" instead of removing them, so those rows still count toward getItemCount.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.velletix.alamdarvideostatus.Activity.CatWiseVideosActivity;
import com.velletix.alamdarvideostatus.Model.CategoryModel;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utils;
import com.velletix.alamdarvideostatus.dbhelper.DataBaseHelperOther;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyHolder> {



    ArrayList<CategoryModel> categories = new ArrayList<>();

    Context context;
    int Position;
    RequestQueue requestQueue;
    DataBaseHelperOther dataBaseHelperOther;
    ArrayList<CategoryModel> categoryData=new ArrayList<>();


    /**
     * Reads every category row through DataBaseHelperOther once; nothing here reloads it, so later
     * database changes appear only in a new adapter.
     */
    public GridAdapter(Context context) {
        this.context=context;

        dataBaseHelperOther = new DataBaseHelperOther(context);

        categoryData = dataBaseHelperOther.getAllCategoryData();

        // categories and categoryData now point to the same list, so the removal below changes
        // both.
        categories= categoryData;

        // Drops the last row the query returned. With no rows this becomes remove(-1), which
        // throws IndexOutOfBoundsException, so the table must hold at least one category.
        categories.remove(categories.size()-1);



    }




    @Override
    @NonNull
    public MyHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageview1, parent, false);

        return new GridAdapter.MyHolder(view);
    }


    @Override
    public void onBindViewHolder(MyHolder holder,final int position) {

        // A row whose image field equals "all" in any letter case is bound with its card, image
        // and text hidden, so it takes no visible cell. A null image field throws
        // NullPointerException here.
        if (categories.get(position).getCategory_image().equalsIgnoreCase("all"))
        {
            holder.image.setVisibility(View.GONE);
            holder.textview.setVisibility(View.GONE);
            holder.card_view.setVisibility(View.GONE);

        }
        else if (!categories.get(position).getCategory_image().equalsIgnoreCase("all"))
        {
            // The card and its image are shown again on every bind because a recycled holder may
            // have been hidden by an "all" row.
            holder.card_view.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load("http://images.example/video_song_status/images/"+categories.get(position).getCategory_image())
                    .into(holder.image);
            holder.textview.setText(categories.get(position).getCategory_name());
            holder.textview.setVisibility(View.VISIBLE);

        }


        // The listener is attached even to hidden rows, and it reads the position captured at bind
        // time, so the extras come from the row this holder was last bound to.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.showInterstitialIfNeed(context);


                Intent intent=new Intent(context,CatWiseVideosActivity.class);
                intent.putExtra("cat_id", categories.get(position).getCid());
                intent.putExtra("cat_name", categories.get(position).getCategory_name());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView textview;
        ImageView image;
        CardView card_view;

        public MyHolder(View itemView) {
            super(itemView);

            image=itemView.findViewById(R.id.image);

            textview=itemView.findViewById(R.id.textview);

            card_view=itemView.findViewById(R.id.card_view);
        }
    }
}
