/*
 * Shows one pattern image loaded from the URL in the launching intent, made zoomable by a
 * PhotoViewAttacher, and lets the user favorite or download it from a floating action menu or the
 * options menu. onCreate reads the extras "Id", "Url", "bool" and "click" into fields and builds
 * diyItem from the id and url, and every later action works from those fields. Each action first
 * rechecks connectivity through updateConnectionState, which also switches which layouts are
 * visible. Favorite state is stored in FavoriteDbHelper, keyed by the url, and is copied into the
 * first options menu item's icon and the favorite button's label. On Android M and later a
 * download needs the storage permission first, and the permission path finishes in
 * onRequestPermissionsResult with request code 1.
 */
package com.talvevik.develop.activities;

import uk.co.senab.photoview.PhotoViewAttacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.talvevik.develop.adapters.recycler.DownloadsAdapter;
import com.talvevik.develop.app.Controller;
import com.talvevik.develop.database.FavoriteDbHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.talvevik.develop.fragments.ItemListFragment;
import com.talvevik.develop.models.Item;
import com.talvevik.develop.c.DiyStorage;
import com.talvevik.develop.ui.ConnectivityChecker;
import com.talvevik.develop.ui.LoadingDialog;
import com.talvevik.diy.cross.stitch.flowers.R;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {
    Controller appController;
    PhotoViewAttacher photoAttacher;
    /**
     * Holds the "bool" extra from the launching intent, or false when the extra is absent.
     */
    public Boolean boolFlag;
    FavoriteDbHelper favoriteDb;
    DownloadsAdapter adapter;
    LoadingDialog connectionPanel;
    LinearLayout adsBannerLayout, connectionLayout, tryAgainLayout, progressLayout;
    TextView progressPosText, progressCountText;
    ProgressBar progressBar;
    int progressCount;
    /**
     * Starts true, and updateConnectionState sets it to false on its first call, whichever branch
     * runs.
     */
    boolean firstLoad = true;
    /**
     * Flips each time toggleFavorite removes a favorite; adding a favorite leaves it unchanged.
     */
    boolean favoriteToggled;
    private FloatingActionMenu menuFab;
    private FloatingActionButton shareFab, downloadFab, favoriteFab;
    /**
     * The "click" extra, or 0 when absent.
     */
    int clickPosition;
    private String url;
    /**
     * The "Id" extra, or 0 when absent, so it is negative only if the sender passes a negative
     * value; the download and favorite paths refuse a negative id.
     */
    public int itemId;
    Toolbar toolbar;
    NativeExpressAdView adView;
    /**
     * Null until onCreateOptionsMenu runs. updateMenu, hideShareItem and toggleFavorite reach
     * items by index (0, 1 and 2), so the item order in the menu resource matters.
     */
    Menu optionsMenu;
    ImageView photoView;
    Item diyItem;
    Bundle extras;

    /**
     * Puts the title in a custom TextView inside the toolbar. The toolbar's own title is blanked
     * and title display is turned off so only the custom text shows, and the up arrow is enabled.
     * It looks up views, so it must run after setContentView.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        TextView titleText = (TextView) toolbar.findViewById(R.id.toolBar_title);
        titleText.setText(R.string.details);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleText.setTextSize(22);
        titleText.setTextScaleX(1f);
        titleText.setTextColor(getResources().getColor(R.color.tabTextColor));
    }

    /**
     * Returns whether a connection is available and also shows or hides the no-connection panel
     * and the floating menu. When offline it also hides the photo and the ad banner, but when
     * online it does not show them again; the try-again handler restores the photo itself.
     */
    public boolean updateConnectionState() {
        boolean connected = false;

        if (ConnectivityChecker.isConnected(this)) {
            connectionLayout.setVisibility(View.GONE);
            menuFab.setVisibility(View.VISIBLE);
            firstLoad = false;
            connected = true;
        } else {
            connectionLayout.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            adsBannerLayout.setVisibility(View.GONE);
            menuFab.setVisibility(View.GONE);
            if (firstLoad) {
                firstLoad = false;
            }
        }
        return connected;
    }

    /**
     * Below Android M the storage permission is granted at install time, so the download starts at
     * once. From M on it starts only if WRITE_EXTERNAL_STORAGE is already granted; otherwise the
     * dialog asks first and the download continues in onRequestPermissionsResult. Either way, a
     * negative itemId or a null url shows the not-found toast instead of downloading.
     */
    public void requestDownload() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (itemId >= 0 && url != null) {
                DiyStorage.downloadDiy(getApplicationContext(), diyItem);
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.diy_no_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (ContextCompat.checkSelfPermission(DetailsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (itemId >= 0 && url != null) {
                    DiyStorage.downloadDiy(getApplicationContext(), diyItem);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.diy_no_found), Toast.LENGTH_SHORT).show();
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. "Allow" starts the system
     * permission request with code 1, which onRequestPermissionsResult matches. "No" only closes
     * the dialog, and nothing is downloaded.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.permission_denied));
        builder.setPositiveButton(getResources().getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(DetailsActivity.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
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

    public void hideShareItem() {
        // Hides the item at index 2 every time the menu is created, whatever the connection state.
        optionsMenu.getItem(2).setVisible(false);
    }

    /**
     * Rechecks connectivity, which also updates the layouts, then shows or hides menu items 0 and
     * 1 together. When online, item 0's icon shows whether the url has at least one row in the
     * favorites table. optionsMenu must already be set.
     */
    public void updateMenu() {
        if (updateConnectionState()) {
            optionsMenu.getItem(0).setVisible(true);
            optionsMenu.getItem(1).setVisible(true);

            if (favoriteDb.countFavorite(url) > 0) {
                optionsMenu.getItem(0).setIcon(R.drawable.ic_action_favorite_selected);
            } else {
                optionsMenu.getItem(0).setIcon(R.drawable.ic_action_favorite_unselected);
            }
        } else {
            optionsMenu.getItem(0).setVisible(false);
            optionsMenu.getItem(1).setVisible(false);
        }
    }

    /**
     * Does not call super. Instead it empties the static ItemListFragment.items list and starts
     * MainActivity with the clear-top and clear-task flags and an "update" extra of 0. The
     * toolbar's up arrow also leads here.
     */
    @Override
    public void onBackPressed() {
        ItemListFragment.items.clear();
        Intent backIntent = new Intent(this, MainActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        backIntent.putExtra("update", 0);
        startActivity(backIntent);
    }

    /**
     * The favorite and download buttons act only when online and show a toast otherwise; offline,
     * download also switches the panel to its no-internet state. "Try again" refreshes the panel,
     * the photo and the menu once a connection is back.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fab_set_favorite:
                if (updateConnectionState()) {
                    toggleFavorite();
                } else {
                    Toast.makeText(DetailsActivity.this,
                            getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fab_set_download:
                if (updateConnectionState()) {
                    requestDownload();
                } else {
                    connectionPanel.showNoInternet();
                    Toast.makeText(DetailsActivity.this,
                            getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.linear_connection_try_again:
                if (updateConnectionState()) {
                    connectionPanel.showConnected();
                    Toast.makeText(DetailsActivity.this,
                            getResources().getString(R.string.internet_connected_success), Toast.LENGTH_LONG).show();
                    // updateConnectionState hides the photo when offline but never shows it again,
                    // so it is made visible here before the menu is refreshed.
                    photoView.setVisibility(View.VISIBLE);
                    updateMenu();
                } else {
                    connectionPanel.showNoInternet();
                    Toast.makeText(DetailsActivity.this,
                            getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The order matters: setContentView must come before setupToolbar and all findViewById calls,
     * and the views must be found before updateConnectionState and the listener setup use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setupToolbar();
        adView = (NativeExpressAdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        photoView = (ImageView) findViewById(R.id.image_view);
        menuFab = (FloatingActionMenu) findViewById(R.id.menu_fab);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_set_share);
        downloadFab = (FloatingActionButton) findViewById(R.id.fab_set_download);
        favoriteFab = (FloatingActionButton) findViewById(R.id.fab_set_favorite);
        adsBannerLayout = (LinearLayout) findViewById(R.id.linear_ads_banner);
        connectionLayout = (LinearLayout) findViewById(R.id.linear_check_connection);
        tryAgainLayout = (LinearLayout) findViewById(R.id.linear_connection_try_again);
        progressLayout = (LinearLayout) findViewById(R.id.linear_progressbar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressPosText = (TextView) findViewById(R.id.text_progress_pos);
        progressCountText = (TextView) findViewById(R.id.text_progress_count);
        // progressCount is still 0 at this point, so the label shows "0".
        progressCountText.setText("" + progressCount);
        menuFab.setVisibility(View.VISIBLE);

        favoriteDb = new FavoriteDbHelper(this);
        adapter = new DownloadsAdapter(this, null);
        appController = (Controller) getApplicationContext();
        connectionPanel = new LoadingDialog(this);

        extras = getIntent().getExtras();
        Intent intent = getIntent();
        itemId = intent.getIntExtra("Id", 0);
        // Null when the "Url" extra is absent; requestDownload and onRequestPermissionsResult then
        // refuse to download.
        url = intent.getStringExtra("Url");
        boolFlag = intent.getBooleanExtra("bool", false);
        clickPosition = intent.getIntExtra("click", 0);

        // Built once from the id and url read above; DiyStorage.downloadDiy receives this same
        // object on every download path.
        diyItem = new Item(itemId, url);

        // The attacher wraps the view before the load starts, and onResourceReady refreshes it
        // once the real image has replaced the placeholder.
        photoAttacher = new PhotoViewAttacher(photoView);
        // The URL is center-cropped into the view with the thumbnail placeholder shown until it
        // loads, and the RESULT strategy caches the transformed image on disk.
        Glide.with(this).load(url).centerCrop().placeholder(R.drawable.thumbnail).diskCacheStrategy(DiskCacheStrategy.RESULT).into(new GlideDrawableImageViewTarget(photoView) {
            @Override
            public void onResourceReady(GlideDrawable picture, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(picture, animation);
                // The attacher sized its matrix to the placeholder.
                photoAttacher.update();
            }
        });

        // Brings the layouts in line with the current connection before any listener can fire; the
        // options menu is updated separately in onCreateOptionsMenu.
        updateConnectionState();
        //Initialize all necessary listeners
        shareFab.setOnClickListener(this);
        favoriteFab.setOnClickListener(this);
        tryAgainLayout.setOnClickListener(this);
        downloadFab.setOnClickListener(this);

        //Setup favorite Label
        updateFavoriteLabel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the options menu
        getMenuInflater().inflate(R.menu.menu_options, menu);
        // Keeps the inflated menu so the other methods can change its items by index.
        // hideShareItem runs after updateMenu, and updateMenu changes only items 0 and 1.
        optionsMenu = menu;
        updateMenu();
        hideShareItem();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Checks connectivity directly without updating the layouts, and does nothing while
            // the image view has no drawable.
            case R.id.favorite:
                if (ConnectivityChecker.isConnected(this)) {
                    if (photoView.getDrawable() != null) {
                        toggleFavorite();
                    }
                } else {
                    Toast.makeText(DetailsActivity.this,
                            getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
                return true;
            // Same as the download button, except that when offline it shows only the toast and
            // does not change the panel.
            case R.id.download:
                if (updateConnectionState()) {
                    requestDownload();
                } else {
                    Toast.makeText(DetailsActivity.this,
                            getResources().getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Only request code 1, sent by showPermissionDialog, is handled. An empty grantResults array
     * counts as denied. On grant it repeats requestDownload's id and url check before downloading.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    if (itemId >= 0 && url != null) {
                        DiyStorage.downloadDiy(getApplicationContext(), diyItem);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.diy_no_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Queries the database on every call, so the label matches the latest add or remove: it shows
     * the remove text when the url is already a favorite and the add text otherwise.
     */
    public void updateFavoriteLabel() {
        if (favoriteDb.countFavorite(url) > 0) {
            favoriteFab.setLabelText(getResources().getString(R.string.removed_favorite));
        } else {
            favoriteFab.setLabelText(getResources().getString(R.string.add_favorite));
        }
    }

    /**
     * A negative id shows the not-found toast and stores nothing. Otherwise, whether the url is
     * already a favorite (count > 0) decides between removing and adding. After the database
     * change, the icon is set directly, and updateMenu then sets it again from the database. If
     * the device is offline at that moment, updateMenu hides the items instead. When adding, the
     * favorite is stored either way, but the success toast appears only if the image view has a
     * drawable; otherwise the error toast appears. optionsMenu must already be set.
     */
    public void toggleFavorite() {
        if (diyItem.getId() < 0) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.diy_no_found), Toast.LENGTH_SHORT).show();
        } else if (favoriteDb.countFavorite(url) > 0) {
            favoriteDb.removeFavorite(url);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.removed_favorite), Toast.LENGTH_SHORT).show();
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_favorite_unselected));
            updateMenu();
            updateFavoriteLabel();
            if (favoriteToggled) {
                favoriteToggled = false;
            } else {
                favoriteToggled = true;
            }
        } else {
            favoriteDb.addFavorite(url);
            optionsMenu.getItem(0).setIcon(R.drawable.ic_action_favorite_selected);
            updateMenu();
            updateFavoriteLabel();
            if (photoView.getDrawable() == null) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.add_to_favorite_success), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
