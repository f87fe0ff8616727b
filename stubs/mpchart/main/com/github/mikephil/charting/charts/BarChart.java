// Stand-in for MPAndroidChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

// One bar per entry, in the slot of its x index, scaled between zero and the extreme values; the
// value text over each bar, the x labels below and the legend at the bottom left.
public class BarChart extends View {

    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final float pad = 8 * dp;
    private BarData data;
    private OnChartValueSelectedListener listener;
    private float phase = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    // No bar is ever drawn highlighted here, so clearing only redraws.
    public void highlightValues(Highlight[] highs) {
        // The argument is ignored, so even non-null highlights are never drawn, unlike
        // MPAndroidChart, which highlights the values it is given.
        invalidate();
    }

    // The bars grow from zero over the longer of the two durations.
    public void animateXY(int durationX, int durationY) {
        // MPAndroidChart animates the x and y axes separately, each over its own duration; this
        // stub runs a single growth animation over the longer one.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float slotWidth() {
        return (getWidth() - 2 * pad) / Math.max(1, data.xVals.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float slot = slotWidth();
        float top = pad + data.valueTextSize * dp;
        float bottom = getHeight() - pad - legend.textSize * dp - legend.yEntrySpace * dp - 16 * dp;
        float max = 0f, min = 0f;
        for (IBarDataSet s : data.dataSets) {
            for (BarEntry e : ((BarDataSet) s).entries) {
                max = Math.max(max, e.getVal());
                min = Math.min(min, e.getVal());
            }
        }
        float scale = (bottom - top) / (max > min ? max - min : 1f);
        float zero = bottom + min * scale;
        paint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet s : data.dataSets) {
            BarDataSet set = (BarDataSet) s;
            for (int i = 0; i < set.entries.size(); i++) {
                BarEntry e = set.entries.get(i);
                float x = pad + e.getXIndex() * slot;
                float y = zero - e.getVal() * scale * phase;
                paint.setColor(set.colors.get(i % set.colors.size()));
                canvas.drawRect(x + slot * 0.15f, Math.min(y, zero), x + slot * 0.85f, Math.max(y, zero), paint);
                paint.setColor(data.valueTextColor);
                paint.setTextSize(data.valueTextSize * dp);
                String text = data.valueFormatter != null ? data.valueFormatter.getFormattedValue(e.getVal()) : String.valueOf(e.getVal());
                canvas.drawText(text, x + slot / 2, Math.min(y, zero) - 2 * dp, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < data.xVals.size(); i++) {
            String label = data.xVals.get(i);
            // Long labels shrink to about their slot's width.
            paint.setTextSize(Math.min(10 * dp, slot * 1.6f / Math.max(1, label.length())));
            canvas.drawText(label, pad + (i + 0.5f) * slot, bottom + 12 * dp, paint);
        }
        float size = legend.textSize * dp;
        float x = pad;
        float y = getHeight() - pad;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(size);
        for (IBarDataSet s : data.dataSets) {
            BarDataSet set = (BarDataSet) s;
            paint.setColor(set.colors.get(0));
            canvas.drawRect(x, y - size, x + size, y, paint);
            x += size * 1.5f;
            paint.setColor(Color.BLACK);
            canvas.drawText(set.label, x, y, paint);
            x += paint.measureText(set.label) + legend.xEntrySpace * dp;
        }
    }

    // A tap reports the entry of the slot under the finger, or nothing outside the bars' slots.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lifting is handled, unlike MPAndroidChart, whose bar chart also pans and
        // zooms on drag and pinch gestures.
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || listener == null) return true;
        int index = event.getX() < pad ? -1 : (int) ((event.getX() - pad) / slotWidth());
        for (int d = 0; d < data.dataSets.size(); d++) {
            for (BarEntry e : ((BarDataSet) data.dataSets.get(d)).entries) {
                if (e.getXIndex() == index) {
                    // MPAndroidChart passes a Highlight that describes the touched value; this
                    // stub passes a default-constructed one.
                    listener.onValueSelected(e, d, new Highlight());
                    return true;
                }
            }
        }
        listener.onNothingSelected();
        return true;
    }
}
