/*
 * Wraps a GPUImage Kuwahara filter with its default settings; having no parameter, every instance
 * returns the same key.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageKuwaharaFilter;

public class KuwaharaFilterTransformation extends GPUFilterTransformation {

    public KuwaharaFilterTransformation(Context context) {
        super(context, new GPUImageKuwaharaFilter());
    }

    @Override
    public String key() {
        return "KuwaharaFilterTransformation()";
    }
}
