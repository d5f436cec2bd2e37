/*
 * Shows a full-screen splash screen, then either goes straight to MainActivity when there is no
 * connection, or fetches store data and then shows an interstitial ad before moving on. Online,
 * onCreate starts StoreFetchTask, which queues a Volley request for AppConfig.keyTwo and returns
 * at once. Its onPostExecute then calls scheduleLoadAd, which after splashDelayMs calls
 * loadInterstitial. SplashAdListener shows the ad once loaded and opens MainActivity when the ad
 * fails or is closed. The interstitialAd and progressBar fields are set in onCreate and read later
 * by the listener.
 */
package com.talvevik.develop.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talvevik.develop.app.Controller;
import com.talvevik.develop.ui.AppConfig;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.diy.cross.stitch.flowers.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    public Controller controller = new Controller();
    InterstitialAd interstitialAd;
    ProgressBar progressBar;
    AppConfig config;
    /**
     * A new queue is created on each fetchStores call and kept here.
     */
    RequestQueue requestQueue;
    /**
     * Pause in milliseconds between the fetch task finishing and the ad request starting.
     */
    private static int splashDelayMs = 500;

    /**
     * The Handler binds to the calling thread's looper. This method is reached from onPostExecute,
     * so the Runnable runs on the main thread.
     */
    public void scheduleLoadAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        }, splashDelayMs);
    }

    public void enterFullscreen() {
        // requestWindowFeature must run before setContentView, or Android throws; onCreate calls
        // this method first for that reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void openMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing the splash removes it from the back stack, so going back from MainActivity
        // does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        /*Prevent the back button from working*/
    }

    public void initInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));
    }

    /**
     * Needs initInterstitial to have run, since it uses interstitialAd directly; onCreate does
     * that before any fetch is started.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new SplashAdListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFullscreen();
        setContentView(R.layout.splash);

        initInterstitial();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // With no connection, both the fetch and the ad are skipped.
        if (ConnectivityChecker.isConnected(this)) {
            String url = AppConfig.keyTwo;
            // execute() is called with no arguments, so the params array is empty; the URL comes
            // from the task's url field.
            new StoreFetchTask(this, url).execute();
        } else
            openMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The two callbacks other than onAdLoaded() both hide the progress bar and open the main screen, so the
     * splash does not stay up after either.
     */
    class SplashAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // Shows the ad only when the SDK reports it as loaded.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            progressBar.setVisibility(View.GONE);
            openMainActivity();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            progressBar.setVisibility(View.GONE);
            openMainActivity();
        }
    }

    class StoreFetchTask extends AsyncTask<String, String, String> {

        String url;
        Context context;

        public StoreFetchTask(Context c, String url) {
            context = c;
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            // The network call itself is asynchronous, so this returns as soon as the request is
            // queued.
            return fetchStores(params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String fetchStores(String[] params) {
            try {
                JsonArrayRequest jsonRequest =
                        new JsonArrayRequest(url,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        Log.d(TAG, response.toString());
                                        // Every object writes the same "name" key, so only the
                                        // last object's store_name remains. An object without
                                        // store_name throws JSONException, which is logged, and
                                        // the loop moves on.
                                        for (int i = 0; i < response.length(); ++i) {
                                            try {
                                                JSONObject obj = response.getJSONObject(i);
                                                SharedPreferences.Editor editor = getSharedPreferences("dev_store", MODE_PRIVATE).edit();
                                                editor.putString("name", obj.getString("store_name"));
                                                editor.apply();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed fetch is only logged; the ad step does not wait
                                        // on this request either way.
                                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                                    }
                                }
                        );

                requestQueue = Volley.newRequestQueue(SplashActivity.this);
                requestQueue.add(jsonRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always null, and it is returned before any response arrives, so onPostExecute runs
            // independently of the fetch result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onFetchFinished(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onFetchFinished(String s) {
            // The ad load is scheduled whether or not the store fetch succeeds.
            scheduleLoadAd();
        }
    }
}
