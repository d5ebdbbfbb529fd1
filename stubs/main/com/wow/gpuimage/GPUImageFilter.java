// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

/**
 * Base filter. It draws nothing; subclasses only keep the values set on them.
 */
public class GPUImageFilter {

    /**
     * Nothing to free without GL.
     */
    public void destroy() {
    }
}
