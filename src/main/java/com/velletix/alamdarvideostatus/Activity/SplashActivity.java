/*
 * Runs the launch screen: two GET requests go out at once, one for the app settings and one for
 * the category list, and a shared counter opens MainActivity after both have answered. The
 * settings land in public static fields, and the list is sorted into two local database tables. A
 * success, a parse failure and a network error each count as an answer, so a failed request still
 * lets launch go on.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velletix.alamdarvideostatus.Model.CategoryModel;
import com.velletix.alamdarvideostatus.Model.LanguageModel;
import com.velletix.alamdarvideostatus.MyApplication;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Utiltities.Constants;
import com.velletix.alamdarvideostatus.dbhelper.DataBaseHelperLanguage;
import com.velletix.alamdarvideostatus.dbhelper.DataBaseHelperOther;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad settings and the category list, then opens MainActivity once both requests have
 * answered or failed. The fields keep these defaults when no settings arrive.
 */
public class SplashActivity extends AppCompatActivity {
    public static String string_banner_ad = "false";
    public static String admob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String string_interstital_ad = "false";
    public static String admob_interstital_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String interstital_ad_click = "3";

    /**
     * Counts outstanding requests, starting at one per request issued in onCreate; done lowers it
     * once per response or error.
     */
    private int pending = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        request(Constants.ConstantString.APP_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseSettings(response);
                done();
            }
        });
        request(Constants.ConstantString.cat_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseCategories(response);
                done();
            }
        });
    }

    /**
     * The full URL is Constants.baseurl followed by path. Volley calls one of the two listeners
     * per request and each ends in done, so every request issued here must be counted in pending.
     */
    private void request(String path, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.baseurl + path, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Splash", "Error: " + error.getMessage());
                        done();
                    }
                });
        MyApplication.getAppInstance().addToRequestQueue(request);
    }

    private void parseSettings(String response) {
        try {
            // Only the first object of the ALL_IN_ONE_VIDEO array is read. Fields are set in
            // order, so a missing key part-way leaves the earlier ones updated and the rest at
            // their previous values.
            JSONObject jo = new JSONObject(response).getJSONArray("ALL_IN_ONE_VIDEO").getJSONObject(0);
            string_banner_ad = jo.getString("banner_ad");
            admob_banner_ad_id = jo.getString("banner_ad_id");
            string_interstital_ad = jo.getString("interstital_ad");
            admob_interstital_ad_id = jo.getString("interstital_ad_id");
            interstital_ad_click = jo.getString("interstital_ad_click");
        } catch (JSONException e) {
            Log.e("Splash", "Json parsing error: " + e.getMessage());
        }
    }

    /**
     * Items with lid "0" are categories; every other item is a language.
     */
    private void parseCategories(String response) {
        try {
            JSONArray ja = new JSONObject(response).getJSONArray("ALL_IN_ONE_VIDEO");
            DataBaseHelperOther other = new DataBaseHelperOther(this);
            DataBaseHelperLanguage language = new DataBaseHelperLanguage(this);
            // Both tables are emptied before the loop, so each launch replaces the cached lists; a
            // parse error part-way leaves just the rows written before it.
            other.clearDatabase();
            language.clearDatabase();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                String cid = jo.getString("cid");
                String lid = jo.getString("lid");
                String name = jo.getString("category_name");
                String image = jo.getString("category_image");
                // Example: lid "0" goes to the category table; lid "5" goes to the language table,
                // and only then is category_image_thumb read, so category items need not carry it.
                if (lid.equals("0")) {
                    other.addCategoryData(new CategoryModel(cid, lid, name, image));
                } else {
                    language.addLangData(new LanguageModel(cid, lid, name, image, jo.getString("category_image_thumb")));
                }
            }
        } catch (JSONException e) {
            Log.e("Splash", "Json parsing error: " + e.getMessage());
        }
    }

    /**
     * Volley delivers both callbacks on the main thread, so the decrement is not raced. Example:
     * settings fail (2 to 1), then categories arrive (1 to 0) and MainActivity opens; finish takes
     * the splash off the back stack.
     */
    private void done() {
        if (--pending == 0) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
