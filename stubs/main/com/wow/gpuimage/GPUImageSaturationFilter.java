// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float mSaturation = 1.0f;

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    public float getSaturation() {
        return mSaturation;
    }
}
