/*
 * Robolectric tests of MoreAppsActivity. Before each test a MockWebServer serves two apps, Roses
 * then Tulips, with empty items and stores, and after each test it is shut down. The grid fills
 * from a background answer, so tests poll with waitFor rather than reading the grid straight away.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.activities.MoreAppsActivity;
import com.talvevik.diy.cross.stitch.flowers.R;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Shared by setup, teardown and the polling lambdas.
     */
    MockWebServer server;

    @Before
    public void serveApps() throws Exception {
        server = serve("[]", "[]", "[{\"app_id\":1,\"app_name\":\"Roses\",\"app_package\":\"p.roses\",\"app_icon\":\"i1\"},"
                + "{\"app_id\":2,\"app_name\":\"Tulips\",\"app_package\":\"p.tulips\",\"app_icon\":\"i2\"}]");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void appsShowAndATapOpensTheStoreAndNoReturnsAndYesFinishes() throws Exception {
        MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        final GridView grid = (GridView) apps.findViewById(R.id.grid_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        // Position 0 is Roses, so its store page opens.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("market://details?id=p.roses", started(apps).get(0).getDataString());
        apps.findViewById(R.id.img_no).performClick();
        // No starts MainActivity; yes finishes this activity.
        assertNotNull(startedActivity(apps, MainActivity.class));
        apps.findViewById(R.id.img_yes).performClick();
        assertTrue(apps.isFinishing());
    }

    @Test
    public void offlineTryAgainIsShownAndReloadsTheList() throws Exception {
        setOnline(false);
        MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        View panel = apps.findViewById(R.id.linear_check_connection);
        // Created offline, the activity shows the check-connection panel.
        assertTrue(panel.isShown());
        View tryAgain = apps.findViewById(R.id.linear_connection_try_again);
        tryAgain.performClick();
        // A try-again while still offline leaves the panel up.
        assertTrue(panel.isShown());
        setOnline(true);
        tryAgain.performClick();
        assertFalse(panel.isShown());
        // Two requests must reach the server before the list is checked.
        assertTrue(waitFor(() -> server.getRequestCount() == 2));
        final GridView grid = (GridView) apps.findViewById(R.id.grid_view);
        // Waits for both apps to be laid out; the next check then polls for 1 s and expects the
        // adapter never to hold more than two entries.
        assertTrue(waitFor(() -> grid.getChildCount() >= 2));
        // Both loads answered: the second replaces the list.
        assertFalse(waitFor(() -> grid.getAdapter().getCount() > 2, 1000));
    }
}
