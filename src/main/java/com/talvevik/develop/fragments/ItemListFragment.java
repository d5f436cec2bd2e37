/*
 * Shows items fetched as a JSON array in a two-column staggered grid, and opens a details screen
 * when one is tapped. onCreateView finds the views and calls updateConnectionState, which either
 * starts a LoadItemsTask or shows the no-connection layout; the retry layout repeats that check.
 * LoadItemsTask only queues a Volley request in its background step, then onPostExecute sets a
 * CardAdapter over the static items list. The Volley response later refills that list and notifies
 * the adapter. The static isActive flag marks the first load after a view is created, and
 * ItemClickListener reads taps by position from the same list.
 */
package com.talvevik.develop.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.talvevik.develop.activities.DetailsActivity;
import com.talvevik.develop.adapters.recycler.CardAdapter;
import com.talvevik.develop.app.Controller;
import com.talvevik.develop.b.AdManager;
import com.talvevik.develop.b.AdThrottle;
import com.talvevik.develop.database.FavoriteDbHelper;
import com.github.clans.fab.FloatingActionButton;
import com.talvevik.develop.listeners.ItemClickTouchListener;
import com.talvevik.develop.models.Item;
import com.talvevik.develop.ui.AppConfig;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.develop.ui.LoadingDialog;
import com.talvevik.develop.ui.UrlHolder;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListFragment extends Fragment {

    private static final String TAG = ItemListFragment.class.getSimpleName();
    /**
     * Static, and set on every onCreateView; onPreExecute reads it to close the loading dialog at
     * once on that first load, then clears it.
     */
    public static boolean isActive = false;
    /**
     * Static, so it is shared by every instance of this fragment. Each load replaces its entries,
     * and click positions index straight into it.
     */
    public static ArrayList<Item> items = new ArrayList<>();
    /**
     * Null until populateAdapter runs, which is why the refresh and response callbacks check it
     * first.
     */
    CardAdapter adapter;
    Controller controller;
    UrlHolder urlHolder;
    RecyclerView recyclerView;
    AdManager adManager;
    FavoriteDbHelper itemStore;
    ConnectivityChecker connectivity;
    LoadingDialog connectionStatus;
    LinearLayout noConnectionLayout;
    RelativeLayout refreshFabContainer;
    FloatingActionButton refreshButton;
    LinearLayout retryLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Taken from the launching intent's "click" extra, or 0 when it is absent; this class opens
     * the details screen with 1.
     */
    int clickSource;
    /**
     * These three are refreshed on every scroll event: the layout manager's item count, its
     * attached child views, and the first visible position in the first column.
     */
    int itemCount;
    int childCount;
    int scrollPosition;
    /**
     * Passed to each CardAdapter; nothing in this class assigns it, so it keeps the default 0.
     */
    int clickMode;
    private int previousScrollPosition;
    /**
     * Each LoadItemsTask creates a new queue here, replacing the one from any earlier load.
     */
    private RequestQueue requestQueue;
    /**
     * After a response, lastId and lastUrl hold the last entry that parsed successfully; an entry
     * that fails to parse leaves them at the previous value.
     */
    int lastId;
    String lastUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Without a container no view is inflated, none of the fields below are set, and null is
        // returned.
        if (container != null) {
            rootView = inflater.inflate(R.layout.new_fragment, container, false);

            // Flag a fresh start for the first load.
            isActive = true;
            // Instantiate the controller class.
            controller = new Controller();
            // Instantiate the ad helper and initialise it.
            adManager = new AdManager(getActivity());
            adManager.initInterstitial();
            // Load the views from the layout.
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            noConnectionLayout = (LinearLayout) rootView.findViewById(R.id.linear_check_connection);
            retryLayout = (LinearLayout) rootView.findViewById(R.id.linear_connection_try_again);
            refreshFabContainer = (RelativeLayout) rootView.findViewById(R.id.relative_fab_refresh);
            refreshButton = (FloatingActionButton) rootView.findViewById(R.id.fab_refresh);
            // The button starts hidden, and later code shows or hides only its container.
            refreshButton.setVisibility(View.GONE);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

            // Instantiate the url holder.
            urlHolder = new UrlHolder();
            // Instantiate the database helper.
            itemStore = new FavoriteDbHelper(getActivity());
            // Similarly instantiate connectivity checker and loading dialog.
            connectivity = new ConnectivityChecker();
            connectionStatus = new LoadingDialog(getActivity());
            // Read the click source from the launching intent.
            Intent intent = getActivity().getIntent();
            clickSource = intent.getIntExtra("click", 0);
            // Use a two-column staggered grid.
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Must run after the views, the connectivity checker and the loading dialog are set,
            // because it reads them and may start the first load.
            updateConnectionState();

            // Bind click and scroll listeners to the recycler view.
            recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new ItemClickListener()));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Sized to the grid's two spans, because findFirstVisibleItemPositions fills
                    // one slot per span; index 0 is the first column.
                    int[] firstVisibleItemPositions = new int[2];
                    itemCount = layoutManager.getItemCount();
                    childCount = layoutManager.getChildCount();

                    int[] firstVisiblePositions = layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
                    scrollPosition = firstVisiblePositions[0];

                    if (scrollPosition > previousScrollPosition) {

                    } else if (scrollPosition >= previousScrollPosition){

                    }
                    // Stored so the next scroll event can compare against this one.
                    previousScrollPosition = scrollPosition;
                }
            });
            retryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check internet connection
                    if(connectivity.isConnected(getActivity())) {
                        // updateConnectionState starts a load but never hides the no-connection
                        // layout, so this handler hides it and shows the refresh container.
                        updateConnectionState();
                        noConnectionLayout.setVisibility(View.GONE);
                        refreshFabContainer.setVisibility(View.VISIBLE);
                        connectionStatus.showConnected();
                    } else {
                        // When still offline, the no-connection layout stays in place and only a
                        // message is shown.
                        connectionStatus.showNoInternet();
                    }
                }
            });
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Posted so the indicator is cleared after the refresh callback returns. A
                    // swipe starts no new request; it only calls adapter.notifyDataSetChanged() on whatever is
                    // already loaded.
                    swipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            // The adapter only exists once a load has run.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }

        return rootView;
    }

    public void updateConnectionState() {
        // When connected, this shows the refresh container and starts a load. When not, it shows
        // the no-connection layout and hides the refresh container, and the list keeps whatever it
        // last held.
        if (connectivity.isConnected(getActivity())) {
            if (refreshFabContainer.getVisibility() == View.GONE) {
                refreshFabContainer.setVisibility(View.VISIBLE);
            }
            loadItems();
            if (isActive) {
                isActive = false;
            }
        } else {
            if (noConnectionLayout.getVisibility() == View.GONE) {
                noConnectionLayout.setVisibility(View.VISIBLE);
            }
            if (refreshFabContainer.getVisibility() == View.VISIBLE) {
                refreshFabContainer.setVisibility(View.GONE);
            }
        }
    }

    public void loadItems() {
        // Each call builds a new task because an AsyncTask can run only once; AppConfig.keyOne is
        // passed in as the request URL.
        LoadItemsTask loadItemsTask = new LoadItemsTask(getActivity(), AppConfig.keyOne);
        loadItemsTask.execute();
    }

    /**
     * The background step only queues the request and returns, so onPostExecute does not wait for
     * the response, and the response listener fills the list afterwards.
     */
    public class LoadItemsTask extends AsyncTask<String, Void, String> {

        Activity activity;
        String url;

        public LoadItemsTask(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        protected String doInBackground(final String... strings) {
            try {
                // Volley delivers both listeners on the main thread. A failed request is only
                // logged, which leaves the list and the adapter unchanged.
                JsonArrayRequest jsonAryReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            // An empty array empties the list, and adapter.notifyDataSetChanged() is still called.
                            items.clear();
                            // Each element needs an int "Id" and a string "Url". An element
                            // lacking either is logged and skipped while the rest are still added;
                            // for example, three elements where the second has no "Url" give a
                            // list of two.
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    int id = jsonObject.getInt("Id");
                                    String urlLink = jsonObject.getString("Url");
                                    Item item = new Item(id, urlLink);

                                    items.add(item);
                                    lastId = id;
                                    lastUrl = urlLink;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The response can come before onPostExecute builds the adapter over these items.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                });

                // Any exception thrown while building or queuing the request is printed, and the
                // task still returns null.
                requestQueue = Volley.newRequestQueue(getActivity());
                requestQueue.add(jsonAryReq);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // execute runs this on the calling thread before the background step, so the dialog is
            // up before the request is queued.
            connectionStatus.createDialog();
            connectionStatus.showLoading();

            // On the first load after onCreateView the dialog is closed again at once. Later
            // loads, such as one started from retry, keep it open until populateAdapter closes it.
            if (isActive) {
                connectionStatus.dismissLoading();
                // reset value
                urlHolder.setUrl("false");
                isActive = false;
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            populateAdapter(s);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            handleProgress(values);
        }

        /**
         * No progress is ever published, so this only passes through to the base method.
         */
        protected void handleProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        protected void populateAdapter(String result) {
            // The result is always null and is ignored. The adapter receives the static items
            // list, which may still hold the previous load's entries, or nothing, until the
            // response arrives.
            adapter = new CardAdapter(activity, items, DetailsActivity.class, clickMode);
            recyclerView.setAdapter(adapter);
            // Closes the dialog that onPreExecute left open on loads after the first one.
            connectionStatus.dismissLoading();
        }
    }

    // On item click open the details activity.
    class ItemClickListener implements ItemClickTouchListener.ItemClickCallback {

        /**
         * The position is used directly as an index into the static items list, so it has to match
         * the order the adapter shows.
         */
        @Override
        public void onItemClick(View v, int position) {
            // check if ad need to show
            if (AdThrottle.shouldShowAd()) {
                // When AdThrottle.shouldShowAd() returns true, an interstitial load is requested
                // before the details screen starts.
                adManager.loadInterstitial();
            }
            Intent detailsIntent = new Intent(getActivity(), DetailsActivity.class);
            detailsIntent.putExtra("Id", items.get(position).getId());
            detailsIntent.putExtra("Url", items.get(position).getUrl());
            // Set to 1 so the details screen can tell it was opened by a tap in this list.
            detailsIntent.putExtra("click", 1);
            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(detailsIntent);
        }
    }
}
