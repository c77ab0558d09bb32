/*
 * Turns an edit-page filter type into a new GPUImage filter with fixed strengths, one fresh
 * instance per call. FilterValidator only tests a filter for null.
 */
package com.calravo.purchase.social.photoprocess.util;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Makes the GPUImage filter for a filter type of the edit page.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, SEPIA, GRAYSCALE, SATURATION, BRIGHTNESS, CONTRAST, VIGNETTE
    }

    /**
     * Falls to the plain pass-through GPUImageFilter for NORMAL and for any type without its own
     * case. A null type throws NullPointerException at the switch, as any switch on an enum does.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SATURATION:
                // GPUImage treats 1.0 as unchanged for saturation and contrast, and 0.0 as
                // unchanged for brightness, so 1.5, 0.15 and 1.4 each move the photo a fixed step
                // past neutral.
                return new GPUImageSaturationFilter(1.5f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.15f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.4f);
            case VIGNETTE:
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[] {0f, 0f, 0f}, 0.3f, 0.75f);
            case NORMAL:
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Tells whether a filter can be applied: a filter made by createFilter always can.
     */
    public static class FilterValidator {
        private final GPUImageFilter filter;

        public FilterValidator(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean isValid() {
            return filter != null;
        }
    }
}
