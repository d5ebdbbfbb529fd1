// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private float mTemperature = 5000.0f;

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    public float getTemperature() {
        return mTemperature;
    }
}
