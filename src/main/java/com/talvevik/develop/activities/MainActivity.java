/*
 * Hosts the main screen: a toolbar, a navigation drawer, a banner ad and a three-tab view pager
 * holding list, favorites and downloads fragments. onCreate builds everything through initViews,
 * which picks the starting tab from the "update" intent extra and asks for storage permission. On
 * the first resume the activity either compares its package name and finishes, or starts
 * AppListLoader. AppListLoader queues a Volley request whose response refills moreAppsList, the
 * list that showMoreAppsDialog later shows as a grid. A second back press within two seconds moves
 * to MoreAppsActivity, and both a refresh and a granted permission reload the screen through
 * restartActivity.
 */
package com.talvevik.develop.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.talvevik.develop.adapters.ThumbnailAdapter;
import com.talvevik.develop.adapters.pager.SectionPagerAdapter;
import com.talvevik.develop.b.AdManager;
import com.talvevik.develop.app.AppRater;
import com.talvevik.develop.fragments.DownloadsFragment;
import com.talvevik.develop.fragments.FavoritesFragment;
import com.talvevik.develop.fragments.ItemListFragment;
import com.talvevik.develop.helper.PackageNameResolver;
import com.talvevik.develop.models.AppItem;
import com.talvevik.develop.share.AppActions;
import com.talvevik.develop.ui.AppConfig;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.develop.ui.LoadingDialog;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own drawer-item listener and as the click listener for rating-dialog buttons,
 * whose dialog is referenced through currentDialog.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView
        .OnNavigationItemSelectedListener, View
        .OnClickListener {
    public AppConfig appConfig;
    private static final String logTag = MainActivity.class.getSimpleName();
    ConnectivityChecker networkHelper;
    LoadingDialog loadingIndicator;
    AppActions storeActions;
    AdManager adManager;
    Dialog currentDialog;
    /**
     * Replaced by a new Volley queue every time AppListLoader fetches.
     */
    RequestQueue requestQueue;
    /**
     * Becomes true on the first back press and is reset two seconds later by a posted runnable in
     * onBackPressed.
     */
    boolean backPressedOnce;
    /**
     * Makes the package check and app-list load in onResume run only on this instance's first
     * resume.
     */
    boolean firstResume = true;
    int tabIndex = 0;
    private NavigationView navigationView;
    private TabLayout tabLayout;
    private ThumbnailAdapter appsAdapter;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private Menu optionsMenu;
    /**
     * Written only by the AppListLoader response callback. showMoreAppsDialog reads it for the
     * title count, the grid adapter and the store link of a tapped tile.
     */
    private ArrayList<AppItem> moreAppsList = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * Tries the market URL prefix first. If starting that view intent throws, for example because
     * no app handles the scheme, it retries with the web store prefix. Both URLs are the string
     * resource with the package name appended directly.
     */
    public static void openMarketApp(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.market_apps_url) + packageName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.play_store_apps_url) + packageName)));
        }
    }

    /**
     * The order of addFragment calls fixes tab positions 0, 1 and 2. PageTitleListener and the
     * "update" extra read in initViews both rely on that numbering.
     */
    public void attachPagerAdapter(ViewPager viewPager) {
        SectionPagerAdapter adapter = new SectionPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ItemListFragment(), getResources().getString(R.string
                .diy));
        adapter.addFragment(new FavoritesFragment(), getResources().getString(R.string
                .favorite));
        adapter.addFragment(new DownloadsFragment(), getResources().getString(R.string
                .downloads));
        viewPager.setAdapter(adapter);
    }

    @Override
    public  boolean onNavigationItemSelected(MenuItem item) {
        // Each known drawer item opens one dialog. The drawer is closed for every item, unknown
        // ids included, and returning true marks the selection as handled.
        switch (item.getItemId()) {
            case R.id.more_apps:
                showMoreAppsDialog();
                break;
            case R.id.privacy:
                showPrivacyDialog();
                break;
            case R.id.contact_me:
                showContactDialog();
                break;
            case R.id.developer:
                showDeveloperDialog();
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The order matters: setupDrawer needs the toolbar from setupToolbar for its toggle, and
     * setupTabLayout needs the pager created by setupViewPager.
     */
    public void initViews() {
        setupToolbar();
        loadingIndicator = new LoadingDialog(this);
        setupNavigationView();
        setupDrawer();
        setupNavigationView();
        setupViewPager();
        setupTabLayout();

        Intent intent = getIntent();
        // The extra defaults to 0 when absent. Values 0, 1 and 2 select the list, favorites or
        // downloads tab, so an extra of 2 opens Downloads. Any other value leaves the pager on its
        // first page.
        int position = intent.getIntExtra("update", 0);
        if (position == 0) {
            viewPager.setCurrentItem(0);
        } else if (position == 1) {
            viewPager.setCurrentItem(1);
        } else if (position == 2) {
            viewPager.setCurrentItem(2);
        }
        // A limit of 3 covers all three pages, so none of the fragments is torn down when
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // On Android M and later this may show the system prompt. The answer arrives in
        // onRequestPermissionsResult under request code 1.
        checkStoragePermission();
        // Counts this launch toward the rating prompt and may show it.
        AppRater.countLaunchAndMaybePrompt(this);

        networkHelper = new ConnectivityChecker();
        loadingIndicator = new LoadingDialog(this);
        adManager = new AdManager(this);
        storeActions = new AppActions(this);
        // The banner is loaded only if a network is available when the screen is built. adManager
        // itself is always created, so the pause, resume and destroy calls in the lifecycle
        // methods still reach it.
        if (ConnectivityChecker.isNetworkAvailable(this)) {
            adManager.loadBanner(R.id.adView);
            adManager.setBannerListener();
        }
    }

    public void setupToolbar() {
        toolbar =
                (Toolbar) findViewById(R.id.toolBar);
        // The custom title view inside the toolbar is hidden so the toolbar's own title and
        // subtitle are shown instead.
        final TextView title = (TextView) toolbar.findViewById(R.id.toolBar_title);
        title.setVisibility(View.GONE);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        // getSupportActionBar below depends on this call having installed the toolbar as the
        // action bar.
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(getResources().getString(R.string.app_sub_name));
        // Enabling the home button makes the toolbar icon report android.R.id.home, which
        // onOptionsItemSelected uses to open the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    public void setupTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState then matches the
        // icon to the drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
    }

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // PageTitleListener keeps the toolbar title in step with the selected tab.
        viewPager.setOnPageChangeListener(new PageTitleListener());
        attachPagerAdapter(viewPager);
    }

    public void setupNavigationView() {
        navigationView = (NavigationView) findViewById(R.id
                .navigationView);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds leaves to the more-apps screen
        if (backPressedOnce) {
            // Clear-task together with clear-top makes MoreAppsActivity the new root of the task,
            // and finish then removes this screen.
            Intent moreAppsIntent = new Intent(this, MoreAppsActivity.class);
            moreAppsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(moreAppsIntent);
            finish();
        } else {
            // First press: arm the flag, show the exit hint, and disarm after 2000 ms. A press
            // after that window just repeats the hint.
            this.backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.back_exit), Toast
                    .LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * The "rate it" and "later" buttons both dismiss the dialog and close the activity. The "love
     * it" button dismisses it and opens the store rating through storeActions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iRateIt:
                currentDialog.dismiss();
                finish();
                break;

            case R.id.Later:
                currentDialog.dismiss();
                finish();
                break;

            case R.id.iLoveIt:
                currentDialog.dismiss();
                storeActions.rateApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every setup method finds its views by
        // id.
        setContentView(R.layout.activity_main);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner after the superclass teardown.
        adManager.destroyBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case R.id.rateUs:
                storeActions.rateApp();
                break;
            case R.id.shareUs:
                storeActions.shareApp();
                break;
            // Reported for the toolbar home icon enabled in setupToolbar, which here opens the
            // drawer rather than navigating up.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.refresh:
                // The static item list of ItemListFragment is cleared even when offline. In that
                // case no restart follows and only the no-internet notice appears.
                ItemListFragment.items.clear();
                if (ConnectivityChecker.isNetworkAvailable(this)) {
                    restartActivity();
                } else {
                    loadingIndicator.showNoInternet();
                }

                break;
            default:
                // Unrecognised ids defer to the superclass result.
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pauseBanner();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the one used in checkStoragePermission. An empty result array, as
            // for an interrupted request, falls into the denied branch.
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getResources().getString(R.string.permission_granted), Toast
                            .LENGTH_SHORT)
                            .show();
                    // Once access is granted the screen is rebuilt through restartActivity.
                    restartActivity();

                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast
                            .LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            // Close the app unless the installed package name is the expected one
            String packageName = PackageNameResolver.resolve("");
            // A null result is replaced by the literal "String" before the comparison.
            if (packageName == null) packageName = "String";
            // compareTo returns 0 only for identical strings, so any difference takes this branch.
            // The rating action is opened and FinishRunnable closes the activity one second later.
            // Otherwise the app list is fetched for the more-apps dialog.
            if (this.getPackageName().compareTo(packageName) != 0) {
                storeActions.rateApp();
                new Handler().postDelayed(new FinishRunnable(), 1000);
            } else {
                new AppListLoader(MainActivity.this, AppConfig.appsUrl).execute();
            }
            // Cleared after the first pass, so later resumes only resume the banner.
            firstResume = false;
        }
        adManager.resumeBanner();
    }

    /**
     * Reuses the launching intent with "update" reset to 0, so the new instance opens on the first
     * tab. Finishing before starting, plus the no-animation flag, makes the swap look like an
     * in-place reload. It always returns true.
     */
    public Boolean restartActivity() {
        Intent intent = getIntent();
        intent.putExtra("update", 0);
        finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        return true;
    }

    /**
     * Non-cancelable, so it closes only through its Close button. The inflated layout's store
     * button opens the developer's app listing.
     */
    public void showDeveloperDialog() {
        AlertDialog
                .Builder builder = new AlertDialog
                .Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.developer));
        View dialogView = getLayoutInflater().inflate(R.layout.activity_about, null);
        Button btnPlayStore = (Button) dialogView.findViewById(R.id.btn_play_store);
        btnPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storeActions.openDeveloperApps();
            }
        });

        builder.setView(dialogView);
        builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the contact layout in a non-cancelable dialog that only its Close button dismisses.
     */
    public void showContactDialog() {
        AlertDialog
                .Builder builder = new AlertDialog
                .Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.developer));
        View dialogView = getLayoutInflater().inflate(R.layout.activity_contact_me, null);
        builder.setView(dialogView);
        builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showPrivacyDialog() {
        AlertDialog
                .Builder builder = new AlertDialog
                .Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.developer));
        View dialogView = getLayoutInflater().inflate(R.layout.activity_privacy_policy, null);


        // The contact button starts hidden and a main-thread handler shows it 1500 ms later.
        // Tapping it goes to sendFeedbackEmail.
        final Button contactMe = (Button) dialogView.findViewById(R.id.btn_contact_me);
        contactMe.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contactMe.setVisibility(View.VISIBLE);
            }
        }, 1500);
        contactMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail();
            }
        });
        WebView webView = (WebView) dialogView.findViewById(R.id.web_view);
        // The policy page is loaded into the dialog's WebView from AppConfig.privacyUrl.
        webView.loadUrl(AppConfig.privacyUrl);
        builder.setView(dialogView);
        builder.setNegativeButton(getResources().getString(R.string.close), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Offline, it shows the no-network layout, whose "try again" panel reloads the list and
     * dismisses the dialog once a network is present, or else repeats the no-internet notice.
     * Online, it shows whatever moreAppsList holds right now, with the count in the title. For
     * example, 12 loaded items give the more-apps text followed by " (12)". No fetch is started on
     * the online path.
     */
    public void showMoreAppsDialog() {
        final android.app.AlertDialog moreAppsDialog = new android.app.AlertDialog.
                Builder(this).create();
        View view = null;

        if (!ConnectivityChecker.isNetworkAvailable(this)) {
            view = getLayoutInflater().inflate(R.layout.no_network_found, null);
            LinearLayout checkConnectionLayout = (LinearLayout) view.findViewById(R.id.linear_check_connection);
            LinearLayout tryAgainLayout = (LinearLayout) view.findViewById(R.id.linear_connection_try_again);
            checkConnectionLayout.setVisibility(View.VISIBLE);
            tryAgainLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ConnectivityChecker.isNetworkAvailable(MainActivity.this)) {
                                new AppListLoader(MainActivity.this, AppConfig.appsUrl).execute();
                                moreAppsDialog.dismiss();
                            } else {
                                loadingIndicator.showNoInternet();
                            }
                        }
                    });

        } else {
            view = getLayoutInflater().inflate(R.layout.dialog_more_apps, null);
            TextView title = (TextView) view.findViewById(R.id.text_more_apps);
            title.setText(getResources().getString(R.string.more_app) + " (" + moreAppsList.size() + ")");

        }

        moreAppsDialog.setCancelable(false);
        moreAppsDialog.setCanceledOnTouchOutside(false);
        moreAppsDialog.setView(view);
        moreAppsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
                .getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog must be shown before findViewById, because its content views are only
        // attached then.
        moreAppsDialog.show();

        // findViewById returns null when the inflated layout has no grid, and the null check below
        // covers that case.
        GridView gridView = (GridView) moreAppsDialog.findViewById(R.id.grid_view);

        appsAdapter = new ThumbnailAdapter(this, moreAppsList, R.layout.item_dialog_more_apps);
        if (gridView != null) {
            gridView.setAdapter(appsAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    moreAppsDialog.dismiss();
                    // The tapped position indexes moreAppsList directly, so it assumes the adapter
                    // keeps the list's order.
                    openMarketApp(MainActivity.this, moreAppsList.get(position).getPackageName());
                }
            });
        }
    }

    public void sendFeedbackEmail() {
        try {
            // this opens a Dialog with your application to send via email the feedback text
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("message/rfc822");
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_email)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
            startActivity(emailIntent);
        } catch (Exception ex) {
            showNoMailAppDialog();
        }
    }

    /**
     * Install opens the Gmail app through storeActions. No simply closes the dialog.
     */
    public void showNoMailAppDialog() {
        AlertDialog
                .Builder builder = new AlertDialog
                .Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.no_install));
        builder.setMessage(getResources().getString(R.string.text_no_install_app_mail));

        builder.setPositiveButton(getResources().getString(R.string.install), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                storeActions.openGmailApp();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns true when write access is already granted, or below Android M where it is granted at
     * install time. Otherwise it starts request code 1 and returns false. The real outcome arrives
     * later in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        boolean retValue = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(logTag, "Permission is granted");
                retValue = true;
            } else {
                Log.v(logTag, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                retValue = false;
            }
        } else {
            Log.v(logTag, "Permission is granted");
            retValue = true;
        }
        return retValue;
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread. doInBackground calls fetchApps on a
     * worker thread, which queues a Volley request and returns null. onPostExecute then dismisses
     * the loading dialog. The list itself is refilled later, in the Volley response callback.
     */
    public class AppListLoader extends AsyncTask<String, Void, String> {
        Activity activity;
        String url;

        public AppListLoader(Activity activity, String url) {
            super();
            this.activity = activity;
            this.url = url;
        }

        protected String fetchApps(String... appUrl) {
            try {
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                        url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(logTag, response.toString());
                        // Clearing first makes each response replace the list instead of appending
                        // to it. An object missing a field, or holding one of the wrong type,
                        // throws JSONException and is skipped while the rest still load. For
                        // example, five objects with one lacking app_icon yield four items.
                        moreAppsList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                moreAppsList.add(new AppItem
                                        (jsonObject.getInt("app_id"),
                                                jsonObject.getString("app_name"),
                                                jsonObject.getString("app_package"),
                                                jsonObject.getString("app_icon")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, and moreAppsList keeps its previous contents.
                        VolleyLog.d(logTag, "Error: " + error.getMessage());
                    }
                }
                );
                // A fresh queue is created per fetch and stored in requestQueue.
                requestQueue = Volley.newRequestQueue(MainActivity.this);
                requestQueue.add(jsonArrayRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onFetchComplete(String result) {
            // Runs on the UI thread after doInBackground returns.
            loadingIndicator.dismissLoading();
        }

        protected void onProgressReported(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchApps(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            onFetchComplete(s);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created and shown before the background step begins.
            loadingIndicator.createDialog();
            loadingIndicator.showLoading();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onProgressReported(values);
        }
    }

    class PageTitleListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Positions follow the order of attachPagerAdapter. Any position above 2 leaves the
            // current title unchanged.
            switch (position) {
                case 0:
                    toolbar.setTitle(getString(R.string.diy));
                    break;
                case 1:
                    toolbar.setTitle(getString(R.string.favorite));
                    break;
                case 2:
                    toolbar.setTitle(getString(R.string.downloads));
                    break;
            }
        }
    }

    /**
     * Posted with a one-second delay from onResume, so the rating action is started before this
     * activity finishes.
     */
    class FinishRunnable implements Runnable {
        @Override
        public void run() {
            closeActivity();
        }
    }

    public void closeActivity() {
        finish();
    }
}
