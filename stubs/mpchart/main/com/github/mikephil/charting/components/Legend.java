// Stand-in for MPAndroidChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * MPAndroidChart offers more positions and setPosition moves the legend, while this stub
     * ignores its argument.
     */
    public enum LegendPosition { BELOW_CHART_LEFT }

    // Sizes in dp, as the setters take them.
    public float xEntrySpace = 6f;
    public float yEntrySpace = 0f;
    public float textSize = 10f;

    // BELOW_CHART_LEFT is the only position here, and the chart always draws the legend there.
    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
