/*
 * Launches outside screens for a host activity: a share chooser whose subject and text come from
 * string resources, and store listings for this app, for a developer page and for a package named
 * in resources. Each store method first tries a market URL and, if starting that activity throws,
 * retries with the matching web store URL. The developer page uses getDeveloperName, which reads
 * saved preferences and falls back to a resource.
 */
package com.talvevik.develop.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talvevik.diy.cross.stitch.flowers.R;

public class AppActions {
	Activity activity;

	public AppActions(Activity activity) {
		this.activity = activity;
	}

	public void shareApp(){
		String shareBody;
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");    		
		// Subject and body are separate extras, so receiving apps that support a subject, such as
		// mail clients, can fill it in on its own.
		String shareSub = activity.getResources().getString(R.string.share_subject);
		shareBody = activity.getResources().getString(R.string.share_text);        
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		// The chooser wraps the send intent so the user picks a target each time, with the
		// share_via string as its title.
		Intent chooser = Intent.createChooser(sharingIntent,
				activity.getResources().getString(R.string.share_via));
		activity.startActivity(chooser);
	}

	public void rateApp(){
		// The store URL is a resource prefix with the running package name appended, so the same
		// code opens the listing of whichever app it ships in.
		try {
			///Launch market app
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(activity.getResources().getString(R.string.market_apps_url)
							+ activity.getPackageName())));
		} catch (Exception marketLaunchException) {
			///Launch play store in browser
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(activity.getResources().getString(R.string.play_store_apps_url)
							+ activity.getPackageName())));
		}
	}
	
	public void openDeveloperApps(){
		try {
			///Launch market
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(activity.getResources().getString(R.string.market_developr_url)
							+ getDeveloperName())));
		} catch (Exception marketLaunchException) {
			///Launch market in browser
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(activity.getResources().getString(R.string.play_store_developr_url)
							+ getDeveloperName())));
		}
	}
	
	/**
	 * Works like rateApp, but appends the gmail_package resource instead of this app's own package
	 * name.
	 */
	public void openGmailApp(){
		try {
			///Launch market
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.market_apps_url)+activity.getResources().getString(R.string.gmail_package))));
		} catch (Exception marketLaunchException) {
			///Launch market in browser
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.play_store_apps_url)+activity.getResources().getString(R.string.gmail_package))));
		}
	}
 
	//////Fetch Developer name
	public String getDeveloperName() {
		// The value is read from the private "dev_store" preferences under the key "name"; if it
		// was never saved, the store_name resource is returned instead.
		SharedPreferences devNameSharedPreferences = activity
				.getSharedPreferences("dev_store", Context.MODE_PRIVATE);
		String devName = devNameSharedPreferences.getString("name",
				activity.getResources().getString(R.string.store_name)); //store name in case not exist in preference
		return devName;
	}
}
