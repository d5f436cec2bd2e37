/*
 * Checks the Downloads tab, the third page of the main screen, and DetailsDownloadsActivity
 * against PNG files written straight into DiyStorage.saveDir. Permission is either granted up
 * front through the host or answered later through the platform's permission request flow, which
 * answerPermission plays back. The tests cover the permission screen, listing, opening and
 * deleting saved files, and the empty-folder message. They also cover sampled decoding of a large
 * image and a file removed while its screen is open.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.develop.activities.DetailsDownloadsActivity;
import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.c.DiyStorage;
import com.talvevik.develop.fragments.DownloadsFragment;
import com.talvevik.develop.ui.BitmapDecoder;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {

    File folder;

    @Before
    public void downloadFolder() {
        // The host gives each test its own external storage; the app reads the folder once per run.
        DiyStorage.saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DIY/Cross Stitch Flowers";
        folder = new File(DiyStorage.saveDir);
        folder.mkdirs();
    }

    /**
     * Writes a blank PNG of the given size under the bare name given, with no extension.
     */
    File save(String name, int width, int height) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static MainActivity openTab(boolean granted) {
        // Permission is granted before openMain, so the tab already has it when the tab is
        // created.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return openMain(2);
    }

    @Test
    public void withoutPermissionTheAllowButtonAsksForIt() {
        MainActivity main = openTab(false);
        View page = page(main, DownloadsFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_view_permission).getVisibility());
        // Opening the tab without permission has already asked once. That request is kept so it
        // can be told apart from the next one.
        Object asked = shadowOf(main).getLastRequestedPermission();
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        page.findViewById(R.id.btn_allow_permission).performClick();
        // A different request object shows that the allow button asked again, and that it asked
        // for the storage permission.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        page.findViewById(R.id.fab_delete).performClick();
        assertEquals(main.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        answerPermission(main, PackageManager.PERMISSION_GRANTED);
        // The granted answer restarts the main screen on the Downloads tab, update 2.
        assertEquals(2, startedActivity(main, MainActivity.class).getIntExtra("update", -1));
    }

    /** Answers through the host the pending permission request with the given result. */
    static void answerPermission(MainActivity main, int result) {
        // Must be called while a permission request is pending. Other activities started for a
        // result are skipped until the one with the platform's request action turns up.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            request = shadowOf(main).getNextStartedActivityForResult();
        }
        // The reply echoes the requested names and gives one result, matching the single
        // permission asked for.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle(0);
    }

    @Test
    public void savedFilesShowAndATapOpensThemAndDeleteAllEmptiesTheFolder() throws Exception {
        save("1", 40, 40);
        save("2", 40, 40);
        MainActivity main = openTab(true);
        View page = page(main, DownloadsFragment.class);
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        final ImageView card = (ImageView) grid.getChildAt(0).findViewById(R.id.image_view);
        assertTrue(waitFor(() -> card.getDrawable() != null));
        started(main);
        tap(grid, 1);
        // The second card opens with Id 1, so the Id passed is the card's position.
        assertEquals(1, startedActivity(main, DetailsDownloadsActivity.class).getIntExtra("Id", -1));
        page.findViewById(R.id.fab_delete).performClick();
        confirm();
        // Delete all, once confirmed, leaves the folder empty and reopens the main screen on tab
        // 2.
        assertEquals(0, folder.list().length);
        assertEquals(2, startedActivity(main, MainActivity.class).getIntExtra("update", -1));
    }

    @Test
    public void emptyFolderShowsTheTwoColourMessage() {
        MainActivity main = openTab(true);
        View page = page(main, DownloadsFragment.class);
        Spanned text = (Spanned) ((TextView) page.findViewById(R.id.text_empty_downloads)).getText();
        assertEquals("No saved images yet. Download one from the DIY tab.", text.toString());
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // The message carries two colour spans: the first is opaque black and the second is the
        // colour given here.
        assertEquals(0xFF000000, colours[0].getForegroundColor());
        assertEquals(0xFFE61A5F, colours[1].getForegroundColor());
        // With no files, delete only toasts.
        page.findViewById(R.id.fab_delete).performClick();
        assertEquals("No downloads found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedImageIsSampledAndItsDeleteOpensTheDownloadsTab() throws Exception {
        File big = save("big", 2000, 2400);
        DetailsDownloadsActivity details = Robolectric.buildActivity(DetailsDownloadsActivity.class,
                new Intent().putExtra("Id", 0)).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // Id 0 picks the only file. A 2000 by 2400 image comes back as 1000 by 1200, so the
        // decoder sampled it by 2 instead of loading it at full size.
        assertEquals(1000, shown.getWidth());
        assertEquals(1200, shown.getHeight());
        details.findViewById(R.id.fab_delete).performClick();
        confirm();
        assertFalse(big.exists());
        // After the confirmed delete, the screen reopens the main screen on the Downloads tab and
        // finishes itself.
        assertEquals(2, startedActivity(details, MainActivity.class).getIntExtra("update", -1));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aDownloadGoneSinceTheScreenOpenedIsNotFoundAndDecodingKeepsNoFileOpen() throws Exception {
        File gone = save("gone", 40, 40);
        DetailsDownloadsActivity details = Robolectric.buildActivity(DetailsDownloadsActivity.class,
                new Intent().putExtra("Id", 0)).setup().get();
        // The file goes after the screen has opened, so delete finds it missing: it toasts and
        // opens no dialog.
        gone.delete();
        details.findViewById(R.id.fab_delete).performClick();
        assertEquals("No downloads found", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        File small = save("small", 10, 10);
        // On Linux, /proc/self/fd lists this process's open descriptors. If 20 decodes add fewer
        // than 20 descriptors, a decode does not leave its file open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            BitmapDecoder.decodeSampled(small, 800, 1000);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 20);
    }
}
