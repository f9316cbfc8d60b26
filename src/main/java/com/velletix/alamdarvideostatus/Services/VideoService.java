/*
 * Retrofit declarations for fetching paged Videos lists by category, popularity, recency or search
 * text. Each method returns an unexecuted Call that the caller must enqueue or execute.
 */
package com.velletix.alamdarvideostatus.Services;

import com.velletix.alamdarvideostatus.Model.Videos;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoService {
    @GET("api.php?")
    Call<Videos> getCategoryVideos(@Query("cat_id") int cat_id, @Query("page") int page);
    @GET("api.php?popular_video")
    Call<Videos> getPopularVideos(@Query("page") int page);
    @GET("api.php?latest_video")
    Call<Videos> getLatestVideos(@Query("page") int page);
    @GET("api.php?")
    Call<Videos> getSearchVideos(@Query("search_text") String search_text, @Query("page") int page);
}
