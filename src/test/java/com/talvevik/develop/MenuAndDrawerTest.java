/*
 * Robolectric tests drive MainActivity's options menu and navigation drawer and check the intents,
 * dialogs and messages each item leads to. Tests select drawer items through drawer and read
 * intents with TestSupport.started, which drains them, so get(0) is the oldest intent since the
 * last drain. The network is switched with setOnline, and the more-apps list comes from a
 * MockWebServer whose URLs serve writes into AppConfig.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.fragments.ItemListFragment;
import com.talvevik.develop.models.Item;
import com.talvevik.diy.cross.stitch.flowers.R;


import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuAndDrawerTest {

    /**
     * Builds MainActivity with update extra 0 and drains the intents it started while opening, so
     * a test's next started call holds only intents from its own taps.
     */
    static MainActivity open() {
        MainActivity main = openMain(0);
        started(main);
        return main;
    }

    /**
     * Picks a drawer item without touching the drawer: the item is looked up in the
     * NavigationView's menu and handed straight to the activity's selection callback.
     */
    static void drawer(MainActivity main, int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navigationView)).getMenu().findItem(id));
    }

    /**
     * Text of the view with id android.R.id.message; that view is gone once no message is showing,
     * and then this throws NullPointerException.
     */
    static String message(MainActivity main) {
        return ((TextView) main.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rateShareAndRefresh() {
        MainActivity main = open();
        shadowOf(main).clickMenuItem(R.id.rateUs);
        assertEquals("market://details?id=" + main.getPackageName(), started(main).get(0).getDataString());
        shadowOf(main).clickMenuItem(R.id.shareUs);
        Intent chooser = started(main).get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));

        setOnline(false);
        // Seeds the shared static list so the isEmpty check shows that an offline refresh empties
        // it as well as showing the message.
        ItemListFragment.items.add(new Item(1, "u1"));
        shadowOf(main).clickMenuItem(R.id.refresh);
        assertEquals("No internet connection", message(main));
        assertTrue(ItemListFragment.items.isEmpty());
        setOnline(true);
        shadowOf(main).clickMenuItem(R.id.refresh);
        assertTrue(main.isFinishing());
        assertNotNull(startedActivity(main, MainActivity.class));
    }

    /** Opens the more-apps dialog offline and taps its try-again once online. */
    static void reloadApps(MainActivity main) {
        setOnline(false);
        drawer(main, R.id.more_apps);
        Dialog offline = ShadowAlertDialog.getLatestAlertDialog();
        setOnline(true);
        offline.findViewById(R.id.linear_connection_try_again).performClick();
        assertFalse(offline.isShowing());
    }

    /**
     * Polls for up to 10 s, and each try reopens the more-apps dialog, dismisses it and compares
     * its title, so a list loaded in the background is seen once its answer arrives; for example,
     * two apps give More apps (2).
     */
    static boolean appsCounted(MainActivity main, String title) throws Exception {
        return waitFor(() -> {
            drawer(main, R.id.more_apps);
            Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Dismissed before the title is read so repeated tries do not leave dialogs showing;
            // its views stay readable after dismissal.
            dialog.dismiss();
            return title.equals(((TextView) dialog.findViewById(R.id.text_more_apps)).getText().toString());
        });
    }

    @Test
    public void moreAppsOfflineTryAgainLoadsTheListThatTheDialogCountsAndOpens() throws Exception {
        String roses = "{\"app_id\":1,\"app_name\":\"Roses\",\"app_package\":\"p.roses\",\"app_icon\":\"i1\"}";
        // Items and stores answer empty lists; the apps path answers two apps, Roses at position 0
        // and Tulips at position 1.
        MockWebServer server = serve("[]", "[]", "[" + roses + ",{\"app_id\":2,\"app_name\":\"Tulips\",\"app_package\":\"p.tulips\",\"app_icon\":\"i2\"}]");
        final MainActivity main = open();
        reloadApps(main);
        assertTrue(appsCounted(main, "More apps (2)"));
        drawer(main, R.id.more_apps);
        GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid_view);
        // Drains the intents from opening the dialog so get(0) below is the tap's.
        started(main);
        // Position 1 is Tulips, so the store page must name p.tulips.
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=p.tulips", started(main).get(0).getDataString());
        server.shutdown();

        // A second load replaces the list: its one app once, not added to the two before.
        server = serve("[]", "[]", "[" + roses + "]");
        reloadApps(main);
        assertTrue(appsCounted(main, "More apps (1)"));
        server.shutdown();
    }

    @Test
    public void privacyShowsThePageAndItsContactButtonSendsMailOrOffersGmail() throws Exception {
        MainActivity main = open();
        drawer(main, R.id.privacy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("file:///android_asset/documents/privacy.html", shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Proves the privacy page is packaged in the assets, since open throws IOException when
        // the asset is missing.
        main.getAssets().open("documents/privacy.html").close();
        View contact = dialog.findViewById(R.id.btn_contact_me);
        assertEquals(View.GONE, contact.getVisibility());
        // Moving the looper's clock 1500 ms must reveal the contact button.
        idle(1500);
        assertEquals(View.VISIBLE, contact.getVisibility());
        // Makes startActivity throw when no installed activity matches, so with no mail app the
        // click is expected to show a dialog offering Install.
        shadowOf(main.getApplication()).checkActivities(true);
        contact.performClick();
        AlertDialog noMail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install", noMail.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // A mail app takes mailto: addresses, as mail apps do.
        ComponentName mailApp = new ComponentName("p.mail", "p.mail.Compose");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        // Implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so without it
        // the mail app would not be found.
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        contact.performClick();
        Intent mail = started(main).get(0);
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{main.getString(R.string.contact_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail click opens no new dialog; the latest dialog is still the Install one.
        assertSame(noMail, ShadowDialog.getLatestDialog());
    }

    @Test
    public void contactAndDeveloperDialogsAndTheDeveloperAppsByStoredName() {
        MainActivity main = open();
        drawer(main, R.id.contact_me);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        drawer(main, R.id.developer);
        View playStore = ShadowDialog.getLatestDialog().findViewById(R.id.btn_play_store);
        playStore.performClick();
        // No name is stored yet, so the search uses the default publisher name.
        assertEquals("market://search?q=pub:Talvevik", started(main).get(0).getDataString());
        // commit writes synchronously, so the click right after sees the new name; the button
        // reads the name at click time, not when the dialog was built.
        main.getSharedPreferences("dev_store", 0).edit().putString("name", "Stitcher").commit();
        playStore.performClick();
        assertEquals("market://search?q=pub:Stitcher", started(main).get(0).getDataString());
    }
}
