/*
 * Shows saved items from device storage in a two-column staggered grid, or an empty or permission
 * message in their place. onCreateView binds the views and checks the storage permission, which
 * loads downloads and switches the layout through updateView. It then builds the adapter and
 * briefly shows a loading dialog. Tapping an item opens the details screen by its grid position,
 * while the delete button and pull to refresh act on the current list. After a delete, a refresh
 * or a permission grant, the list is reloaded by finishing and relaunching the hosting activity
 * rather than by refreshing the adapter in place.
 */
package com.talvevik.develop.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.develop.activities.DetailsDownloadsActivity;
import com.talvevik.develop.adapters.recycler.DownloadsAdapter;
import com.talvevik.develop.b.AdManager;
import com.github.clans.fab.FloatingActionButton;
import com.talvevik.develop.listeners.ItemClickTouchListener;
import com.talvevik.develop.models.Item;
import com.talvevik.develop.c.DiyStorage;
import com.talvevik.develop.share.AppActions;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.develop.ui.LoadingDialog;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends Fragment implements View.OnClickListener {
    ConnectivityChecker networkUtils;
    LoadingDialog stateController;
    AdManager adManager;
    AppActions appActions;
    FloatingActionButton fabDelete;
    DiyStorage downloadStorage;
    RecyclerView recyclerView;
    GridView gridView ;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout emptyLayout;
    TextView emptyText;
    Button allowPermissionButton;
    DownloadsAdapter downloadsAdapter;
    Typeface typeface;
    /**
     * checkPermission replaces this list rather than changing it when storage is readable. The
     * adapter is built from whichever list is held when setupAdapter runs.
     */
    public List<Item> downloads = new ArrayList<>();
    /**
     * Set by checkPermission and by the permission result. It decides whether setupAdapter loads
     * the grid and whether the delete button proceeds.
     */
    boolean hasPermission;
    ImageView permissionImage;
    ImageView emptyImage;


    class ItemClickHandler implements ItemClickTouchListener.ItemClickCallback {

        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent(getActivity(), DetailsDownloadsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Id", position);
            intent.putExtra("click", 0);

            startActivity(intent);
        }
    }

    public void updateView() {
        // An empty list shows the two-colour message and hides both the grid and the swipe
        // container, so the refresh gesture is unavailable while nothing is saved.
        if (downloads.size() <= 0) {
            String text1 = "<font color='#000000'>" + getResources().getString(R.string.store_msg) + "</font>";
            String text2 = "<font color='#E61A5F'>" + getResources().getString(R.string.store_msg_con) + "</font>";
            String text = text1 + " " + text2;
            emptyText.setText(Html.fromHtml(text));
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(downloadsAdapter);
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }

    }
    public void scheduleRefresh() {
        // Handler() binds to the looper of the calling thread, which is the main thread when
        // called from setupAdapter during onCreateView.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                stateController.dismissLoading();
            }
        };

        // The loading dialog opened in setupAdapter is dismissed 300 ms later.
        handler.postDelayed(r, 300);
    }
    public void checkPermission() {
        // Before Android 6.0 storage permission is granted at install time, so the list is loaded
        // without a runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downloads = downloadStorage.listSavedDiys();
            updateView();
            hasPermission = true;
            permissionImage.setVisibility(View.GONE);
            allowPermissionButton.setVisibility(View.GONE);

        } else if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            downloads = downloadStorage.listSavedDiys();
            updateView();
            hasPermission = true;
            permissionImage.setVisibility(View.GONE);
            allowPermissionButton.setVisibility(View.GONE);
        } else {
            // downloads stays as the initial empty list, and the permission image and button are
            // shown instead of the empty-downloads image.
            hasPermission = false;
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            permissionImage.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            allowPermissionButton.setVisibility(View.VISIBLE);
            String permissionMsg = "<html><body><font size=" + 10
                    + " color='#737373'>" + getResources().getString(R.string.permissionMsg)
                    + "</font></body><html>";
            String text = "<br><font color='#3E4042'>" + permissionMsg + "</font>";
            emptyText.setText(Html.fromHtml(text));

            allowPermissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 1 must match the only case handled in
                    // onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            });
        }
    }

    public void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setCancelable(false);
        dialog.setTitle(getResources().getString(R.string.dialog_delete_all_downloads));
        dialog.setPositiveButton(getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // After the stored items are deleted, the activity is relaunched so the
                        // grid is rebuilt from storage.
                        downloadStorage.deleteAllDiys();
                        restartActivity();
                    }
                });
        dialog.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is created and none
        // of the fields below are set.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(
                R.layout.fragment_downloads, container, false);
        downloadStorage = new DiyStorage(getActivity());
        networkUtils = new ConnectivityChecker();
        stateController = new LoadingDialog(getActivity());
        adManager = new AdManager(getActivity());
        appActions = new AppActions(getActivity());

        gridView = (GridView) view.findViewById(R.id.grid_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linear_no_downloads);
        emptyText = (TextView) view.findViewById(R.id.text_empty_downloads);
        permissionImage = (ImageView) view.findViewById(R.id.image_view_permission);
        emptyImage = (ImageView) view.findViewById(R.id.image_view_empty_downloads);
        allowPermissionButton = (Button) view.findViewById(R.id.btn_allow_permission);
        fabDelete = (FloatingActionButton) view.findViewById(R.id.fab_delete);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ubuntu/Ubuntu-B.ttf");
        fabDelete.setOnClickListener(this);

        // Two columns with vertical scrolling, the same layout used by the favorites screen.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Order matters here: checkPermission must fill downloads and set hasPermission before
        // setupAdapter builds the adapter from that list.
        checkPermission();
        setupAdapter();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped at once. With an empty list only a toast appears;
                        // otherwise the activity is relaunched so storage is read again.
                        swipeRefresh.setRefreshing(false);
                        if (downloads.size() <= 0) {
                            Toast.makeText(getContext(), getResources().getString(R.string.no_downloads_found), Toast.LENGTH_LONG).show();

                        } else {
                            restartActivity();
                        }
                    }
                });
            }
        });
        // Taps on grid children are routed to ItemClickHandler, which opens the details screen for
        // that position.
        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new ItemClickHandler()));
        return view;
    }

    public void setupAdapter() {
        // A new adapter is built over the current downloads list on every call. It is only
        // attached, with the loading dialog shown, when the permission is held.
        downloadsAdapter = new DownloadsAdapter(getContext(), downloads);

        if (hasPermission) {
            stateController.createDialog();
            stateController.showLoading();
            recyclerView.setAdapter(downloadsAdapter);
            downloadsAdapter.notifyDataSetChanged();
            scheduleRefresh();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only request code 1, sent by the allow button, is handled; any other code is ignored.
        switch (requestCode) {
            case 1: {
                // An empty results array means the request was interrupted, and it is handled like
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    // The list is dropped just before the relaunch; the fragment in the new
                    // activity reloads it in checkPermission.
                    downloads = null;
                    permissionImage.setVisibility(View.GONE);
                    allowPermissionButton.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    hasPermission = true;
                    restartActivity();

                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    hasPermission = false;
                }
            }
        }
    }

    // Relaunches the hosting activity without animation so the list is rebuilt
    public Boolean restartActivity() {
        // Reuses the current launch intent tagged with "update" 2, so the relaunched activity gets
        // the same extras. The current activity is finished before the new one starts.
        Intent intent = getActivity().getIntent();
        intent.putExtra("update", 2);
        getActivity().finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_delete: {
                // Deletion needs both the permission and a non-empty list; otherwise a toast
                // explains why nothing happens.
                if (hasPermission) {
                    if (downloads.size() <= 0) {
                        Toast.makeText(getContext(), getResources().getString(R.string.no_downloads_found), Toast.LENGTH_LONG).show();
                    } else {
                        showDeleteDialog();
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
