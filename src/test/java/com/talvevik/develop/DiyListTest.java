package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiyListTest {

    MockWebServer server;

    @Before
    public void serveItems() throws Exception {
        ItemListFragment.items.clear();
        server = serve("[{\"Id\":1,\"Url\":\"u1\"},{\"Id\":2},{\"Id\":3,\"Url\":\"u3\"},{\"Id\":4,\"Url\":\"u4\"}]", "[]", "[]");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** The view of the main screen's tab that the given fragment class shows. */
    public static View page(MainActivity main, Class<?> fragmentClass) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    public static void tap(RecyclerView grid, int index) {
        View child = grid.getChildAt(index);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void entriesShowAsCardsAndATapOpensDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) page(main, ItemListFragment.class).findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));
        started(main);
        tap(grid, 1);
        android.content.Intent details = startedActivity(main, DetailsActivity.class);
        assertEquals(3, details.getIntExtra("Id", 0));
        assertEquals("u3", details.getStringExtra("Url"));
        assertEquals(1, details.getIntExtra("click", 0));
    }

    @Test
    public void offlineShowsThePanelAndTryAgainOnlineReloads() throws Exception {
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = page(main, ItemListFragment.class);
        View panel = page.findViewById(R.id.linear_check_connection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        setOnline(true);
        page.findViewById(R.id.linear_connection_try_again).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Internet connected", ((TextView) main.findViewById(android.R.id.message)).getText().toString());
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3));
    }
}
