// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds an image, a filter and a background colour. Nothing is rendered.
 */
public class GPUImage {

    private Bitmap mImage;
    private GPUImageFilter mFilter;
    private float[] mBackgroundColor = {0f, 0f, 0f};

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        mBackgroundColor = new float[]{red, green, blue};
    }

    /**
     * Returns a new, unfiltered copy of the image (never the same object), or null when there is
     * no image.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return mImage == null ? null : mImage.copy(Bitmap.Config.ARGB_8888, true);
    }
}
