/*
 * Shows the popular videos as a vertical list paged from VideoService.getPopularVideos.
 * onCreateView binds the views and listeners and asks for page 1 when a connection is found.
 * loadFirstPage works out pageCount from the reported total and stores it in
 * MainActivity.Total_Pages. loadNextPage appends each later page after the pagination listener
 * moves currentPage forward. A failure shows layoutError, and reloadpage reads isLoading to decide
 * which page to ask for again.
 */
package com.velletix.alamdarvideostatus.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.velletix.alamdarvideostatus.Activity.MainActivity;
import com.velletix.alamdarvideostatus.Adapter.PaginationScrollListener;
import com.velletix.alamdarvideostatus.Adapter.VideosPaginationAdapter;
import com.velletix.alamdarvideostatus.ConnectionDetector;
import com.velletix.alamdarvideostatus.Model.Result;
import com.velletix.alamdarvideostatus.Model.Videos;
import com.velletix.alamdarvideostatus.R;
import com.velletix.alamdarvideostatus.Services.RetrofitVideoApiBaseUrl;
import com.velletix.alamdarvideostatus.Services.VideoService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PopularFragment extends Fragment {
    private static final String TAG = "MainActivity";
    /**
     * Argument key under which newInstance stores the category name.
     */
    public static final String TYPE_NAME = "categoryname";

    RecyclerView rv;
    LinearLayout progressBar;
    LinearLayout errorLayout;
    Button btnRetry;

    VideosPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    FloatingActionButton fab;

    Context mContext;


    public VideoService videoService;

    /**
     * Stays true from a next-page request until a successful next-page response, which lets
     * reloadpage repeat a page that failed.
     */
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Only handed to the pagination listener; the callbacks stop paging by pageCount.
     */
    public int TOTAL_PAGES = 14;
    public int currentPage = PAGE_START;
    /**
     * Derived in loadFirstPage from totalVideos; 0 until a first page succeeds.
     */
    int pageCount;
    int totalVideos;

    /**
     * currentPage can use this constant even though it is declared lower down, because a static
     * final int constant is resolved at compile time.
     */
    public static final int PAGE_START = 1;
    String catname;
    int catid;
    Button btnReload;
    LinearLayout layoutError;

    List<Result> results = new ArrayList<>();

    public String requesttype;
    FrameLayout videosframelayout;
    TextView txtError;


    private ConnectionDetector connectionDetector;
    public PopularFragment() {

    }

    /**
     * Puts categoryName in the argument bundle under TYPE_NAME so the value is kept if the system
     * recreates the fragment.
     */
    public static PopularFragment newInstance(String categoryName) {
                PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_NAME, categoryName);
        fragment.setArguments(args);
            return fragment;
    }

         @Override
        public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_video_status, container, false);

        // Paging starts over at page 1 whenever the view is rebuilt.
        currentPage = PAGE_START;

        videosframelayout = (FrameLayout) view. findViewById(R.id.videosframelayout) ;

        btnReload =  view. findViewById(R.id.btnReload) ;
        layoutError = view.findViewById(R.id.layoutError);
        // The reload button shows the list container again and retries through reloadpage.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadpage();
            }
        });
        connectionDetector = new ConnectionDetector(getContext());
        rv = (RecyclerView) view.findViewById(R.id.main_recycler);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        btnRetry = (Button)  view.findViewById(R.id.error_btn_retry);
        txtError = (TextView)  view. findViewById(R.id.error_txt_cause);
        fab = view.findViewById(R.id.fab);
        progressBar = (LinearLayout)  view.findViewById(R.id.main_progress);

        adapter = new VideosPaginationAdapter(getActivity(),catid,catname);
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setAdapter(adapter);
        fab.attachToRecyclerView(rv);
        // The listener reads the fragment's flags through these overrides.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // currentPage is moved forward before loadNextPage because callPopularVideosApi
                // reads it when it builds the request.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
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

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The activity's static bottom navigation is hidden on downward scrolls and shown
                // again on upward ones.
                if (dy > 0 && MainActivity.mBottomNavigationView.isShown())
                    MainActivity.mBottomNavigationView.setVisibility(View.GONE);
                else if (dy < 0)
                    MainActivity.mBottomNavigationView.setVisibility(View.VISIBLE);
                // The FAB hides when the first item is fully visible and shows only when position
                // 10 is exactly the first fully visible item.
                int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                if(firstVisiblePosition == 0) {
                    fab.setVisibility(View.GONE);
                    fab.hide();
                }

                if(firstVisiblePosition == 10) {
                    fab.setVisibility(View.VISIBLE);
                    fab.show();
                }
            }
        });

        // Must be created before loadFirstPage below sends its request.
        videoService = RetrofitVideoApiBaseUrl.getClient().create(VideoService.class);


        // Without a connection now, a toast is the only result; loading waits for the reload
        // button.
        if(connectionDetector.isConnectingToInternet()){
            loadFirstPage();
        }else {
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Calls hide() on the FAB and scrolls the list smoothly back to position 0.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.setVisibility(View.VISIBLE);
                fab.hide();
                rv.smoothScrollToPosition(0);
            }
        });


        return view;
    }


    /**
     * Asks for the page in currentPage. On success it hides the progress bar, appends the results
     * and either adds a footer or marks the last page.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPagessss: ");

        callPopularVideosApi().enqueue(new Callback<Videos>() {
            @Override
            public void onResponse(@NonNull Call<Videos> call, @NonNull Response<Videos> response) {
                // Non-2xx responses go to onFailure, so a body that Retrofit leaves null is never
                // read.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Zero videos still give pageCount 1, since (0 - 1) / 10 truncates to 0 in Java.
                totalVideos = getTotalVideos(response);
                // page count derived from the total number of videos, ten per page
                pageCount=(totalVideos-1)/10;
                // Worked example: 25 videos gives 24/10 = 2, plus 1 = 3 pages; 20 give 2 pages.
                pageCount = pageCount+1;
                results = fetchResults(response);
                progressBar.setVisibility(View.GONE);

                adapter.addAll(results);
                // The latest-videos fragment writes the same static field too, so it holds
                // whichever first page arrived last.
                MainActivity.Total_Pages = pageCount;

                // A footer is added while the current page is below the computed count. Otherwise
                // paging stops.
                if (currentPage < pageCount ) adapter.addLoadingFooter();
                else{
                    isLastPage = true;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Videos> call, Throwable t) {
                // Swaps the list container for layoutError; reloadpage swaps them back.
                videosframelayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Restores the list container and hides the error layout, then asks again for the page that
     * failed: the next page while isLoading is still set, else the first page.
     */
    public void reloadpage(){

        videosframelayout.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
        if (isLoading) loadNextPage();
        else loadFirstPage();
    }

    /**
     * Pulls the result list out of a successful response body.
     */
    private List<Result> fetchResults(Response<Videos> response) {
        return response.body().getResults();
    }
    /**
     * The total the server reports, which sets pageCount.
     */
    private int getTotalVideos(Response<Videos> response) {
        return response.body().getTotalvideo();
    }
    /**
     * Fetches the page already set in currentPage, then swaps the footer for the new results.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: "+currentPage);
        callPopularVideosApi().enqueue(new Callback<Videos>() {
            @Override
            public void onResponse(@NonNull Call<Videos> call, @NonNull Response<Videos> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Takes away the footer added after the previous page before the new results are
                // appended.
                adapter.removeLoadingFooter();
                isLoading = false;
                results = fetchResults(response);
                adapter.addAll(results);
                // Paging stops only when currentPage equals pageCount exactly.
                if (currentPage != pageCount) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(@NonNull Call<Videos> call, Throwable t) {
                // Only layoutError is shown here. isLoading stays true and currentPage stays the
                // same, so reloadpage asks for this page again.
                t.printStackTrace();
                layoutError.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * The request uses currentPage as it is at the moment of the call.
     */
    private Call<Videos> callPopularVideosApi() {
        return videoService.getPopularVideos(
                currentPage
        );
    }

}
