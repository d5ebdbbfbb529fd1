// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {

    private float mShadows = 0.0f;

    public void setShadows(float shadows) {
        mShadows = shadows;
    }
}
