// Stand-in for MPAndroidChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Setters only store the value here; real MPAndroidChart BarData also pushes each one to every
 * data set.
 */
public class BarData {

    public final List<String> xVals;
    public final List<IBarDataSet> dataSets;
    public ValueFormatter valueFormatter;
    public float valueTextSize = 9f; // dp
    public int valueTextColor = Color.BLACK;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
