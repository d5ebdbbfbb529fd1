package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageMonochromeFilter;

public class MonochromeFilterTransformation extends GPUFilterTransformation {

    /**
     * The intensity goes straight to the filter and is not stored in a field.
     */
    public MonochromeFilterTransformation(Context context, float intensity) {
        super(context, new GPUImageMonochromeFilter());
        GPUImageMonochromeFilter filter = (GPUImageMonochromeFilter) getFilter();
        filter.setIntensity(intensity);
    }

    @Override
    public String key() {
        // The key is fixed and does not change with intensity.
        return "MonochromeFilterTransformation()";
    }

}
