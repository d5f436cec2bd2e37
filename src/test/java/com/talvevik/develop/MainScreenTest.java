/*
 * Checks the main screen itself: the update extra picking the tab, and the title following the
 * tab. It also covers the storage permission prompt and its answers, double back opening more
 * apps, the package check sending to the store page, and the rate prompt's timing and buttons.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.talvevik.develop.activities.MainActivity;
import com.talvevik.develop.activities.MoreAppsActivity;
import com.talvevik.diy.cross.stitch.flowers.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void updateExtraPicksTheTabAndTheTitleFollowsTheTab() {
        // update 2 opens the Downloads tab. Selecting tab 1 moves the pager and retitles the
        // toolbar.
        MainActivity main = openMain(2);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolBar);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Downloads", toolbar.getTitle());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Favorite", toolbar.getTitle());
        assertEquals("Flower patterns to stitch", toolbar.getSubtitle());
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerIsToldAndGrantRelaunches() {
        MainActivity main = openMain(0);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Answers are fed straight into the callback with request code 1, and each result alone
        // picks its toast.
        main.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        // Taking the intents already started leaves only what the grant starts, a new
        // MainActivity.
        started(main);
        main.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        assertNotNull(startedActivity(main, MainActivity.class));
    }

    @Test
    public void backTwiceWithinTwoSecondsOpensMoreApps() {
        MainActivity main = openMain(0);
        started(main);
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        // Presses at 0 and 2000 are too far apart, so the second only arms again. The third press,
        // 1000 later, opens MoreAppsActivity.
        idle(2000);
        main.onBackPressed();
        assertNull(startedActivity(main, MoreAppsActivity.class));
        idle(1000);
        main.onBackPressed();
        assertNotNull(startedActivity(main, MoreAppsActivity.class));
    }

    @Test
    public void packageCheckRefusesOpensTheStorePageAndCloses() {
        MainActivity main = openMain(0);
        // The package check refuses, so setup has already started a view intent for this package's
        // store page.
        Intent store = started(main).stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertFalse(main.isFinishing());
        // The screen stays open at first and finishes once 1000 has passed.
        idle(1000);
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptFromSevenSecondsAfterFirstLaunch() {
        MainActivity main = openMain(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SharedPreferences prefs = main.getSharedPreferences("apprater", 0);
        // The first launch records its time, and later launches compare against it.
        long first = prefs.getLong("date_firstlaunch", 0);
        assertTrue(first > 0);
        // Moved 6.5 seconds back there is no prompt yet, while at 7 seconds the like prompt
        // appears, so the limit lies between the two.
        prefs.edit().putLong("date_firstlaunch", first - 6500).commit();
        openMain(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 7000).commit();
        main = openMain(0);
        AlertDialog like = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.like_msg), shadowOf(like).getMessage());
        // Yes on the like prompt leads to the rate prompt, whose neutral button opens the store
        // page.
        like.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_msg), shadowOf(rate).getMessage());
        started(main);
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals("market://details?id=" + main.getPackageName(), started(main).get(0).getDataString());
        openMain(0);
        like = ShadowAlertDialog.getLatestAlertDialog();
        // No on the like prompt sets dontshowagain.
        like.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        prefs.edit().putBoolean("dontshowagain", false).commit();
        openMain(0);
        // Yes, then yes again on the rate prompt, also sets it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        // With dontshowagain set and the recorded dialog cleared, a new launch shows no prompt.
        ShadowAlertDialog.reset();
        openMain(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
