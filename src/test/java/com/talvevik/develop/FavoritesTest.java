/*
 * Checks the Favorite tab, the second page of the main screen, against rows written with
 * FavoriteDbHelper, and also checks the helper's own matching rules. Tapping a stored row opens
 * DetailsActivity with a click value of 3, and delete all empties both the table and the grid.
 * With no rows, or when offline, a panel shows instead.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvevik.develop.activities.DetailsActivity;
import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.database.FavoriteDbHelper;
import com.talvevik.develop.fragments.FavoritesFragment;
import com.talvevik.diy.cross.stitch.flowers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    static MainActivity openTab() {
        return openMain(1);
    }

    @Test
    public void storedRowsShowAndATapOpensDetailsAndDeleteAllEmptiesTheTable() throws Exception {
        FavoriteDbHelper db = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
        db.addFavorite("http://localhost/a.png");
        db.addFavorite("http://localhost/b.png");
        MainActivity main = openTab();
        View page = page(main, FavoritesFragment.class);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2));
        started(main);
        tap(grid, 1);
        Intent details = startedActivity(main, DetailsActivity.class);
        // The second stored row opens with Id 2 and its own address.
        assertEquals(2, details.getIntExtra("Id", 0));
        assertEquals("http://localhost/b.png", details.getStringExtra("Url"));
        assertEquals(3, details.getIntExtra("click", 0));

        page.findViewById(R.id.fab_delete_all).performClick();
        confirm();
        // After confirming, the table and the grid are both empty, and a further delete all only
        // toasts.
        assertEquals(0, db.countFavorites());
        assertEquals(0, grid.getChildCount());
        page.findViewById(R.id.fab_delete_all).performClick();
        assertEquals("No favorites yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRowsShowsTheEmptyPanel() {
        View page = page(openTab(), FavoritesFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_favorites_no_found).getVisibility());
    }

    @Test
    public void offlineShowsTheConnectionPanelAndTryAgainOnlineLoads() throws Exception {
        // One row is stored first so that the reload after try again has a card to show.
        new FavoriteDbHelper(RuntimeEnvironment.getApplication()).addFavorite("http://localhost/a.png");
        setOnline(false);
        MainActivity main = openTab();
        View page = page(main, FavoritesFragment.class);
        View panel = page.findViewById(R.id.linear_check_connection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        setOnline(true);
        page.findViewById(R.id.linear_connection_try_again).performClick();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> panel.getVisibility() == View.GONE && grid.getChildCount() == 1));
        // The card and the delete button must be shown, not merely present, once the panel is
        // gone.
        assertTrue(grid.getChildAt(0).isShown());
        assertTrue(page.findViewById(R.id.fab_delete_all).isShown());
        started(main);
        tap(grid, 0);
        assertEquals(3, startedActivity(main, DetailsActivity.class).getIntExtra("click", 0));
    }

    @Test
    public void likeWildcardsCountAndRemovalTakesEveryExactRow() {
        FavoriteDbHelper db = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
        db.addFavorite("http://localhost/rose1.png");
        db.addFavorite("http://localhost/rose1.png");
        db.addFavorite("http://localhost/rose2.png");
        // Counting matches like SQL LIKE. The _ stands for any one character, so rose_ counts both
        // rose1 rows and rose2, 3 in all. Case is ignored, so the upper-case address still counts
        // 2.
        assertEquals(3, db.countFavorite("http://localhost/rose_.png"));
        assertEquals(2, db.countFavorite("HTTP://LOCALHOST/ROSE1.PNG"));
        // Removal compares exactly, so the wildcard address removes nothing. The exact rose1
        // address then removes both duplicate rows, leaving 1.
        db.removeFavorite("http://localhost/rose_.png");
        assertEquals(3, db.countFavorites());
        db.removeFavorite("http://localhost/rose1.png");
        assertEquals(1, db.countFavorites());
        assertEquals("http://localhost/rose2.png", db.getFavorites().get(0).getUrl());
        // Upgrading from version 1 to 2 leaves the table with no rows.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.countFavorites());
    }
}
