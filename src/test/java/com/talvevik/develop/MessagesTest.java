/*
 * Robolectric tests of LoadingDialog on a MoreAppsActivity. Its messages are views with id
 * android.R.id.message placed at the bottom of the activity and shown one at a time, and each is
 * removed after 3000 ms of looper time before the next appears. Its loading dialog can be shown,
 * dismissed and shown again.
 */
package com.talvevik.develop;

import static com.talvevik.develop.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvevik.develop.activities.MoreAppsActivity;
import com.talvevik.develop.ui.LoadingDialog;
import com.talvevik.diy.cross.stitch.flowers.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void messagesShowOneAtATimeAtTheBottomAndLeaveAfterTheirDuration() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        LoadingDialog messages = new LoadingDialog(activity);
        messages.showConnected();
        setOnline(false);
        // Queued behind the connected message rather than replacing it.
        messages.showNoInternet();
        TextView shown = (TextView) activity.findViewById(android.R.id.message);
        assertEquals("Internet connected", shown.getText().toString());
        // Connected messages are teal, no-internet ones colorPrimaryOrange.
        assertEquals(activity.getResources().getColor(R.color.teal), ((ColorDrawable) shown.getBackground()).getColor());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) shown.getLayoutParams()).gravity);
        idle(3000);
        // After 3000 ms the first view is detached, and the queued message takes the id.
        assertNull(shown.getParent());
        shown = (TextView) activity.findViewById(android.R.id.message);
        assertEquals("No internet connection", shown.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryOrange), ((ColorDrawable) shown.getBackground()).getColor());
        idle(3000);
        // After a further 3000 ms no message remains.
        assertNull(activity.findViewById(android.R.id.message));
    }

    @Test
    public void loadingDialogShowsAndDismisses() {
        LoadingDialog loading = new LoadingDialog(Robolectric.buildActivity(MoreAppsActivity.class).setup().get());
        loading.createDialog();
        loading.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        loading.dismissLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        loading.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
