/*
 * Checks the DIY list page of the main screen against entries served by a MockWebServer. serve
 * gets three bodies per run; here the first is the entry list and the others are empty lists. The
 * tests follow entries into cards and a tap into DetailsActivity. They also check that a reload
 * replaces the old entries and that the offline panel gives way to a reload.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvevik.develop.activities.DetailsActivity;
import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.fragments.ItemListFragment;
import com.talvevik.diy.cross.stitch.flowers.R;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiyListTest {

    MockWebServer server;

    @Before
    public void serveItems() throws Exception {
        // items is a static list that outlives a single test, so it is emptied before each one.
        ItemListFragment.items.clear();
        // Of the four entries, one has no Url. The grid waits for three cards, so that entry is
        // left out.
        server = serve("[{\"Id\":1,\"Url\":\"u1\"},{\"Id\":2},{\"Id\":3,\"Url\":\"u3\"},{\"Id\":4,\"Url\":\"u4\"}]", "[]", "[]");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void entriesShowAsCardsAndATapOpensDetails() throws Exception {
        MainActivity main = openMain(0);
        final RecyclerView grid = (RecyclerView) page(main, ItemListFragment.class).findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));
        started(main);
        // Position 1 is the second card, and with Id 2 dropped that card is Id 3 with u3.
        tap(grid, 1);
        android.content.Intent details = startedActivity(main, DetailsActivity.class);
        assertEquals(3, details.getIntExtra("Id", 0));
        assertEquals("u3", details.getStringExtra("Url"));
        assertEquals(1, details.getIntExtra("click", 0));

        // The main screen made again loads the list again: it replaces the entries, adds none.
        server.shutdown();
        server = serve("[{\"Id\":5,\"Url\":\"u5\"}]", "[]", "[]");
        final RecyclerView again = (RecyclerView) page(openMain(0), ItemListFragment.class).findViewById(R.id.recycler_view);
        // Waiting until the last entry is Id 5 makes sure the new load has arrived before the
        // count is checked.
        assertTrue(waitFor(() -> again.getAdapter() != null && ItemListFragment.items.get(ItemListFragment.items.size() - 1).getId() == 5));
        assertEquals(1, again.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsThePanelAndTryAgainOnlineReloads() throws Exception {
        setOnline(false);
        MainActivity main = openMain(0);
        View page = page(main, ItemListFragment.class);
        View panel = page.findViewById(R.id.linear_check_connection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        setOnline(true);
        // Back online, try again hides the panel and shows the connected message before the three
        // cards load.
        page.findViewById(R.id.linear_connection_try_again).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Internet connected", ((TextView) main.findViewById(android.R.id.message)).getText().toString());
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3));
    }
}
