package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.wow.gpuimage.GPUImage;
import com.wow.gpuimage.GPUImageFilter;

/**
 * Base class for transformations that run the bitmap through one GPU image filter. Subclasses
 * set the filter up and override key() with their values.
 */
public abstract class GPUFilterTransformation implements Transformation {

    private Context mContext;
    private GPUImageFilter mFilter;

    public GPUFilterTransformation(Context context, GPUImageFilter filter) {
        mContext = context;
        mFilter = filter;
    }

    /**
     * Returns a new bitmap, so the source is recycled as Picasso requires.
     */
    @Override
    public Bitmap transform(Bitmap source) {
        GPUImage gpuImage = new GPUImage(mContext);
        gpuImage.setImage(source);
        gpuImage.setFilter(mFilter);
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        source.recycle();
        return bitmap;
    }

    /**
     * Default key, the class name; GPUTwoInputFilterTransformation does not override it.
     */
    @Override
    public String key() {
        return getClass().getSimpleName() + "()";
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }
}
