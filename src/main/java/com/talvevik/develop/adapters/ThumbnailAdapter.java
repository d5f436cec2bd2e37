/*
 * A list adapter that shows each AppItem's title and loads its image URL as a thumbnail, in rows
 * inflated from a layout resource the caller chooses. Each item's position also serves as its id.
 */
package com.talvevik.develop.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvevik.develop.models.AppItem;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
    ArrayList<AppItem> items = new ArrayList<>();
    LayoutInflater inflater = null;
    Activity activity;
    int layoutResId;

    public ThumbnailAdapter(Activity activity, ArrayList<AppItem> items, int layoutResId) {
        this.activity = activity;
        // The caller's list is kept by reference, not copied, so later changes to it appear at the
        // next getCount or getView call.
        this.items = items;
        this.layoutResId = layoutResId;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder = new RowHolder();
        View view = inflater.inflate(layoutResId, parent, false);

        holder.thumbnail = (ImageView) view.findViewById(R.id.image_view);
        holder.title = (TextView) view.findViewById(R.id.text_view);

        holder.title.setText(items.get(position).getTitle());

        // The placeholder shows until the image loads, and the RESULT strategy caches the cropped
        // image on disk.
        Glide.with(activity)
                .load(items.get(position).getImage())
                .centerCrop()
                .placeholder(R.drawable.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.thumbnail);

        return view;
    }

    /**
     * Holds the two views only for the current getView call.
     */
    public class RowHolder {
        ImageView thumbnail;
        TextView title;
    }
}
