/*
 * Lists languages read from DataBaseHelperLanguage as text rows. Tapping a row opens
 * CatWiseVideosActivity with the same cat_id and cat_name extras that GridAdapter sends, so a
 * language is opened the way a category is. The constructor loads the list once, and nothing here
 * reloads it.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletix.alamdarvideostatus.Activity.CatWiseVideosActivity;
import com.velletix.alamdarvideostatus.Model.LanguageModel;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utils;
import com.velletix.alamdarvideostatus.dbhelper.DataBaseHelperLanguage;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyHolder> {


    Context context;
    private DataBaseHelperLanguage db;
    ArrayList<LanguageModel> languageModelArrayList = new ArrayList<>();
    /**
     * The database read happens on construction, on the calling thread, and its result is the
     * whole data set for the adapter's life.
     */
    public LanguageAdapter(Context context) {

        this.context = context;

        db = new DataBaseHelperLanguage(context);

        languageModelArrayList = db.getAllLangData();

    }

    @Override
    @NonNull
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sing_lang, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        holder.text_lang.setText(languageModelArrayList.get(position).getCategory_name());

        // Utils.showInterstitialIfNeed is called before the activity starts. The extras come from
        // the row at the position captured when this holder was bound.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.showInterstitialIfNeed(context);


                Intent intent=new Intent(context,CatWiseVideosActivity.class);
                intent.putExtra("cat_id", languageModelArrayList.get(position).getCid());
                intent.putExtra("cat_name", languageModelArrayList.get(position).getCategory_name());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return languageModelArrayList.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        TextView text_lang;
        LinearLayout ll;

        public MyHolder(View itemView) {
            super(itemView);

            ll=itemView.findViewById(R.id.ll);
            text_lang=(TextView)itemView.findViewById(R.id.text_lang);
        }
    }
}
