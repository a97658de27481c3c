/*
 * Maps each FilterType value to a new GPUImage filter instance, and uses FilterAdjuster to report
 * whether a given filter is in the set treated as having an adjustable strength. Callers create a
 * filter with createFilterForType. They can then wrap the result in a FilterAdjuster to decide
 * whether to offer strength control.
 */
package com.lantera.chemucao.spitsprocess.utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * 滤镜类型到 GPUImage 滤镜的对应
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, SATURATION, CONTRAST, SEPIA, GRAYSCALE, VIGNETTE, SKETCH, TOON
    }

    /**
     * Returns a fresh filter on every call. SATURATION and CONTRAST start at fixed intensities of
     * 1.6 and 1.5. NORMAL, or any value without a case, falls to the plain GPUImageFilter, which
     * draws the image unchanged.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case SATURATION:
                return new GPUImageSaturationFilter(1.6f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.5f);
            case SEPIA:
                return new GPUImageSepiaFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                return new GPUImageToonFilter();
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * 判断滤镜有没有可调的强度
     */
    public static class FilterAdjuster {
        private final boolean adjustable;

        /**
         * Checks the concrete class once, at construction. Grayscale, sketch and plain filters
         * come out false.
         */
        public FilterAdjuster(GPUImageFilter filter) {
            adjustable = filter instanceof GPUImageSaturationFilter || filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageSepiaFilter || filter instanceof GPUImageVignetteFilter
                    || filter instanceof GPUImageToonFilter;
        }

        public boolean canAdjust() {
            return adjustable;
        }
    }
}
