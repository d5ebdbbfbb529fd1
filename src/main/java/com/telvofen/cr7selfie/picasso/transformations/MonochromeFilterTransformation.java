package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageMonochromeFilter;

public class MonochromeFilterTransformation extends GPUFilterTransformation {

    private float mIntensity;

    public MonochromeFilterTransformation(Context context, float intensity) {
        super(context, new GPUImageMonochromeFilter());
        mIntensity = intensity;
        GPUImageMonochromeFilter filter = (GPUImageMonochromeFilter) getFilter();
        filter.setIntensity(mIntensity);
    }

    @Override
    public String key() {
        // The intensity is part of the key so different values give different cached results.
        return "MonochromeFilterTransformation(intensity=" + mIntensity + ")";
    }

}
