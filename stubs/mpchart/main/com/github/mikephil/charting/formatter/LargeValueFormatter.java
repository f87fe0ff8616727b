// Stand-in for MPAndroidChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

// Shortens big values by thousands: 1500 gives "1.5k", 2300000 gives "2.3m".
public class LargeValueFormatter implements ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        int i = 0;
        while (Math.abs(value) >= 1000f && i < SUFFIXES.length - 1) {
            value /= 1000f;
            i++;
        }
        return new DecimalFormat("0.#").format(value) + SUFFIXES[i];
    }
}
