/*
 * Lists favorites read from the local database in a two-column staggered grid, with a delete-all
 * button and pull to refresh. onCreateView loads the favorite records once and wires the scroll,
 * retry, delete and refresh listeners. It then calls updateView, which either shows a
 * no-connection panel or starts LoadFavoritesTask to show a loading dialog and attach an adapter
 * over the loaded records. Retry, delete-all and refresh each check connectivity first. An
 * interstitial ad is prepared when online and may be shown when an item is opened. Refresh works
 * by relaunching the hosting activity.
 */
package com.talvevik.develop.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvevik.develop.activities.DetailsActivity;
import com.talvevik.develop.adapters.recycler.FavoritesAdapter;
import com.talvevik.develop.b.AdManager;
import com.talvevik.develop.b.AdThrottle;
import com.talvevik.develop.database.FavoriteDbHelper;
import com.github.clans.fab.FloatingActionButton;
import com.talvevik.develop.listeners.ItemClickTouchListener;
import com.talvevik.develop.models.Record;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.develop.ui.LoadingDialog;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {
    RecyclerView recyclerView;
    ConnectivityChecker networkUtils;
    LoadingDialog favoritesStateHelper;
    LoadingDialog dataStateHelper;
    int itemCount, childCount;
    int topPosition;
    /**
     * The top position seen on the previous scroll callback, starting at 0. It is compared with
     * the new top position to tell scroll direction.
     */
    private int previousTopPosition;
    LoadingDialog progressHelper;
    FavoritesAdapter adapter;
    AdManager adManager;
    LinearLayout deleteLayout;
    LinearLayout noFavoritesLayout;
    LinearLayout connectionLayout;
    LinearLayout tryAgainLayout;
    SwipeRefreshLayout swipeRefresh;
    FloatingActionButton fabDeleteAll;
    FavoriteDbHelper favoritesDb;
    /**
     * Filled once in onCreateView. The adapter and the click handler both read this same list, so
     * grid positions index into it.
     */
    List<Record> favorites = new ArrayList<>();
    Typeface typeface;

    class FavoriteClickListener implements ItemClickTouchListener.ItemClickCallback {

        @Override
        public void onItemClick(View v, int position) {
            // AdThrottle.shouldShowAd decides whether showInterstitialIfReady is called. The
            // details screen opens either way.
            if (AdThrottle.shouldShowAd()) {
                adManager.showInterstitialIfReady();
            }

            Intent intent = new Intent(getActivity(), DetailsActivity.class);
            // Passes the tapped record's database id and URL rather than its position. "click" 3
            // marks this screen as the origin.
            intent.putExtra("Id", favorites.get(position).getId());
            intent.putExtra("Url", favorites.get(position).getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("click", 3);
            startActivity(intent);
        }
    }

    public void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.dialog_delete_all_favorites));

        builder.setPositiveButton(getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The database is emptied first, then the in-memory list is cleared and
                        // the adapter notified, so the grid empties without a reload or relaunch.
                        FavoriteDbHelper.clearFavorites(getActivity());
                        favorites.clear();
                        adapter.notifyDataSetChanged();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    // Relaunches the hosting activity without animation so the list is rebuilt
    public Boolean restartActivity() {
        Intent intent = getActivity().getIntent();
        // Tags the relaunch with 1, while the downloads screen uses 2. The current intent is
        // reused and the activity is finished before it restarts.
        intent.putExtra("update", 1);
        getActivity().finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        return true;
    }

    /**
     * doInBackground delegates to loadInBackground, which returns null. The visible work is
     * therefore showing the progress dialog in onPreExecute, then attaching a fresh adapter and
     * dismissing the dialog in showResult.
     */
    class LoadFavoritesTask extends AsyncTask<String, String, String> {
        Activity activity;
        public LoadFavoritesTask(Activity act) {
            this.activity = act;
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadInBackground(strings);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts; showResult dismisses this same
            // dialog.
            progressHelper.createDialog();
            progressHelper.showLoading();
            super.onPreExecute();
        }

        protected String loadInBackground(String... strings) {
            return null;
        }

        protected void showResult(String data) {
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter replaces any previous one, built over the favorites list already
                // read in onCreateView.
                adapter = new FavoritesAdapter(getActivity(), favorites);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                connectionLayout.setVisibility(View.GONE);
                progressHelper.dismissLoading();

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (container == null) {
            return null;
        }

        view = inflater.inflate(
                R.layout.fragment_favorites, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        deleteLayout = (LinearLayout)view.findViewById(R.id.linear_fab_delete);
        noFavoritesLayout =(LinearLayout)view.findViewById(R.id.linear_favorites_no_found);
        connectionLayout = (LinearLayout)view.findViewById(R.id.linear_check_connection);
        tryAgainLayout = (LinearLayout)view.findViewById(R.id.linear_connection_try_again);
        fabDeleteAll = (FloatingActionButton) view.findViewById(R.id.fab_delete_all);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ubuntu/Ubuntu-B.ttf");
        favoritesDb = new FavoriteDbHelper(getActivity());
        favorites = favoritesDb.getFavorites();
        favoritesStateHelper = new LoadingDialog(getActivity());
        networkUtils = new ConnectivityChecker();
        progressHelper= new LoadingDialog(getActivity());
        dataStateHelper = new LoadingDialog(getActivity());
        adManager = new AdManager(getActivity());

        // The interstitial is only prepared while a connection is available.
        if (ConnectivityChecker.isConnected(getActivity())) {
            adManager.prepareInterstitial(DetailsActivity.class);
        }
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Hide the delete button while scrolling down, show it again when scrolling up
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Sized for the two spans of the layout manager; element 0 is the top item of the
                // first column.
                int[] firstVisibleItems = new int[2];
                itemCount = layoutManager.getItemCount();
                childCount = layoutManager.getChildCount();
                firstVisibleItems = layoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                topPosition = firstVisibleItems[0];
                // For example, moving the top item from position 4 to 6 hides the button and its
                // label, and 6 to 2 shows them again. An unchanged position leaves both as they
                // are.
                if (topPosition > previousTopPosition) {
                    fabDeleteAll.hide(true);
                    deleteLayout.findViewById(R.id.text_delete_all).setVisibility(View.INVISIBLE);
                } else if (topPosition < previousTopPosition) {
                    fabDeleteAll.show(true);
                    deleteLayout.findViewById(R.id.text_delete_all).setVisibility(View.VISIBLE);
                }
                previousTopPosition = topPosition;
            }
        });

        tryAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns updateView only when a connection is present; otherwise the
                // no-internet state is shown again.
                if (ConnectivityChecker.isConnected(getActivity())) {
                    favoritesStateHelper.showConnected();
                    updateView();
                } else {
                    favoritesStateHelper.showNoInternet();
                }
            }
        });

        fabDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityChecker.isConnected(getActivity())) {
                    // Delete-all needs a connection and at least one stored row. The count comes
                    // from the database, not from the in-memory list.
                    if (favoritesDb.countFavorites() <= 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_no_favorite), Toast.LENGTH_LONG).show();
                    } else {
                        showDeleteAllDialog();
                    }

                } else {
                    favoritesStateHelper.showNoInternet();
                }
            }
        });

        // Runs after favorites are loaded and the listeners are wired, and decides which panel is
        // visible first.
        updateView();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped at once. When online with rows stored, the
                        // activity is relaunched so the database is read again.
                        swipeRefresh.setRefreshing(false);
                        if (ConnectivityChecker.isConnected(getContext())) {
                            if (favoritesDb.countFavorites() <= 0) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.text_no_favorite), Toast.LENGTH_LONG).show();

                            } else {
                                restartActivity();

                            }

                        } else {
                            dataStateHelper.showNoInternet();
                        }
                    }
                });
            }
        });

        return view;
    }

    public void updateView() {
            // When offline, no task is started: the grid, delete area and refresh container are
            // hidden and the connection panel is shown.
            if (ConnectivityChecker.isConnected(getActivity())) {
                connectionLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The task starts before the count check. When the table is empty, the grid is
                // hidden again below and the no-favorites panel is shown.
                new LoadFavoritesTask(getActivity()).execute();
                // Taps on grid items go to FavoriteClickListener, which opens the tapped
                // favorite's details.
                recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new FavoriteClickListener()));
                deleteLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.VISIBLE);

                if (favoritesDb.countFavorites() <= 0) {
                    deleteLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noFavoritesLayout.setVisibility(View.VISIBLE);
                } else {
                    noFavoritesLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
                connectionLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
            }
    }
}
