/*
 * Shows short status messages as bottom snack bars and a modal loading dialog for a host activity.
 * showMessage picks the background colour from the current connection state: teal when connected,
 * orange otherwise. showNoInternet and showConnected only load a string and pass it to
 * showMessage. createDialog must run before showLoading or dismissLoading, because both use the
 * dialog it creates. The dialog cannot be cancelled by the user, so dismissLoading is the only way
 * to close it.
 */
package com.talvevik.develop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;

import com.talvevik.diy.cross.stitch.flowers.R;

public class LoadingDialog {
	Dialog loadingDialog;
	Activity activity;
	
	public LoadingDialog(Activity activity) {
        this.activity = activity;
    }
 
    public void showNoInternet() {       
    	String message = activity.getResources().getString(R.string.no_internet_connection);
		showMessage(message);
    }  
    
    public void showMessage(String message){ 
		SnackBar snackbar;
		if(ConnectivityChecker.isConnected(activity)){ //connected			
			snackbar = SnackBar.make(activity, message, new SnackBar.Style(3000, R.color.teal));
			snackbar.setOffset(Integer.MIN_VALUE);
			snackbar.setLayoutGravity(Gravity.BOTTOM);
			snackbar.setAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			snackbar.show();
			
		}else{//may be not      			
			snackbar = SnackBar.make(activity, message, new SnackBar.Style(3000, R.color.colorPrimaryOrange));
			snackbar.setOffset(Integer.MIN_VALUE);
			snackbar.setLayoutGravity(Gravity.BOTTOM);
			snackbar.setAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			snackbar.show(); 
		}
    }
    
    public void showConnected() {
    	String message = activity.getResources().getString(R.string.internet_connected_success);
    	showMessage(message);
    }
    
    public void createDialog(){
    	loadingDialog = new Dialog(activity,R.style.dialog); 
    	loadingDialog.setCancelable(false); 
    	// requestFeature has to come before setContentView, which is why the content view is set
    	// later in showLoading.
    	loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}
     
    public void showLoading() { 	
    	loadingDialog.setContentView(R.layout.loading_dialog);
    	loadingDialog.show();  
    } 
    
    public void dismissLoading() {
        loadingDialog.dismiss();  
    }
}
