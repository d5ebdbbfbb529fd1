// Plain stand-in for the GPU image renderer (no GL).
package com.wow.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its filters in the order they were added.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }
}
