package com.talvevik.develop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talvevik.develop.ui.AppConfig;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the main looper (its clock keeping pace) until a condition holds, and serves the test's JSON at AppConfig's URLs. */
public final class TestSupport {

    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, 10000);
    }

    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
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
                String body = bodies.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        AppConfig.keyOne = server.url("/items").toString();
        AppConfig.keyTwo = server.url("/stores").toString();
        AppConfig.appsUrl = server.url("/apps").toString();
        return server;
    }
}
