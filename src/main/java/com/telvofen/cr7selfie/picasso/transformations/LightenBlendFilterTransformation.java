/*
 * Applies a GPUImage lighten blend whose second image comes from a drawable resource. The
 * constructor taking only a resource decodes it and sets it as the filter's second input.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.wow.gpuimage.GPUImageFilter;
import com.wow.gpuimage.GPUImageLightenBlendFilter;

public class LightenBlendFilterTransformation extends GPUTwoInputFilterTransformation {

    public LightenBlendFilterTransformation(Context context, int resource) {
        super(context, new GPUImageLightenBlendFilter(), resource);
        GPUImageLightenBlendFilter filter = (GPUImageLightenBlendFilter) getFilter();
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), resource));
    }

    /**
     * Uses the caller's filter as given and sets no bitmap, so that filter must already hold its
     * second input; the key still depends only on resource.
     */
    public LightenBlendFilterTransformation(Context context, GPUImageFilter filter, int resource) {
        super(context, filter, resource);
    }

    @Override
    public String key() {
        return "LightenBlendFilterTransformation(resource=" + resource + ")";
    }
}
