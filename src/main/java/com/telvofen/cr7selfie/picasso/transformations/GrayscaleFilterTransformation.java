/*
 * Wraps a GPUImage grayscale filter that takes no parameter here, so key() returns one fixed
 * string for every instance.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageGrayscaleFilter;

public class GrayscaleFilterTransformation extends GPUFilterTransformation {

    public GrayscaleFilterTransformation(Context context) {
        super(context, new GPUImageGrayscaleFilter());
    }

    @Override
    public String key() {
        return "GrayscaleFilterTransformation()";
    }
}
