/*
 * Checks DetailsActivity as the list opens it, with Id, Url and a click value of 1. The tests
 * cover fitting the downloaded picture to its view, and adding and removing a favorite through
 * both the floating button and the menu. They also cover a negative Id, the permission gate in
 * front of DownloadManager, and the offline panel. Results are read from the favorites database,
 * the DownloadManager shadow and the latest toast.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionButton;
import com.talvevik.develop.activities.DetailsActivity;
import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.c.DiyStorage;
import com.talvevik.develop.database.FavoriteDbHelper;
import com.talvevik.diy.cross.stitch.flowers.R;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {

    /**
     * This is the default picture address, and the download test expects the request to point to
     * exactly it.
     */
    static final String URL = "http://localhost/diy/5.png";

    static DetailsActivity open(int id) {
        return open(id, URL);
    }

    /**
     * Builds the screen through its whole setup with these extras, then idles so work posted
     * during setup has run before a test looks at views.
     */
    static DetailsActivity open(int id, String url) {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent()
                .putExtra("Id", id).putExtra("Url", url).putExtra("click", 1)).setup().get();
        idle(0);
        return details;
    }

    /**
     * Reads which drawable resource the menu's favorite icon was created from, which is how tests
     * tell the selected state from the unselected one.
     */
    static int favoriteIcon(DetailsActivity details) {
        return shadowOf(shadowOf(details).getOptionsMenu().findItem(R.id.favorite).getIcon()).getCreatedFromResId();
    }

    @Test
    public void pictureFitsTheViewAndFavoriteFromFabThenMenuAddsAndRemovesTheRow() throws Exception {
        Buffer png = new Buffer();
        // A blank 320 by 414 PNG is queued as the server's only response, so the picture can be
        // fetched once.
        Bitmap.createBitmap(320, 414, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(png));
        DetailsActivity details = open(5, server.url("/5.png").toString());
        final ImageView photo = (ImageView) details.findViewById(R.id.image_view);
        // The placeholder is a BitmapDrawable; Glide sets a drawable of its own (maybe already in open's idle).
        assertTrue(waitFor(() -> !(photo.getDrawable() instanceof BitmapDrawable)));
        // PhotoViewAttacher is installed as the image's touch listener. Its display rect is the
        // picture as drawn, and a width no larger than the view's means the picture was scaled to
        // fit rather than overflowing.
        RectF shown = ((PhotoViewAttacher) shadowOf(photo).getOnTouchListener()).getDisplayRect();
        assertTrue(shown.width() + " in " + photo.getWidth(), shown.width() <= photo.getWidth());
        server.shutdown();
        FavoriteDbHelper db = new FavoriteDbHelper(details);
        FloatingActionButton fab = (FloatingActionButton) details.findViewById(R.id.fab_set_favorite);
        // The button adds one row, and then the menu icon and the button label both switch to the
        // remove state, so both controls show the change.
        fab.performClick();
        assertEquals(1, db.countFavorites());
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_favorite_selected, favoriteIcon(details));
        assertEquals("Removed from favorites", fab.getLabelText());
        // The menu item then undoes what the button did, and both controls switch back.
        shadowOf(details).clickMenuItem(R.id.favorite);
        assertEquals(0, db.countFavorites());
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_favorite_unselected, favoriteIcon(details));
        assertEquals("Add to favorites", fab.getLabelText());
    }

    @Test
    public void negativeIdIsNotFound() {
        // With Id -1 the button only toasts, and no row is written.
        DetailsActivity details = open(-1);
        details.findViewById(R.id.fab_set_favorite).performClick();
        assertEquals("DIY not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new FavoriteDbHelper(details).countFavorites());
    }

    @Test
    public void downloadAsksForPermissionThenEnqueuesOnceAndTellsWhenSaved() throws Exception {
        DetailsActivity details = open(5);
        details.findViewById(R.id.fab_set_download).performClick();
        // Before permission is granted the click only shows a dialog, and no request reaches
        // DownloadManager.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DownloadManager manager = (DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());

        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(details).clickMenuItem(R.id.download);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(URL, shadowOf(request).getUri().toString());
        // The file is named by the picture's Id, here 5, inside the DIY folder under Pictures.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Pictures/DIY/Cross Stitch Flowers/5"));

        // An existing file with that name counts as already saved, so the second click only toasts
        // and the request count stays at one.
        new File(DiyStorage.saveDir, "5").createNewFile();
        details.findViewById(R.id.fab_set_download).performClick();
        assertEquals("Diy already Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void offlineShowsThePanelAndOnlyTellsAndBackOpensMain() {
        setOnline(false);
        DetailsActivity details = open(5);
        assertEquals(View.VISIBLE, details.findViewById(R.id.linear_check_connection).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.menu_fab).getVisibility());
        details.findViewById(R.id.fab_set_favorite).performClick();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        // Permission is granted so that the offline check, not the permission dialog, is what
        // stops the download.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.fab_set_download).performClick();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(0, new FavoriteDbHelper(details).countFavorites());
        details.onBackPressed();
        // Back opens the main screen with an update extra of 0, the first tab.
        assertEquals(0, startedActivity(details, MainActivity.class).getIntExtra("update", -1));
    }
}
