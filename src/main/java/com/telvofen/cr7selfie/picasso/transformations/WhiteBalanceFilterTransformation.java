/*
 * Wraps a GPU white-balance filter as a Picasso transformation whose temperature, 5000 unless
 * given, is set once in the constructor.
 */
package com.telvofen.cr7selfie.picasso.transformations;

import android.content.Context;

import com.wow.gpuimage.GPUImageWhiteBalanceFilter;

public class WhiteBalanceFilterTransformation extends GPUFilterTransformation {

    private float mTemperature;

    public WhiteBalanceFilterTransformation(final Context context) {
        this(context, 5000.0f);
    }

    public WhiteBalanceFilterTransformation(final Context context, final float temperature) {
        super(context, new GPUImageWhiteBalanceFilter());

        mTemperature = temperature;

        final GPUImageWhiteBalanceFilter filter = (GPUImageWhiteBalanceFilter) getFilter();
        filter.setTemperature(mTemperature);
    }

    @Override
    public String key() {
        // Putting the temperature in the key keeps Picasso from reusing an image rendered at
        // another setting.
        return "TemperatureFilterTransformation(Temperature=" + mTemperature + ")";
    }
}
