/*
 * Checks the splash screen both ways. Online, it waits on the network and stores a store name
 * before opening the main screen; offline, it opens the main screen during setup.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.activities.SplashActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void onlineSplashKeepsLastStoreNameAndOpensMainOnceTheAdFails() throws Exception {
        MockWebServer server = serve("[]", "[{\"store_name\":\"First\"},{\"store_name\":\"Last\"}]", "[]");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is ignored while the splash waits.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Of the two stores served, the saved name ends as Last, so each entry overwrites the one
        // before it.
        assertTrue(waitFor(() -> "Last".equals(splash.getSharedPreferences("dev_store", 0).getString("name", null))));
        assertTrue(waitFor(splash::isFinishing));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        server.shutdown();
    }

    @Test
    public void offlineSplashOpensMainAtOnce() {
        setOnline(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Offline, the splash is already finishing when setup returns, so no wait is needed.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
