/*
 * A RecyclerView adapter that shows each Item's image URL on a card, with the image size taken
 * from the display size measured once in the constructor. Every row uses the row_items layout
 * through CardViewHolder. Only the image is loaded in binding; the favorite and download icons are
 * found but not set here.
 */
package com.talvevik.develop.adapters.recycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.talvevik.develop.models.Item;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<Item> items = new ArrayList<>();
    Activity activity;
    int screenWidth, screenHeight, selectedPosition, spanCount;
    Class detailsClass;
    AdRequest adRequest;

    public CardAdapter(Activity activity, ArrayList<Item> items, Class detailsClass, int spanCount) {
        this.items = items;
        this.activity = activity;
        this.detailsClass = detailsClass;
        this.spanCount = spanCount;

        // The screen size is read once, at construction, so a later rotation does not change the
        // sizes used in binding.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;
        selectedPosition = 0;
        adRequest = new AdRequest.Builder().build();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each image is decoded at half the screen width and a quarter of its height, then
        // center-cropped. For example, a 1080×1920 display gives 540×480, and integer division
        // drops any remainder.
        Glide.with(activity)
                .load(items.get(position).getUrl())
                .override(screenWidth / 2, screenHeight / 4)
                .centerCrop()
                .placeholder(R.drawable.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(((CardViewHolder) holder).image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout params are resolved, but attach is false because the
        // RecyclerView adds the view itself.
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_items, parent, false));
    }

    /**
     * Holds the card's views, found once when the holder is created.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView favoriteIcon;
        ImageView downloadIcon;

        public CardViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.img_favorite);
            downloadIcon = (ImageView) itemView.findViewById(R.id.img_download);
        }
    }
}
