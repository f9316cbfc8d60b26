/*
 * Shows the latest videos as a vertical list that grows page by page from VideoService.
 * onCreateView binds the views, the scroll listeners and one reload handler, then asks for page 1
 * if a connection is found. loadFirstPage works out pageCount from the reported total and
 * publishes it in MainActivity.Total_Pages. After the pagination listener moves currentPage
 * forward, loadNextPage appends each later page. The listener, the Retrofit callbacks and the
 * reload handler share isLoading, isLastPage and currentPage, which decide which page a retry asks
 * for.
 */
package com.velletix.alamdarvideostatus.Fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LatestVideoFragment extends Fragment{
    private static final String TAG = "MainActivity";
    /**
     * Argument key under which newInstance stores the category name.
     */
    public static final String TYPE_NAME = "categoryname";
    RecyclerView rv;
    LinearLayout progressBar;
    LinearLayout errorLayout;
    Context mContext;
    Button btnReload;

    private LinearLayout linearLayout;
    private Button btn_retry;
    TextView tv_error;
    int catid;
    String catname;

    private ConnectionDetector connectionDetector;

    Button btnRetry;
    SwipeRefreshLayout mSwipeRefreshLayout;

    VideosPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    FloatingActionButton fab;

    public VideoService videoService;

    /**
     * The first page number asked for; onCreateView resets currentPage to it each time the view is
     * built.
     */
    public static final int PAGE_START = 1;
    /**
     * Set true when a next page is asked for, and cleared only by a successful next-page response.
     */
    public boolean isLoading = false;
    /**
     * Once true, this is reported to the pagination listener through isLastPage(); nothing in this
     * class sets it back to false.
     */
    public boolean isLastPage = false;
    /**
     * Only handed to the pagination listener through getTotalPageCount; the callbacks stop paging
     * by pageCount instead.
     */
    public int TOTAL_PAGES = 14;
    public int currentPage = PAGE_START;
    /**
     * Computed from totalVideos in loadFirstPage; stays 0 until a first page succeeds.
     */
    int pageCount;
    int totalVideos;

    LinearLayout layoutError;

    List<Result> results = new ArrayList<>();

    FrameLayout videosframelayout;
    public LatestVideoFragment() {

    }

    /**
     * Puts categoryName in the argument bundle under TYPE_NAME, the usual way to hand values to a
     * fragment that the system may recreate with its no-argument constructor.
     */
    public static LatestVideoFragment newInstance( String categoryName) {
        LatestVideoFragment fragment = new LatestVideoFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_status, container, false);
        // Kept for the resource and ConnectivityManager lookups in the error helpers.
        mContext = getContext();
        connectionDetector = new ConnectionDetector(getContext());


        // Paging starts over at page 1 whenever the view is rebuilt.
        currentPage = PAGE_START;

        videosframelayout = (FrameLayout)view. findViewById(R.id.videosframelayout) ;

        btnReload = view. findViewById(R.id.btnReload) ;
        layoutError = view.findViewById(R.id.layoutError);
        // One listener, used by both btnReload and the retry button inside the error layout.
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videosframelayout.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                // A failed next page leaves isLoading set and its footer in place, so that page
                // is asked for again and the list goes on from where it stopped.
                if (isLoading) {
                    linearLayout.setVisibility(View.GONE);
                    loadNextPage();
                } else loadFirstPage();
            }
        };
        btnReload.setOnClickListener(reload);

        rv = (RecyclerView) view.findViewById(R.id.main_recycler);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        btnRetry = (Button) view.findViewById(R.id.error_btn_retry);

        progressBar = (LinearLayout) view.findViewById(R.id.main_progress);

        // This is the same view as errorLayout; showErrorView and hideErrorView show and hide it
        // through this field.
        linearLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        btn_retry = (Button) view.findViewById(R.id.error_btn_retry);
        btn_retry.setOnClickListener(reload);
        tv_error = (TextView) view.findViewById(R.id.error_txt_cause);



        adapter = new VideosPaginationAdapter(getActivity(),catid,catname);
        fab = view.findViewById(R.id.fab);

        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set and currentPage moved forward before loadNextPage runs, because
                // callLatestVideosApi reads currentPage when it builds the request.
                isLoading = true;
                    currentPage+=1;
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

        fab.attachToRecyclerView(rv);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The activity's static bottom navigation is hidden while the list scrolls down
                // (dy > 0) and shown again on any upward scroll.
                if (dy > 0 && MainActivity.mBottomNavigationView.isShown())
                    MainActivity.mBottomNavigationView.setVisibility(View.GONE);
                else if (dy < 0)
                    MainActivity.mBottomNavigationView.setVisibility(View.VISIBLE);

                // The FAB hides when the top item is fully visible. It shows only when position 10
                // is exactly the first fully visible item, so a fast scroll that jumps past 10
                // leaves it as it was.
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

        // Must exist before loadFirstPage below, which sends its request through videoService.
        videoService = RetrofitVideoApiBaseUrl.getClient().create(VideoService.class);

        // Without a connection at this point, only a toast is shown and no page is asked for.
        if(connectionDetector.isConnectingToInternet()){
            loadFirstPage();
        }else {
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Hides the button and scrolls the list smoothly back to the first item.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               fab.setVisibility(View.GONE);
               fab.hide();
               rv.smoothScrollToPosition(0);
            }
        });

        return view;
    }

    /**
     * Asks for the page in currentPage. On success it fills the adapter and decides between a
     * loading footer and marking the last page.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPagessss: ");

        // If the error layout is showing, it is swapped for the progress bar.
        hideErrorView();

        callLatestVideosApi().enqueue(new Callback<Videos>() {
            @Override
            public void onResponse(@NonNull Call<Videos> call, @NonNull Response<Videos> response) {
                // A non-2xx response is sent to onFailure, so body() is never read when Retrofit
                // leaves it null.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                hideErrorView();
                // With zero videos, (0 - 1) / 10 truncates to 0 in Java, so pageCount is still 1
                // and the first page counts as the last.
                totalVideos = getTotalVideos(response);
                // page count derived from the total number of videos, ten per page
                pageCount=(totalVideos-1)/10;
                // Worked example: 25 videos gives 24/10 = 2, plus 1 = 3 pages; 20 give 2 pages.
                pageCount = pageCount+1;
                results = fetchResults(response);
                fab.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                adapter.addAll(results);
                // A static field on the activity; the popular-videos fragment writes the same
                // field from its own first page.
                MainActivity.Total_Pages = pageCount;

                // A footer is added while the current page is below the computed count. Otherwise
                // no more pages are requested.
                if (currentPage < pageCount ) adapter.addLoadingFooter();
                else{
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Videos> call, Throwable t) {
                // Swaps the list container for layoutError. The try/catch stops an exception from
                // these view calls from leaving the callback.
                try {
                    videosframelayout.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    t.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
     * Fetches the page already set in currentPage and appends its results.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: "+currentPage);

        callLatestVideosApi().enqueue(new Callback<Videos>() {
            @Override
            public void onResponse(@NonNull Call<Videos> call, @NonNull Response<Videos> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Takes away the footer added after the previous page before the new results go
                // in.
                adapter.removeLoadingFooter();
                isLoading = false;
                results = fetchResults(response);
                adapter.addAll(results);

                // The last page is reached only when currentPage equals pageCount exactly.
                if (currentPage != pageCount) adapter.addLoadingFooter();
                else isLastPage = true;

            }

            @Override
            public void onFailure(@NonNull Call<Videos> call, Throwable t) {

                // The layoutError container is shown on top of the inline error view, which gets
                // its cause text from showErrorView.
                t.printStackTrace();
                layoutError.setVisibility(View.VISIBLE);
                showErrorView(t);

            }
        });
    }
    /**
     * The request is built from currentPage at call time, so any change to currentPage must come
     * before this call.
     */
    private Call<Videos> callLatestVideosApi() {
        return videoService.getLatestVideos(
                currentPage
        );
    }

    /**
     * Does something only while the error layout is hidden: it shows that layout, hides the
     * progress bar and sets the cause text, so a second failure does not rewrite a message already
     * on screen.
     */
    private void showErrorView(Throwable throwable) {

        if (linearLayout.getVisibility() == LinearLayout.GONE) {
            linearLayout.setVisibility(LinearLayout.VISIBLE);
            progressBar.setVisibility(View.GONE);

            tv_error.setText(fetchErrorMessage(throwable));
        }

    }
    /**
     * Starts from the unknown-error text. Having no active network wins over everything else;
     * otherwise a SocketTimeoutException gives the timeout text.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = mContext.getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkConnected()) {
            errorMsg = mContext.getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = mContext.getResources().getString(R.string.error_msg_timeout);
        }
        return errorMsg;
    }
    /**
     * The other half of showErrorView: only while the error layout is visible does it hide that
     * layout, show the progress bar and hide the FAB.
     */
    private void hideErrorView() {
        if (linearLayout.getVisibility() == LinearLayout.VISIBLE) {
            linearLayout.setVisibility(LinearLayout.GONE);
            progressBar.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * True whenever the system reports an active network; it does not check whether the server can
     * be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
}
