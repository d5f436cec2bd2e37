/*
 * Builds a message bar view from a layout, styles it, and hands it to SnackBarManager for display.
 * Each factory passes on to the next, from make to makeWithLayout to makeWithView to build. Build
 * inflates the layout without a parent, sets its background from the Style, fills its
 * android.R.id.message TextView and copies the Style's duration. The setters for gravity,
 * animations and offset store settings that are exposed through the getters. show adds the
 * instance to the manager obtained for its activity.
 */
package com.talvevik.develop.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvevik.diy.cross.stitch.flowers.R;

public class SnackBar {
	
	/**
	 * These preset styles pair a duration with a background colour resource. ALERT lasts 5000,
	 * while CONFIRM and INFO last 3000.
	 */
	public final static Style CONFIRM = new Style(3000, R.color.confirm);
	public final static Style ALERT = new Style(5000, R.color.alert);
	public final static Style INFO = new Style(3000, R.color.info);
	
	private final Activity activity;
	private View view;
	private int duration = 3000;
	private boolean attachedToParent;
	private ViewGroup parentView;
	private LayoutParams layoutParams;
	Animation inAnimation;
	Animation outAnimation;
	int offset = 0;
	
	public SnackBar(Activity activity) {
		this.activity = activity;
	}
	
	public static SnackBar make(Activity activity, CharSequence text, Style style) {
		return makeWithLayout(activity, text, style, R.layout.app_msg);
	}
	
	public static SnackBar makeWithLayout(Activity activity, CharSequence text, Style style, int layoutId) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null root, so the view has no parent yet, and
		// attachedToParent is passed as true.
		return makeWithView(activity, text, style, inflater.inflate(layoutId, null), true);
	}
	
	private static SnackBar makeWithView(Activity activity, CharSequence text, Style style, View view, boolean attachedToParent) {
		return build(activity, text, style, view, attachedToParent, 0);
	}	
	 
	private static SnackBar build(Activity activity, CharSequence text, Style style, View view, boolean attachedToParent, float textSize) {		
		final SnackBar snackbar = new SnackBar(activity);
		view.setBackgroundResource(style.background);
		TextView textView = ((TextView) view.findViewById(android.R.id.message));
		// makeWithView passes 0 here, so the layout's own text size is kept; only a positive value
		// overrides it.
		if (textSize > 0) {
			textView.setTextSize(textSize);
		}
		textView.setText(text);
		snackbar.view = view;
		snackbar.duration = style.duration;
		snackbar.attachedToParent = attachedToParent;
		return snackbar;
	}
	
	public SnackBar setLayoutGravity(int gravity) {
		// The gravity is stored in full-width, wrap-height FrameLayout params.
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
		return this;
	}
	
	public SnackBar setAnimations(int inAnimationResId, int outAnimationResId) {
		return setAnimations(AnimationUtils.loadAnimation(activity, inAnimationResId), AnimationUtils.loadAnimation(activity, outAnimationResId));
	}
	
	public SnackBar setAnimations(Animation inAnimation, Animation outAnimation) {
		this.inAnimation = inAnimation;
		this.outAnimation = outAnimation;
		return this;
	}	
	
	public void show() {
		SnackBarManager.getInstance(activity).add(this);
	}	
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	/**
	 * A view that is attached to a parent counts as shown while it has a parent. Otherwise its
	 * visibility decides.
	 */
	public boolean isShown() {
		if (attachedToParent) {
			return view != null && view.getParent() != null;
		} else {
			return view.getVisibility() == View.VISIBLE;
		}
	}
		
	public Activity getActivity() {
		return activity;
	}
	 
	public View getView() {
		return view;
	}
	
	public int getDuration() {
		return duration;
	}
  
	public LayoutParams getLayoutParams() {
		// When setLayoutGravity was never called, these default full-width, wrap-height params are
		// created lazily and carry no gravity.
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
		}		
		return layoutParams;
	}
	
	public boolean isAttachedToParent() {
		return attachedToParent;
	}
	
	public ViewGroup getParentView() {
		return parentView;
	}
	
	public static class Style {
		
		private final int duration;
		private final int background;
		
		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
		
		/**
		 * Two styles are equal when both their duration and their background resource match.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof Style) {
				Style other = (Style) o;
				return other.duration == duration && other.background == background;
			}
			return false;
		}		
	}
}
