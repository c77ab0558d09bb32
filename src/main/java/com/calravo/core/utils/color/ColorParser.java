package com.calravo.core.utils.color;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours from server text: "#rrggbb", "#aarrggbb" (the "#" may be missing) or a colour name.
 * Text that is no colour gives the fallback colour text, and 0 (transparent) when that is none.
 */
public final class ColorParser {

    private ColorParser() {
    }

    public static int parseColor(String color) {
        return parse(color, null);
    }

    public static int parseColor(String color, String fallback) {
        return parse(color, fallback);
    }

    public static int parse(String color, String fallback) {
        Integer value = tryParse(color);
        if (value == null) {
            value = tryParse(fallback);
        }
        return value == null ? Color.TRANSPARENT : value;
    }

    private static Integer tryParse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String text = color.trim();
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            if (!text.startsWith("#")) {
                try {
                    return Color.parseColor("#" + text);
                } catch (IllegalArgumentException ignored) {
                    // no colour
                }
            }
            return null;
        }
    }
}
