/*
 * Feeds a ViewPager with one ImageView per entry of paths, built only when the pager asks for that
 * page and removed when the pager lets the page go. Each image is loaded by Glide from a file
 * under the app's data directory, with the bbll drawable shown while loading and when loading
 * fails.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dev.app.sellerone.R;

import java.io.File;

/**
 * One page per image, paths given as "<ARTCOD>/<file>" under app_data/imgs.
 */
public final class ImagePagerAdapter extends PagerAdapter {
    public final Context context;
    public final String[] paths;

    public ImagePagerAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        File file = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + paths[position]);
        Glide.with(context).load(file).placeholder(R.drawable.bbll).error(R.drawable.bbll).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
