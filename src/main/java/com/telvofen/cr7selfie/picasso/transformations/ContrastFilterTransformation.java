package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageContrastFilter;

public class ContrastFilterTransformation extends GPUFilterTransformation {

    private float mContrast;

    public ContrastFilterTransformation(Context context, float contrast) {
        super(context, new GPUImageContrastFilter());
        mContrast = contrast;
        GPUImageContrastFilter filter = (GPUImageContrastFilter) getFilter();
        filter.setContrast(mContrast);
    }

    /**
     * The contrast is part of the key so different values give different cached results.
     */
    @Override
    public String key() {
        return "ContrastFilterTransformation(contrast=" + mContrast + ")";
    }
}
