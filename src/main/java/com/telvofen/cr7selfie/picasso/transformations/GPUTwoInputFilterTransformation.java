/*
 * Base for the blend transformations: passes the filter up and keeps the second image's resource
 * id for subclass constructors and keys, loading no image itself.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageFilter;

public class GPUTwoInputFilterTransformation extends GPUFilterTransformation {

        protected int resource;

        public GPUTwoInputFilterTransformation(Context context, GPUImageFilter filter, int resource) {
            super(context, filter);
            this.resource = resource;
        }
    }
