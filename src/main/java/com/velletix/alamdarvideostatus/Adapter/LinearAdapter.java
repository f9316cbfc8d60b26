/*
 * Shows a caller-supplied list of Language objects as cards that display each one's txt field. No
 * click handling is attached, so the rows only display text.
 */
package com.velletix.alamdarvideostatus.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velletix.alamdarvideostatus.Language;
import com.velletix.alamdarvideostatus.R;

import java.util.ArrayList;

public class LinearAdapter extends RecyclerView.Adapter<LinearAdapter.MyHolder> {



    ArrayList<Language> languages = new ArrayList<>();

    Context context;
    int Position;
    RequestQueue requestQueue;
    /**
     * Keeps the caller's list by reference, so a caller that changes it must notify the adapter
     * for the cards to update.
     */
    public LinearAdapter(Context context,ArrayList<Language> arrayList) {
        this.context=context;
        languages=arrayList;
    }

    @Override
    @NonNull
    public MyHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lang_card, parent, false);

        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(MyHolder holder,final int position) {

        // Only the text is bound. card_view is looked up in the holder but never changed here.
        holder.textview.setText(languages.get(position).txt);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }



    public class MyHolder extends RecyclerView.ViewHolder {

        TextView textview;
        CardView card_view;

        public MyHolder(View itemView) {
            super(itemView);

            textview=itemView.findViewById(R.id.textview);

            card_view=itemView.findViewById(R.id.card_view);
        }
    }
}
