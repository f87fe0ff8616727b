// Stand-in for MPAndroidChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

// Five small palettes of this stand-in's own choosing.
public class ColorTemplate {

    /**
     * This stub gives three colors per palette, whereas the library's templates each hold five.
     */
    public static final int[] LIBERTY_COLORS = {Color.rgb(120, 170, 200), Color.rgb(90, 140, 180), Color.rgb(60, 110, 160)};
    public static final int[] JOYFUL_COLORS = {Color.rgb(240, 100, 90), Color.rgb(250, 170, 60), Color.rgb(250, 220, 80)};
    public static final int[] PASTEL_COLORS = {Color.rgb(180, 210, 230), Color.rgb(230, 190, 210), Color.rgb(200, 230, 190)};
    public static final int[] COLORFUL_COLORS = {Color.rgb(200, 50, 60), Color.rgb(40, 160, 90), Color.rgb(80, 90, 200)};
    public static final int[] VORDIPLOM_COLORS = {Color.rgb(160, 220, 150), Color.rgb(250, 240, 150), Color.rgb(250, 190, 130)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
