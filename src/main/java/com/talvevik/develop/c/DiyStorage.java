/*
 * Manages saved DIY images in a fixed folder under the public Pictures directory: it lists them as
 * Items, queues downloads into the folder, and deletes them all. Listing and downloading are
 * static and create the folder when it is absent. Deleting needs an instance because it shows
 * toasts through the held Activity.
 */
package com.talvevik.develop.c;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.talvevik.develop.models.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiyStorage {

    /**
     * Resolved once, when the class loads.
     */
    public static String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DIY/Cross Stitch Flowers";
    Activity activity;


    public DiyStorage(Activity a) {
        activity = a;
    }

    public static List<Item> listSavedDiys() {
        List<Item> items = new ArrayList<Item>();

        File folder = new File(saveDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File[] listOfFiles = folder.listFiles();
        // listFiles() returns null when the folder can't be read
        if (listOfFiles == null) {
            return items;
        }

        for (int i = 0; i < listOfFiles.length; i++) {
            // Item ids here are list positions, not the ids used by downloadDiy for file names.
            items.add(new Item(i,listOfFiles[i].getName()));
        }
        return items;
    }

    public static void downloadDiy(Context ctx, Item item) {

        File folder = new File(saveDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The file is named after the item id with no extension, the same name used as the
        // download destination below, so an id that was already downloaded is detected.
        File dest = new File(saveDir, item.getId() + "");
        if (dest.exists()) {
            Toast.makeText(ctx, "Diy already Saved", Toast.LENGTH_SHORT).show();
        } else {
            DownloadManager.Request request;
            DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            request = new DownloadManager.Request(Uri.parse(item.getUrl()));
            // The subpath matches saveDir, so the download lands in the folder listed above.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "DIY/Cross Stitch Flowers/" + item.getId());
            manager.enqueue(request);
            // DownloadManager works asynchronously, so this toast shows while the file is only
            // queued.
            Toast.makeText(ctx, "Diy Saved", Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteAllDiys() {
        File folder = new File(saveDir);

        try {
            if (folder.isDirectory()) {
                String[] children = folder.list();
                for (int i = 0; i < children.length; i++) {
                    new File(folder, children[i]).delete();
                }
            }
            // Shown after the loop whether or not each delete() succeeded, since its return value
            // is not checked.
            Toast.makeText(activity, "Deleted SuccessDIY/Cross Stitch Flowers", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Exception " + e, Toast.LENGTH_SHORT).show();
        }
    }

}
