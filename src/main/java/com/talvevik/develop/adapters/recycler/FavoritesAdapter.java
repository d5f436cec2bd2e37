/*
 * A RecyclerView adapter that shows each favorite Record's image from its URL. The context and the
 * list are static, so all instances share them, and each new constructor call replaces both. That
 * is what lets the static ItemViewHolder reach the context. The holder's onClick builds an intent
 * for DetailsActivity with the clicked position in a "position" extra.
 */
package com.talvevik.develop.adapters.recycler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvevik.develop.activities.DetailsActivity;
import com.talvevik.develop.models.Record;
import com.talvevik.diy.cross.stitch.flowers.R;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {
    /**
     * Static, so they are shared by every instance and replaced by the latest constructor call.
     */
    static List<Record> items;
    static Context context;

    public FavoritesAdapter(Context ctx, List<Record> items) {
        this.context = ctx;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_items, null);
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    /**
     * The placeholder shows until the URL loads, and the RESULT strategy caches the cropped image
     * on disk.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        Glide.with(context)
                .load(items.get(position).getUrl())
                .centerCrop()
                .placeholder(R.drawable.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.image);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
        }

        /**
         * getAdapterPosition gives the holder's current place in the adapter, and it returns
         * NO_POSITION (-1) when the holder is not bound. That value goes into both the "position"
         * extra and the toast text.
         */
        @Override
        public void onClick(View view) {
            Intent detail = new Intent(context, DetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", this.getAdapterPosition());
            detail.putExtras(bundle);
            context.startActivity(detail);
            Toast.makeText(context, "you have clicked Row " + this.getAdapterPosition(), Toast.LENGTH_LONG).show();
        }
    }
}
