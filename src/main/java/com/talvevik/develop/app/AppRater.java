/*
 * Counts app launches in the "apprater" preferences and stores the time of the first launch. Once
 * seven seconds have passed since then, it shows a "like" dialog. The positive answer leads on to
 * a rate dialog, and the negative answer stops all later prompts. A single preferences editor is
 * passed from the counting method into both dialogs, so a button pressed later writes its
 * "dontshowagain" flag through that same editor and commits it.
 */
package com.talvevik.develop.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talvevik.diy.cross.stitch.flowers.R;

/**
 * Asks the user to rate the application if they are a happy user.
 */
public class AppRater {

    /**
     * Tracks the number of launches
     */
    public static void countLaunchAndMaybePrompt(final Context context) {

        // This file holds three keys: dontshowagain, launch_count and date_firstlaunch.
        final SharedPreferences prefs = context.getSharedPreferences(
                "apprater", Context.MODE_PRIVATE);

        // Once the flag is set, launches are no longer counted and no dialog appears.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        // Get date of first launch
        long firstLaunchDate = prefs.getLong("date_firstlaunch", 0);
        // A value of 0 means no date has been stored yet. For example, a first call at time T
        // stores T and launch_count becomes 1, and any call from T + 7000 onward prompts.
        if (firstLaunchDate == 0) {
            firstLaunchDate = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunchDate);
        }

        // Show like dialog
        if (launchCount >= 1 && System.currentTimeMillis() >= firstLaunchDate + 7000) {
            // launchCount is at least 1 after the increment, so only the time check gates the
            // dialog. With a first launch at T, every launch from T + 7000 ms (7 s) onward prompts
            // until "dontshowagain" is set.
            showLikeDialog(context, editor);
        }

        // show() does not block, so this commit saves the counter and date before the user presses
        // any button. The flag set by a button is committed separately inside its handler.
        editor.commit();
    }

    /**
     * Reached from the like dialog's positive button. The positive button here ends all prompting,
     * the neutral button opens the store page, and the negative button only closes the dialog.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {

        // Create dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.rate_title));
        alertDialog.setMessage(context.getResources().getString(R.string.rate_msg))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.rate_positive), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (editor != null) {
                            // Setting this flag makes countLaunchAndMaybePrompt return early on
                            // every later launch.
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.cancel();
                    }
                })

                .setNegativeButton(context.getResources().getString(R.string.rate_negative), new DismissListener())
                .setNeutralButton(context.getResources().getString(R.string.rate_neutre), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market: URI points the store at this app's own package name.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        dialog.cancel();
                    }
                });

        alertDialog.create().show();
    }

    public static void showLikeDialog(final Context context, final SharedPreferences.Editor editor) {

        // Create dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(context.getResources().getString(R.string.like_msg))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.like_positive), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The rate dialog is opened before this dialog is cancelled. It takes the
                        // same editor, so its buttons can still set the flag.
                        showRateDialog(context, editor);
                        dialog.cancel();
                    }
                })

                .setNegativeButton(context.getResources().getString(R.string.like_negative), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // countLaunchAndMaybePrompt always passes a non-null editor; the null
                        // check matters only for other callers.
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = alertDialog.create();
        // The title is set on the built dialog rather than through the builder.
        dialog.setTitle(context.getResources().getString(R.string.like_title));
        dialog.show();
    }

    /**
     * Closes the dialog without writing any preference, so the prompt shows again on the next
     * launch.
     */
    static class DismissListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int arg1) {
            dialog.cancel();
        }
    }

}
