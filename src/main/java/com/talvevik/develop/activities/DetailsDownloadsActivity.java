/*
 * Shows one downloaded image from the local downloads folder, chosen by the index in the "Id"
 * extra, with pinch zoom, and lets the user delete it. The image is decoded by
 * DownloadsAdapter.loadBitmap, and deletion goes through DownloadsAdapter.deleteFile with the same
 * index; both read the folder listing at the moment they are called. An AdManager is set up in
 * onCreate and is driven from the delete confirmation, which counts deletions to decide which of
 * its calls to make.
 */
package com.talvevik.develop.activities;

import uk.co.senab.photoview.PhotoViewAttacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevik.develop.adapters.recycler.DownloadsAdapter;
import com.talvevik.develop.b.AdManager;
import com.github.clans.fab.FloatingActionButton;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.diy.cross.stitch.flowers.R;

public class DetailsDownloadsActivity extends AppCompatActivity {
    ImageView photoView;
    PhotoViewAttacher photoAttacher;
    Toolbar toolbar;
    DownloadsAdapter downloadsAdapter;
    TextView titleText;
    Bitmap bitmap;
    ConnectivityChecker connectionChecker;
    AdManager adManager;
    /**
     * itemPosition is an index into the folder listing. deleteCount counts confirmed deletions and
     * goes back to 0 when it reaches 2.
     */
    int itemPosition, deleteCount;
    FloatingActionButton deleteFab;

    /**
     * The dialog cannot be cancelled. On confirm, the file at itemPosition is deleted and
     * deleteCount goes up by one. On every second deletion the interstitial is shown if the device
     * is connected, and the counter resets; every other deletion calls openNextWithUpdate(2)
     * instead. For example, the first delete makes the count 1 and calls openNextWithUpdate, and
     * the second makes it 2, shows the interstitial and resets it to 0. The image on screen is not
     * changed here.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.dialog_delete_download));

        builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                downloadsAdapter.deleteFile(itemPosition);
                deleteCount++;

                if (deleteCount == 2) {
                    if (connectionChecker.isConnected(DetailsDownloadsActivity.this)) {
                        adManager.showInterstitialIfReady();
                    }
                    deleteCount = 0;
                }else {
                    adManager.openNextWithUpdate(2);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_downloads);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        deleteFab = (FloatingActionButton) findViewById(R.id.fab_delete);
        titleText = (TextView) toolbar.findViewById(R.id.toolBar_title);
        connectionChecker = new ConnectivityChecker();
        adManager = new AdManager(this);
        adManager.loadNativeAd();
        adManager.prepareInterstitial(MainActivity.class);
        toolbar.setTitle("");
        titleText.setText(getResources().getString(R.string.downloads));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        // Defaults to 0, which is the first file in the folder listing.
        itemPosition = intent.getIntExtra("Id", 0);
        assert deleteFab != null;
        photoView = (ImageView) findViewById(R.id.image_view);

        // Built without an item list because only its folder helpers are used here.
        downloadsAdapter = new DownloadsAdapter(this, null);
        // loadBitmap indexes folder.listFiles() directly, so itemPosition must lie within the
        // current listing.
        bitmap = downloadsAdapter.loadBitmap(itemPosition);
        photoView.setImageBitmap(bitmap);
        // The attacher is created after setImageBitmap, so it measures the bitmap that is already
        // loaded.
        photoAttacher = new PhotoViewAttacher(photoView);

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDownloadCount lists the folder again for this check, so a missing or empty
                // folder shows a toast instead of the dialog.
                if (downloadsAdapter.getDownloadCount() <= 0) {
                    Toast.makeText(DetailsDownloadsActivity.this,
                            getResources().getString(R.string.no_downloads_found), Toast.LENGTH_LONG).show();
                } else {
                    showDeleteDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean status = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(menuItem);
        }
        return status;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
