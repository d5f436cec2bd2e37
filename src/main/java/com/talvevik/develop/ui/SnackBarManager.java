/*
 * Keeps one manager per activity in a WeakHashMap, so an entry can go once its activity is no
 * longer referenced, and plays that activity's snackbars in the order they were added. The
 * snackbar on screen stays at the head of the queue until its delayed task removes its view, drops
 * it and shows the next.
 */
package com.talvevik.develop.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows an activity's snackbars one at a time at the layout position each asks for, and removes
 * each after its duration.
 */
public class SnackBarManager {

	private static final Map<Activity, SnackBarManager> managers = new WeakHashMap<>();
	private final LinkedList<SnackBar> queue = new LinkedList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized SnackBarManager getInstance(Activity activity) {
		SnackBarManager manager = managers.get(activity);
		if (manager == null) {
			manager = new SnackBarManager();
			managers.put(activity, manager);
		}
		return manager;
	}

	public void add(SnackBar snackbar) {
		queue.add(snackbar);
		// A size of one means nothing was showing. Otherwise the pending removal of the current
		// head will reach this snackbar in turn.
		if (queue.size() == 1) {
			showNext();
		}
	}

	private void showNext() {
		final SnackBar snackbar = queue.peek();
		if (snackbar == null) {
			return;
		}
		final ViewGroup content = (ViewGroup) snackbar.getActivity().findViewById(android.R.id.content);
		final View view = snackbar.getView();
		content.addView(view, snackbar.getLayoutParams());
		if (snackbar.inAnimation != null) {
			view.startAnimation(snackbar.inAnimation);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (snackbar.outAnimation != null) {
					view.startAnimation(snackbar.outAnimation);
				}
				content.removeView(view);
				// Polling only after the view is removed keeps the head in the queue while it is
				// shown, and add's size check relies on that.
				queue.poll();
				showNext();
			}
		}, snackbar.getDuration());
	}
}
