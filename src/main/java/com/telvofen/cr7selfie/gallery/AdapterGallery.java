package com.telvofen.cr7selfie.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telvofen.cr7selfie.MainActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of square thumbnails, a third of rectWidth wide, one per file path. The list is the
 * caller's own, so removing from it and calling notifyDataSetChanged updates the grid.
 */
public class AdapterGallery extends BaseAdapter {
    private Context context;
    private ArrayList<String> paths;
    private int size;

    public AdapterGallery(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        size = MainActivity.rectWidth / 3;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Picasso cancels any load still pending for a recycled view before starting this one.
        Picasso.with(context).load(new File(paths.get(position)))
                .resize(size, size)
                .centerCrop()
                .into(imageView);
        return imageView;
    }
}
