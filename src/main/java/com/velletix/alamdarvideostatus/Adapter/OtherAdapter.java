/*
 * Shows the locally stored categories as a grid of image cards, with an extra "all" card appended
 * at the end. The constructor reads every category from the local database helper once, so the
 * list stays fixed for the adapter's life. When a row is bound, the "all" card gets a local
 * drawable and no title, and every other card gets a remote image and its name. Tapping the "all"
 * card opens the full category screen. Tapping any other card calls Utils.showInterstitialIfNeed
 * and then opens the per-category video screen.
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
import com.squareup.picasso.Picasso;
import com.velletix.alamdarvideostatus.Activity.CatWiseVideosActivity;
import com.velletix.alamdarvideostatus.Activity.CategoriesActivity;
import com.velletix.alamdarvideostatus.Model.CategoryModel;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utils;
import com.velletix.alamdarvideostatus.dbhelper.DataBaseHelperOther;

import java.util.ArrayList;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.MyHolder> {
    Context context;
int Position;
    DataBaseHelperOther dbother;
    RequestQueue requestQueue;
    /**
     * The constructor replaces this empty list with the database result, so the initial value is
     * never shown.
     */
    ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<CategoryModel>();

    public OtherAdapter(Context context) {
        this.context = context;
        dbother=new DataBaseHelperOther(context);
        // The helper's list is used as returned and then gets the sentinel appended, so there is
        // always one item more than the stored categories. For example, 5 rows become 6 items with
        // the sentinel at index 5, and an empty table still shows the single "all" card.
        categoryModelArrayList=dbother.getAllCategoryData();
        // trailing "all" entry opens the full category list
        categoryModelArrayList.add(new CategoryModel("0","all","all","all"));
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.imageview,viewGroup,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int position) {
      // Here the sentinel is detected by its image field, ignoring case, so a stored category
      // whose image is "all" would also be drawn as the view-all card.
      if(categoryModelArrayList.get(position).getCategory_image().equalsIgnoreCase("all")){
          Picasso.with(context).load(R.drawable.viewallimg).into(myHolder.image);
          myHolder.textview.setVisibility(View.GONE);


      }
      // This test is the exact negation of the one above, so each row takes exactly one branch.
      // Setting VISIBLE undoes the GONE that a recycled sentinel holder may still carry.
      if (!categoryModelArrayList.get(position).getCategory_image().equalsIgnoreCase("all")){
          Picasso.with(context)
                  .load("http://media.example/files/images/" + categoryModelArrayList.get(position).getCategory_image())
                  .into(myHolder.image);
          myHolder.textview.setText(categoryModelArrayList.get(position).getCategory_name());
          myHolder.textview.setVisibility(View.VISIBLE);
      }

        // A new listener is installed on every bind and replaces the recycled holder's previous
        // one. When clicked, it looks up the row by the position captured at bind time.
        myHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the sentinel is matched by its name rather than its image; for the appended
                // entry both fields are "all".
                if (categoryModelArrayList.get(position).getCategory_name().equalsIgnoreCase("all")){
                    Intent intent=new Intent(context, CategoriesActivity.class);
                    context.startActivity(intent);

                }

                if (!categoryModelArrayList.get(position).getCategory_name().equalsIgnoreCase("all")){
                    Utils.showInterstitialIfNeed(context);
                    Intent intent = new Intent(context, CatWiseVideosActivity.class);
                    // The category id and name travel as extras to the per-category video screen.
                    intent.putExtra("cat_id", categoryModelArrayList.get(position).getCid());
                    intent.putExtra("cat_name", categoryModelArrayList.get(position).getCategory_name());

                    context.startActivity(intent);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return categoryModelArrayList.size();
    }

    /**
     * Caches the image, title and card views from the imageview layout so that binding does not
     * repeat findViewById.
     */
    public class MyHolder  extends RecyclerView.ViewHolder{
        ImageView image;
        TextView textview;
        CardView card_view;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
            textview=itemView.findViewById(R.id.textview);
            card_view=itemView.findViewById(R.id.card_view);


        }
    }
 }
