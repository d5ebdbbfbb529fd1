// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the image as a plain ImageView and keeps the filter without applying it.
 */
public class GPUImageView extends ImageView {

    private final GPUImage mGPUImage;
    private GPUImageFilter mFilter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage(context);
    }

    /**
     * Decodes the file and shows it; an unreadable file gives no image.
     */
    public void setImage(File file) {
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        mGPUImage.setImage(bitmap);
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        mGPUImage.setFilter(filter);
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void requestRender() {
        invalidate();
    }
}
