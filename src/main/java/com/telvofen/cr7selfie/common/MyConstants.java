/*
 * String constants shared across the app: the preferences file name, keys for stored values and
 * results, the filter names that Filters compares against, and effect type names. Callers compare
 * these with equals, so a value change must be matched everywhere the same text is produced or
 * stored.
 */
package com.telvofen.cr7selfie.common;

public class MyConstants {
    public static final String TAG = "WOW";
    /**
     * Name of the private preferences file that MainActivity opens in onCreate.
     */
    public static final String SHAREDPREFERENCES = "cr7selfie";
    public static final String ENCRIPTED_TOKEN = "encripted_token";

    public static final String ID ="id";
    public static final String TOKEN ="token";
    public static final String AUTH_ID ="auth_id";

    public static final String PHOTO_ID = "photo_id";
    public static final String HAS_ERROR = "hasError";
    public static final String RESULTS = "results";
    public static final String IMG64 = "img64";
    public static final String FIRST_TIME = "firstTime";

    // Filters
    public static final String FILTER = "filter";
    /**
     * Only exposure, contrast, saturation and temperature are handled by Filters; the other names
     * are not matched there.
     */
    public static final String EXPOSURE = "exposure";
    public static final String CONTRAST = "contrast";
    public static final String VIGNETTE = "vignette";
    public static final String SATURATION = "saturation";
    public static final String TEMPERATURE = "temperature";
    public static final String GRAYSCALE = "grayscale";
    public static final String SHARPNESS = "sharpness";
    public static final String BOX_BLUR = "box_blur";
    public static final String MONOCHROME = "monochrome";
    public static final String SEPIA = "sepia";
    public static final String KUWAHARA = "kuwahara";
    public static final String GRAVITY = "gravity";
    public static final String MULTIPLY = "multiply";
    public static final String OVERLAY = "overlay";
    public static final String SCREEN = "screen";
    public static final String LIGHTEN = "lighten";


    /**
     * Values are stored or compared as they stand, so renaming a constant is harmless but changing
     * its text is not.
     */
    public static final String EFFECT_FRAME = "moldura";
    public static final String EFFECT_TEXTURE = "texture";
    public static final String EFFECT_COLOUR = "colour";

    public static final String WEIGHT = "weight";
}
