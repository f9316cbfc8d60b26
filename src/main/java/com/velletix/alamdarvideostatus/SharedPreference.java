/*
 * Persists a list of video id strings as one Gson-encoded JSON array in the private "Stories"
 * preferences file. Adding or removing reads the whole list with getFavorites, changes it, and
 * writes it back with saveFavorites. getFavorites returns null until something has been saved,
 * which callers must handle.
 */
package com.velletix.alamdarvideostatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedPreference {

    public static final String PREFS_NAME = "Stories";
    public static final String FAVORITES = "Stories_Favorite";

    public SharedPreference() {

    }

    public void saveFavorites(Context context, List<String> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(FAVORITES, jsonFavorites);
        Log.d("SharedPreference", "size: " + favorites.size() + " " + gson.toJson(favorites));
        // apply writes to disk asynchronously, while the in-memory preferences see the new value
        // at once.
        editor.apply();
    }

    public void addFavorite(Context context, String videoId) {
        List<String> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<String>();
        // There is no duplicate check: adding "12" twice stores ["12","12"], and one
        // removeFavorite call then leaves ["12"].
        favorites.add(videoId);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, String videoId) {
        ArrayList<String> favorites = getFavorites(context);
        // Without a saved list nothing is removed and no toast is shown.
        if (favorites != null) {
            favorites.remove(videoId);
            Toast.makeText(context, "Video Removed From Favorites\n " + "Refreshing", Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public boolean check(String videoId1, String videoId2)
    {
        // Throws NullPointerException when videoId1 is null; a null videoId2 just gives false.
        if(videoId1.equals(videoId2))
        {
            return true;
        }
        return false;
    }

    public ArrayList<String> getFavorites(Context context) {
        SharedPreferences settings;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            return gson.fromJson(jsonFavorites, new TypeToken<ArrayList<String>>() {}.getType());
        } else {
            Log.d("GetFavourites", settings.toString()+" null");
            return null;
        }
    }



}
