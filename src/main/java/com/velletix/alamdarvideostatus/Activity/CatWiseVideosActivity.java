/*
 * Shows a paginated vertical list of videos for one category, whose id and name come from the
 * launching intent as "cat_id" and "cat_name". loadFirstPage requests the page held in
 * currentPage, derives pageCount from the server's total, fills the adapter and adds a loading
 * footer when more pages remain. Scrolling near the end makes the PaginationScrollListener advance
 * currentPage and call loadNextPage. The flags isLoading and isLastPage are shared by the
 * listener, both Retrofit callbacks and the retry button, and they decide what a retry
 * re-requests. A floating button appears once the list has scrolled and returns it to the top.
 */
package com.velletix.alamdarvideostatus.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.velletix.alamdarvideostatus.Adapter.PaginationScrollListener;
import com.velletix.alamdarvideostatus.Adapter.VideosPaginationAdapter;
import com.velletix.alamdarvideostatus.ConnectionDetector;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.Model.Videos;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Services.RetrofitVideoApiBaseUrl;
import com.velletix.alamdarvideostatus.Services.VideoService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CatWiseVideosActivity extends AppCompatActivity {
    VideosPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    LinearLayout progressBar;
    LinearLayout errorLayout;
    Button btnRetry;
    TextView txtError;
    FloatingActionButton fab;
    ImageView homebutton;

    private static final int PAGE_START = 1;
    private static final String TAG = "MainActivity";

    private static final String ARG_PAGE_NUMBER = "page_number";
    private static final String CAT_ID = "categoryid";
    private static final String CAT_NAME = "categoryname";

    int page;
    Context mContext;
    private ConnectionDetector connectionDetector;


    private boolean isLoading = false;

    private boolean isLastPage = false;
    /**
     * Only the pagination listener reads this value; the load logic compares against pageCount
     * instead.
     */
    private int TOTAL_PAGES = 14;
    /**
     * Starts at 1 and is sent as the page number, so the server's pages are numbered from 1.
     */
    private int currentPage = PAGE_START;
    private VideoService videoService;
    String searchedquery;
    TextView videocategory;
    String cat_name;
    private String cat_id;
    int totalVideos;
    int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        connectionDetector = new ConnectionDetector(this);
        // cat_id is parsed with Integer.parseInt when the adapter is built and again on every
        // request, so the intent must carry a numeric string; a missing or non-numeric value
        // throws NumberFormatException during onCreate.
        cat_id = getIntent().getStringExtra("cat_id");
        cat_name = getIntent().getStringExtra("cat_name");


        ImageView gobackbtn = findViewById(R.id.backpressbutton);
        homebutton = findViewById(R.id.homebutton);
        // Both the back and the home button start MainActivity on top of this screen rather than
        // finishing it.
        gobackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CatWiseVideosActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CatWiseVideosActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        rv = (RecyclerView) findViewById(R.id.recyclerViewSearch);
        videocategory = findViewById(R.id.videocategory);
        fab = findViewById(R.id.fab);
        videocategory.setText(cat_name);

        progressBar = (LinearLayout) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        btnRetry = (Button) findViewById(R.id.error_btn_retry);
        txtError = (TextView) findViewById(R.id.error_txt_cause);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed next page leaves isLoading set and its footer in place, so that page
                // is asked for again and the list goes on from where it stopped.
                errorLayout.setVisibility(View.GONE);
                if (isLoading) loadNextPage();
                else {
                    progressBar.setVisibility(View.VISIBLE);
                    loadFirstPage();
                }
            }
        });

        // The adapter receives the category id and name as well as the rows it will show.
        adapter = new VideosPaginationAdapter(this, Integer.parseInt(cat_id),cat_name);
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set first so the listener stops asking for more pages while this
                // request runs; it is cleared when loadNextPage's page arrives.
                isLoading = true;
                // currentPage is advanced before the request because callCategoryVideosApi reads
                // it to choose the page.
                currentPage += 1;

                loadNextPage();

            }

            @Override
            public int getTotalPageCount() {
                // The listener is given the fixed value 14, not the pageCount computed from the
                // server total.
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        fab.attachToRecyclerView(rv);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully shown.
                // Only position 0 hides the button and only exactly 10 shows it, so other
                // positions leave it as it was; for example, scrolling back from 12 to 5 keeps it
                // visible.
                int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // To Hide and Show Float Action Button
                if (firstVisibleItemPosition == 0) {

                    fab.hide();

                } if (firstVisibleItemPosition == 10) {

                    fab.show();
                }

            }
        });

        // The service must exist before loadFirstPage, because callCategoryVideosApi builds every
        // request from it.
        videoService = RetrofitVideoApiBaseUrl.getClient().create(VideoService.class);

        // When offline, only a toast appears: no request is made and the error layout stays
        // hidden, so its retry button cannot be reached.
        if (connectionDetector.isConnectingToInternet()) {
            loadFirstPage();
        } else {
            Toast.makeText(CatWiseVideosActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Hiding the button here keeps it hidden during the scroll back to position 0.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.hide();
                rv.smoothScrollToPosition(0);

            }
        });
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    /**
     * Fetches the first page, or re-fetches it after a retry, and sets pageCount, which
     * loadNextPage later compares against currentPage.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");

        callCategoryVideosApi().enqueue(new Callback<Videos>() {
            @Override
            public void onResponse(Call<Videos> call, Response<Videos> response) {
                // An unsuccessful HTTP status is routed into onFailure wrapped in an
                // HttpException, so the error layout appears just as it does for a network error.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Got data. Send it to adapter
                totalVideos = getTotalVideos(response);
                // Derives the page count from the total video count, treating ten videos as one
                // page and always adding one, e.g. 45 videos give 44 / 10 = 4, then 5 pages; 40
                // videos give 4 pages.
                pageCount = (totalVideos - 1) / 10;
                pageCount++;
                // The page count is also written to a static field on MainActivity so that
                // MainActivity can read it.
                MainActivity.Total_Pages = pageCount;
                List<Result> videos = fetchResults(response);

                progressBar.setVisibility(View.GONE);
                adapter.addAll(videos);

                // On the first load currentPage is 1, so a footer is added whenever pageCount is
                // above 1; the scroll listener then asks for page 2.
                if (currentPage < pageCount) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Videos> call, Throwable t) {
                // isLoading stays false on this path, so the retry button calls loadFirstPage
                // again with the same currentPage.
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads body() on a response that has already passed isSuccessful; a successful response with
     * an empty body would throw here.
     */
    private List<Result> fetchResults(Response<Videos> response) {
        return response.body().getResults();
    }

    private int getTotalVideos(Response<Videos> response) {
        return response.body().getTotalvideo();
    }

    /**
     * Requests the page already advanced by the scroll listener. It is also called by retry with
     * the same currentPage, so a failed page is repeated rather than skipped.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        callCategoryVideosApi().enqueue(new Callback<Videos>() {
            @Override
            public void onResponse(Call<Videos> call, Response<Videos> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The footer is removed before the new rows are appended, so when a footer is
                // added again it ends up after them.
                adapter.removeLoadingFooter();
                isLoading = false;

                List<Result> videos = fetchResults(response);
                adapter.addAll(videos);

                // The last page is reached only when currentPage equals pageCount exactly; any
                // other page adds the footer again.
                if (currentPage != pageCount) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Videos> call, Throwable t) {
                t.printStackTrace();
                // The progress bar was already hidden by the first load, so only the error layout
                // is shown. currentPage and isLoading keep their values for the retry.
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * currentPage is read when the call is built, so the listener's increment must happen before
     * this method runs.
     */
    private Call<Videos> callCategoryVideosApi() {
        return videoService.getCategoryVideos(
                Integer.parseInt(cat_id),
                currentPage
        );


    }

    /**
     * Returns true when ConnectivityManager reports an active network, whether or not that network
     * actually reaches the internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }


}
