// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float mContrast = 1.0f;

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    public float getContrast() {
        return mContrast;
    }
}
