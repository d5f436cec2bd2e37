/*
 * Turns taps on RecyclerView rows into callback calls. Every touch event the list sees passes
 * through a GestureDetector, and the callback gets the child and its adapter position only when
 * the detector reports a finished single tap over a child view. Scrolls and other gestures still
 * reach the list, because the listener never claims the event stream.
 */
package com.talvevik.develop.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row of the RecyclerView, with the row's adapter position.
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View v, int position);
    }

    GestureDetector gestureDetector;
    ItemClickCallback callback;

    public ItemClickTouchListener(Context context, RecyclerView recyclerView, ItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent answer true on the tap's up
                // event, and that is the signal onInterceptTouchEvent waits for.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
