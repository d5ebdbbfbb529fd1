package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageVignetteFilter;

public class VignetteFilterTransformation extends GPUFilterTransformation {

    public VignetteFilterTransformation(Context context) {
        // The filter keeps its default values, so the key can stay constant.
        super(context, new GPUImageVignetteFilter());
    }

    @Override
    public String key() {
        return "VignetteFilterTransformation()";
    }
}
