/*
 * Binds each Cursor row to an image_item_view row, showing the ARTCOD and ARTNM columns and that
 * product's first image from the app's data directory. Loading goes through Glide. The caller sets
 * the cursor and context fields before the list binds; with no cursor the list is empty. Every row
 * view uses this adapter as its click listener, which forwards to clickListener when one is set.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.ViewAnimationFactory;
import com.dev.app.sellerone.R;

import java.io.File;

public final class ImageCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Cursor cursor;

    public Context context;


    @Override
    public final int getItemCount() {


        if (cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = this.context;
        Cursor cursor = this.cursor;
        ImageItemViewHolder imageItemviewHolder = (ImageItemViewHolder) viewHolder;


        Animation animFadeIn;

        TextView txvProductName1 = imageItemviewHolder.nameView;
        TextView txvProductName = imageItemviewHolder.codeView;
        ImageView txvProductImg = imageItemviewHolder.imageView;



        try {

            // The cursor is shared by all binds, so it must be moved to this row before any column
            // is read.
            cursor.moveToPosition(position);

            animFadeIn = AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_in);


            txvProductName.setText(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
            txvProductName1.setText(cursor.getString(cursor.getColumnIndexOrThrow("ARTNM")));

            // For ARTCOD "A100" the path is <data
            // dir>/data/com.dev.app.sellerone/app_data/imgs/A100/img1.jpeg.
            String path = Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")) + "/img1.jpeg";

            File imgFile = new File(path).getAbsoluteFile();

            if (imgFile.exists()) {
                // Clearing first cancels a load still pending from the row this recycled view
                // showed before, so an older image cannot land here.
                Glide.with(context).clear(txvProductImg);
                // Both caches are skipped, so a file replaced on disk is read again on each bind.
                // bbll shows while loading and on error.
                Glide.with(context).load(path).transition(GenericTransitionOptions.with(new ViewAnimationFactory<>(animFadeIn)))
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.bbll).error(R.drawable.bbll).into(txvProductImg);




            } else {
                Glide.with(context).clear(txvProductImg);
                // With no file the view is left empty rather than showing the placeholder.
                txvProductImg.setImageDrawable(null);
            }
            Animation animFade = AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_in_left);
            // The slide-in runs on every bind, even when no image is shown.
            txvProductImg.startAnimation(animFade);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_item_view, parent, false);
        view.setOnClickListener(this);

        ImageItemViewHolder viewholder = new ImageItemViewHolder(view);

        viewholder.nameView = view.findViewById(R.id.txvProductNombre);
        viewholder.codeView = view.findViewById(R.id.txvProductCode);
        viewholder.imageView = view.findViewById(R.id.imgProductImg);

        return viewholder;

    }

    public View.OnClickListener clickListener;

    /**
     * Clicks are ignored while clickListener is null.
     */
    @Override
    public final void onClick(View v) {

        if (clickListener != null) {
            clickListener.onClick(v);
        }

    }
}
