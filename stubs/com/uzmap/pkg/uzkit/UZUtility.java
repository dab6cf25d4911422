package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Stand-in for the app engine's utilities: sizes and CSS colours.
 */
public class UZUtility {

    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Takes #rgb, #rrggbb, #aarrggbb and rgba(r,g,b,a) with a from 0 to 1. */
    public static int parseCssColor(String color) {
        color = color.trim();
        if (color.startsWith("rgba(")) {
            String[] p = color.substring(5, color.length() - 1).split(",");
            return Color.argb(Math.round(Float.parseFloat(p[3].trim()) * 255),
                    Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        }
        if (color.length() == 4) {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }
}
