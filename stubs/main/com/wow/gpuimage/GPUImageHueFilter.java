// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    private float mHue = 0.0f;

    public void setHue(float hue) {
        mHue = hue;
    }
}
