/*
 * Shows a grid of other apps fetched as a JSON array from AppConfig.appsUrl. When no network is
 * present at creation, an offline notice with a retry control is overlaid. loadApps queues a
 * Volley request whose response refills appList and notifies the grid's adapter, which onCreate
 * builds over that same list. Tapping a tile opens the app's store page. The yes image closes the
 * activity, and the no image goes back to MainActivity.
 */
package com.talvevik.develop.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.talvevik.develop.adapters.ThumbnailAdapter;
import com.talvevik.develop.models.AppItem;
import com.talvevik.develop.ui.AppConfig;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.develop.ui.LoadingDialog;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsActivity extends AppCompatActivity {
    LoadingDialog loadingIndicator;
    private static final String logTag = MoreAppsActivity.class.getSimpleName();
    LinearLayout checkConnectionLayout, tryAgainLayout;
    GridView appsGrid;
    public AppConfig appConfig;
    private RequestQueue requestQueue;
    private ArrayList<AppItem> appList = new ArrayList<>();

    /**
     * Same fallback as MainActivity.openMarketApp: the market URL first, then the web store URL if
     * the first intent fails to start.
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
     * Each call builds a new request queue. Any exception while building or queuing the request is
     * only printed.
     */
    public void loadApps(String appUrl) {
        try {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                    appUrl, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {
                    Log.d(logTag, response.toString());
                    // Each response replaces the list, and entries with missing or mistyped fields
                    // are skipped. The adapter is then cast to BaseAdapter and notified, which
                    // requires appsGrid to be assigned by the time the response is delivered.
                    appList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            appList.add(new AppItem
                                    (jsonObject.getInt("app_id"),
                                            jsonObject.getString("app_name"),
                                            jsonObject.getString("app_package"),
                                            jsonObject.getString("app_icon")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ((BaseAdapter) appsGrid.getAdapter()).notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged, so the grid keeps its previous items, which means
                    // none on the first load.
                    VolleyLog.d(logTag, "Error: " + error.getMessage());
                }
            }
            );
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(jsonArrayRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts a new MainActivity instead of finishing, so this activity is not removed
        // here.
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        loadingIndicator = new LoadingDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The request is queued before the connectivity check, so it runs offline too. Volley
        // delivers the response later on the main thread, after onCreate has assigned appsGrid.
        loadApps(AppConfig.appsUrl);
        if (!ConnectivityChecker.isNetworkAvailable(this)) {
            View view = getLayoutInflater().inflate(R.layout.no_network_found, null);
            // addContentView lays the notice over the existing layout, centered, without replacing
            // it.
            addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            checkConnectionLayout = (LinearLayout) view.findViewById(R.id.linear_check_connection);
            tryAgainLayout = (LinearLayout) view.findViewById(R.id.linear_connection_try_again);
            checkConnectionLayout.setVisibility(View.VISIBLE);
            tryAgainLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ConnectivityChecker.isNetworkAvailable(MoreAppsActivity.this)) {
                                // Retrying reloads the list and hides the check-connection panel,
                                // but only when a network is present.
                                loadApps(AppConfig.appsUrl);
                                checkConnectionLayout.setVisibility(View.GONE);
                            } else {
                                loadingIndicator.showNoInternet();
                            }
                        }
                    });

        }
        appsGrid = (GridView) findViewById(R.id.grid_view);
        ThumbnailAdapter appsAdapter = new ThumbnailAdapter(this, appList, R.layout.item_dialog_more_apps);
        appsGrid.setAdapter(appsAdapter);
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes appList directly, the same list the adapter was built with.
                openMarketApp(MoreAppsActivity.this, appList.get(position).getPackageName());
            }
        });

        ImageView yes = (ImageView) findViewById(R.id.img_yes);
        ImageView no = (ImageView) findViewById(R.id.img_no);
        // "Yes" finishes this activity, while "no" goes through onBackPressed and opens
        // MainActivity again.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
