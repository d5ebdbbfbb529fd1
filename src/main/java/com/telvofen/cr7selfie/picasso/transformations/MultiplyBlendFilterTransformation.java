/*
 * Applies a GPUImage multiply blend whose second image comes from a drawable resource. The
 * constructor taking only a resource decodes it and sets it as the filter's second input.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.wow.gpuimage.GPUImageFilter;
import com.wow.gpuimage.GPUImageMultiplyBlendFilter;

public class MultiplyBlendFilterTransformation extends GPUTwoInputFilterTransformation {

    public MultiplyBlendFilterTransformation(Context context, int resource) {
        super(context, new GPUImageMultiplyBlendFilter(), resource);
        GPUImageMultiplyBlendFilter filter = (GPUImageMultiplyBlendFilter) getFilter();
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), resource));
    }

    /**
     * Uses the caller's filter as given and sets no bitmap, so that filter must already hold its
     * second input; the key still depends only on resource.
     */
    public MultiplyBlendFilterTransformation(Context context, GPUImageFilter filter, int resource) {
        super(context, filter, resource);
    }

    @Override
    public String key() {
        return "MultiplyBlendFilterTransformation(resource=" + resource + ")";
    }
}
