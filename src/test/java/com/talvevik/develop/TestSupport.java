/*
 * Shared Robolectric helpers that build MainActivity, switch the emulated network, run the main
 * looper with its clock, poll a condition, collect started intents and serve JSON from a
 * MockWebServer. serve writes into AppConfig's static URLs and setOnline changes the shared
 * ConnectivityManager, so both stay in effect for the rest of a test, and serve must run before
 * the code that loads from those URLs.
 */
package com.talvevik.develop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.talvevik.develop.activities.MainActivity;

import com.talvevik.develop.ui.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the main looper (its clock keeping pace) until a condition holds, and serves the test's JSON at AppConfig's URLs. */
public final class TestSupport {

    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, 10000);
    }

    /**
     * Polls on wall-clock time: each round runs 20 ms of looper time, checks the condition, then
     * sleeps 20 ms so background threads can post their answers; with 1000 ms that is at most 50
     * rounds. Returns false on timeout, and an exception from the condition ends the wait.
     */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi NetworkInfo; offline means no active network at all.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper, its clock moved on by the given time. */
    public static void idle(long millis) {
        // idleFor moves the paused looper's clock and runs every task that falls due within that
        // span, so a delayed post runs only once the clock passes its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses the positive button of the dialog shown last, and runs what it posts. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    public static MainActivity openMain(int update) {
        // setup runs the activity through create, start and resume; update is passed as an int
        // extra.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("update", update)).setup().get();
    }

    /** The view of the main screen's tab that the given fragment class shows. */
    public static View page(MainActivity main, Class<?> fragmentClass) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    public static void tap(RecyclerView grid, int index) {
        View child = grid.getChildAt(index);
        // Centre of the child in the grid's coordinates; for example, left 0 and width 100 give x
        // 50. An index with no laid-out child throws NullPointerException.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Every intent the activity has started since the last call, oldest first. */
    public static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // The shadow hands back intents newest first and removes them, so inserting each at the
        // front gives oldest first, and a second call right after returns an empty list.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            intents.add(0, i);
        }
        return intents;
    }

    /** The started intent that opens the given activity class, or null. */
    public static Intent startedActivity(Activity activity, Class<?> target) {
        // Drains every started intent, including ones that do not match; implicit intents have no
        // component and are skipped.
        for (Intent i : started(activity)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Serves items at keyOne, stores at keyTwo and apps at appsUrl. */
    public static MockWebServer serve(String items, String stores, String apps) throws Exception {
        final Map<String, String> bodies = new HashMap<>();
        bodies.put("/items", items);
        bodies.put("/stores", stores);
        bodies.put("/apps", apps);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath includes any query string, so a request that has one finds no body and
                // gets 404.
                String body = bodies.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Overwrites the static URLs, so the newest server answers later loads, as when a test
        // serves a second list.
        AppConfig.keyOne = server.url("/items").toString();
        AppConfig.keyTwo = server.url("/stores").toString();
        AppConfig.appsUrl = server.url("/apps").toString();
        return server;
    }
}
