/*
 * An adapter and file helper for the app's downloads folder inside the public Pictures directory.
 * As a RecyclerView adapter, it shows Items whose url field holds a file name in that folder. As a
 * helper, it counts, decodes and deletes files chosen by their index in folder.listFiles(), and
 * each call lists the folder again. An index therefore refers to whatever file sits at that place
 * in the listing when the call is made.
 */
package com.talvevik.develop.adapters.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talvevik.develop.models.Item;
import com.talvevik.develop.ui.BitmapDecoder;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter {
    List<Item> items = new ArrayList<>();
    Bitmap bitmap;
    /**
     * The folder path is fixed; bindHolder builds the same path again as a string.
     */
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DIY/Cross Stitch Flowers");
    /**
     * This listing is taken when the adapter is built and again by getDownloadCount. listFiles
     * returns null when the folder is missing or cannot be read.
     */
    File[] files = folder.listFiles();
    Context context;
    int screenWidth, screenHeight;

    /**
     * items may be null when only the file helpers are used, as both detail activities do;
     * getItemCount cannot be called in that case.
     */
    public DownloadsAdapter(Context context, List<Item> items) {
        this.items = items;
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public DownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_items, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadViewHolder) holder, position);
    }

    /**
     * Loads the file at the folder path plus the item's url as a file name, with no placeholder
     * and no cache setting.
     */
    public void bindHolder(DownloadViewHolder holder, int position) {
        Glide.with(context)
                .load(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DIY/Cross Stitch Flowers/" + items.get(position).getUrl())
                .centerCrop()
                .into(holder.image);
    }

    // Counts the files in the folder now
    public int getDownloadCount() {
        // Returns 0 when the folder does not exist. Otherwise it lists the folder again, stores
        // the new listing in files and returns its length.
        int itemCount = 0;
        if (folder.exists()) {
            folder.mkdir();
            files = folder.listFiles();
            itemCount = files.length;
        }

        return itemCount;
    }

    /**
     * position must be between 0 and the current file count minus 1, or the array access throws.
     * The decoded bitmap is also kept in the bitmap field.
     */
    public Bitmap loadBitmap(int position) {
        File file = folder.listFiles()[position];
        bitmap = BitmapDecoder.decodeSampled(file, 800, 1000);
        return bitmap;
    }

    /**
     * Picks the file by its index in the current listing, so the same range rule as loadBitmap
     * applies. A toast reports whether the delete succeeded, and the try covers only that toast.
     * The return value is the folder, not the deleted file.
     */
    public File deleteFile(int position) {
        File file = folder.listFiles()[position];

        if (file.exists() && file.delete()) {
            try {
                Toast.makeText(context, "Delete Success DIY/Cross Stitch Flowers", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, "Exception " + e, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "No Delete DIY/Cross Stitch Flowers", Toast.LENGTH_SHORT).show();
        }

        return folder;
    }

    /**
     * Holds only the image view; the other views in row_items are not used by this adapter.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
