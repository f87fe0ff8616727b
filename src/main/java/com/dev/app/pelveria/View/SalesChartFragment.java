package com.dev.app.sellerone.View;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.MatrixTransform;
import com.dev.app.sellerone.Controller.ReportCursorAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that lists monthly order totals and draws them as a bar chart. The chart uses arrays
 * filled when the activity is created. The list is queried again on every refresh.
 */
public class SalesChartFragment extends Fragment {

    public float[] totals; // TOTALES
    public String[] monthLabels; // MESES
    public FrameLayout chartContainer;
    public R0.a_2 chart;
    public ListView listView;

    public Cursor cursor = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        X();

        // SUBSTR(FECHA,6,2) takes characters 6 and 7, which hold the month when FECHA is text laid
        // out as yyyy-MM-dd. Rows are grouped and sorted by the Spanish month name, so the order
        // is alphabetical (ABRIL, AGOSTO, DICIEMBRE, ...), not calendar order. This query sums
        // every ESTATUS, unlike the list query in the refresh action, which keeps only 'A'.
        Cursor totalsCursor = DatabaseHelper.getInstance(getActivity()).runCursorQuery(" SELECT CASE SUBSTR(FECHA,6,2) WHEN '10' THEN 'OCTUBRE' WHEN '01' THEN 'ENERO' WHEN '02' THEN 'FEBRERO' WHEN '03' THEN 'MARZO' WHEN '04' THEN 'ABRIL' WHEN '05' THEN 'MAYO' WHEN '06' THEN 'JUNIO'WHEN '07' THEN 'JULIO' WHEN '08' THEN 'AGOSTO' WHEN '09' THEN 'SEPTIEMBRE' WHEN '11' THEN 'NOVIEMBRE' WHEN '12' THEN 'DICIEMBRE' END AS NOMBRE, SUM(A.TOTAL) AS TOTAL FROM PEDENC AS A GROUP BY NOMBRE ORDER BY NOMBRE");

        if (totalsCursor != null) {

            // Both arrays are sized from the same row count, so monthLabels[i] and totals[i]
            // describe the same month and their lengths match when the chart is built.
            int vn = totalsCursor.getCount();

            monthLabels = new String[vn];
            totals = new float[vn];

            for (int i = 0; i < totalsCursor.getCount(); i++) {

                totalsCursor.moveToPosition(i);

                monthLabels[i] = totalsCursor.getString(totalsCursor.getColumnIndexOrThrow("NOMBRE"));
                // totals and monthLabels are assigned only here, so a refresh redraws the chart
                // from the figures read at creation, while the list gets fresh rows.
                totals[i] = totalsCursor.getFloat(totalsCursor.getColumnIndexOrThrow("TOTAL"));
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.barchartprueba, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_sales_chart_fragment, container, false);

        chartContainer = (FrameLayout) v.findViewById(R.id.simpleChartContainer);

        listView = v.findViewById(android.R.id.list);

        listView.setOnCreateContextMenuListener(this);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean refreshItem = false;

        switch (item.getItemId()) {
            case R.id.action_refresh: {

                // Each refresh adds a new chart view to the container, so the previous one is
                // removed first to keep a single chart on screen.
                if (chart != null) {
                    chart.invalidate();
                    chartContainer.removeAllViews();
                }

                // The empty _id column is there because Android cursor adapters expect a column
                // with that name. CANPD counts the non-null order numbers in each month.
                cursor = DatabaseHelper.getInstance(getActivity()).runCursorQuery(" SELECT '' as _id, CASE SUBSTR(FECHA,6,2) WHEN '10' THEN 'OCTUBRE' WHEN '01' THEN 'ENERO' WHEN '02' THEN 'FEBRERO' WHEN '03' THEN 'MARZO' WHEN '04' THEN 'ABRIL' WHEN '05' THEN 'MAYO' WHEN '06' THEN 'JUNIO'WHEN '07' THEN 'JULIO' WHEN '08' THEN 'AGOSTO' WHEN '09' THEN 'SEPTIEMBRE' WHEN '11' THEN 'NOVIEMBRE' WHEN '12' THEN 'DICIEMBRE' END AS NOMBRE, SUM(A.TOTAL) AS TOTAL, COUNT(A.NPED) AS CANPD " + " FROM PEDENC AS A WHERE A.ESTATUS = 'A' GROUP BY NOMBRE ORDER BY NOMBRE");

                if (cursor != null) {

                } else {
                    Toast.makeText(getActivity(), "No hay Información.", Toast.LENGTH_SHORT).show();
                }

                // The adapter is set even when the cursor is null, so the list is replaced on
                // every refresh.
                ReportCursorAdapter reportCursorAdapter = new ReportCursorAdapter(getActivity(), cursor, 0);

                listView.setAdapter(reportCursorAdapter);

                if (cursor != null) {

                    // A fresh chart object is built on each refresh and every field is set by hand
                    // below. The order matters because later objects take earlier ones as
                    // constructor arguments.
                    chart = new R0.a_2(getActivity());

                    // chart defaults
                    chart.b = false;
                    chart.c = null;
                    chart.d = true;
                    chart.e = 0.9F;
                    chart.i = "Description";
                    chart.j = true;
                    chart.k = 1.0F;
                    chart.l = 0.0F;
                    chart.m = 0.0F;
                    chart.n = true;
                    chart.r = "No chart data available.";
                    chart.y = 0.0F;
                    chart.z = 0.0F;
                    chart.A_3 = 0.0F;
                    chart.B = 0.0F;
                    chart.C = false;
                    chart.E = new ArrayList<>();
                    chart.setWillNotDraw(false);

                    // animator that redraws the chart while animating
                    R0.c_2 updateListener = new R0.c_2(0, chart);
                    P0.a_2 chartAnimator = new P0.a_2();
                    // Both ObjectAnimators at the end register this same listener, so every phase
                    // step goes through it.
                    chartAnimator.a = updateListener;
                    chart.x = chartAnimator;

                    // fling velocities and display metrics
                    Context context = chart.getContext();
                    // Without a context the static ViewConfiguration values are used, which are
                    // not scaled to screen density. The display metrics in m1.g_2.c are left as
                    // they were.
                    if (context == null) {
                        m1.g_2.d = ViewConfiguration.getMinimumFlingVelocity();
                        m1.g_2.e = ViewConfiguration.getMaximumFlingVelocity();
                        Log.e("MPAndroidChart, Utils.init(...)", "PROVIDED CONTEXT OBJECT IS NULL");
                    } else {
                        ViewConfiguration configuration = ViewConfiguration.get(context);
                        m1.g_2.d = configuration.getScaledMinimumFlingVelocity();
                        m1.g_2.e = configuration.getScaledMaximumFlingVelocity();
                        m1.g_2.c = context.getResources().getDisplayMetrics();
                    }

                    chart.f = new U0.a_2(1);
                    // chart.w must exist before the legend renderer, the matrix transforms, the
                    // axis renderers, the touch listener and the bar renderer, which all receive
                    // it or its matrix.
                    chart.w = new Z0.d_2();

                    // legend
                    S0.f_2 legend = new S0.f_2();
                    legend.f = S0.e_2.BELOW_CHART_LEFT;
                    legend.g = S0.c_2.LEFT_TO_RIGHT;
                    legend.h = S0.d_2.SQUARE;
                    legend.i = 8.0F;
                    legend.j = 6.0F;
                    legend.k = 0.0F;
                    legend.l = 5.0F;
                    legend.m = 3.0F;
                    legend.n = 0.95F;
                    legend.o = 0.0F;
                    legend.p = 0.0F;
                    legend.q = 0.0F;
                    legend.r = 0.0F;
                    legend.s = new Z0.b_2[0];
                    legend.t = new Boolean[0];
                    legend.u = new Z0.b_2[0];
                    legend.i = m1.g_2.g(8.0F);
                    legend.j = m1.g_2.g(6.0F);
                    legend.k = m1.g_2.g(0.0F);
                    legend.l = m1.g_2.g(5.0F);
                    legend.c = m1.g_2.g(10.0F);
                    legend.m = m1.g_2.g(3.0F);
                    legend.a = m1.g_2.g(5.0F);
                    legend.b = m1.g_2.g(7.0F);
                    chart.o = legend;

                    Y0.d_2 legendRenderer = new Y0.d_2(chart.w);
                    legendRenderer.f = legend;
                    Paint legendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    legendRenderer.d = legendLabelPaint;
                    legendLabelPaint.setTextSize(m1.g_2.g(9.0F));
                    legendLabelPaint.setTextAlign(Paint.Align.LEFT);
                    Paint legendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    legendRenderer.e = legendFormPaint;
                    legendFormPaint.setStyle(Paint.Style.FILL);
                    legendFormPaint.setStrokeWidth(3.0F);
                    chart.t = legendRenderer;

                    chart.g = new Paint(Paint.ANTI_ALIAS_FLAG);
                    chart.g.setColor(Color.BLACK);
                    chart.g.setTextAlign(Paint.Align.RIGHT);
                    chart.g.setTextSize(m1.g_2.g(9.0F));
                    chart.h = new Paint(Paint.ANTI_ALIAS_FLAG);
                    chart.h.setColor(Color.rgb(247, 189, 51));
                    chart.h.setTextAlign(Paint.Align.CENTER);
                    chart.h.setTextSize(m1.g_2.g(12.0F));
                    new Paint(Paint.DITHER_FLAG);
                    if (chart.b) {
                        Log.i("", "Chart.init()");
                    }

                    // axes and their renderers
                    chart.T = new S0.l_2(S0.j_2.LEFT);
                    chart.U = new S0.l_2(S0.j_2.RIGHT);
                    S0.i_2 xAxis = new S0.i_2();
                    xAxis.e = new ArrayList<>();
                    xAxis.f = 1;
                    xAxis.g = 1;
                    xAxis.h = 4;
                    xAxis.i = 1;
                    xAxis.j = new k0.o_2(22, 0);
                    xAxis.k = S0.h_2.TOP;
                    chart.V = xAxis;
                    chart.b0 = new MatrixTransform(chart.w);
                    chart.c0 = new MatrixTransform(chart.w);
                    // The left-axis renderer uses b0 and the right-axis renderer uses c0. The
                    // x-axis renderers reuse b0, so x positions go through the left-axis
                    // transform.
                    chart.W = new Y0.h_2(chart.w, chart.T, chart.b0);
                    chart.a0 = new Y0.h_2(chart.w, chart.U, chart.c0);
                    chart.d0 = new Y0.f_2(chart.w, chart.V, chart.b0);
                    chart.v = new w0.h_2(14, chart);

                    // touch handling
                    Matrix touchMatrix = chart.w.a;
                    X0.a_2 touchListener = new X0.a_2();
                    touchListener.b = 0;
                    touchListener.e = chart;
                    touchListener.d = new GestureDetector(chart.getContext(), touchListener);
                    touchListener.f = new Matrix();
                    touchListener.g = new Matrix();
                    touchListener.h = new PointF();
                    touchListener.i = new PointF();
                    touchListener.j = 1.0F;
                    touchListener.k = 1.0F;
                    touchListener.l = 1.0F;
                    touchListener.n = 0L;
                    touchListener.o = new PointF();
                    touchListener.p = new PointF();
                    // This replaces the Matrix made a few lines above, so the touch listener holds
                    // the same Matrix object as chart.w rather than its own.
                    touchListener.f = touchMatrix;
                    chart.q = touchListener;

                    // grid background and border
                    chart.P = new Paint();
                    chart.P.setStyle(Paint.Style.FILL);
                    chart.P.setColor(Color.rgb(240, 240, 240));
                    chart.Q = new Paint();
                    chart.Q.setStyle(Paint.Style.STROKE);
                    chart.Q.setColor(Color.BLACK);
                    chart.Q.setStrokeWidth(m1.g_2.g(1.0F));

                    // bar renderer
                    Y0.b_2 barRenderer = new Y0.b_2(chart.w);
                    // The bar renderer gets the same animator object whose phases are animated at
                    // the end.
                    barRenderer.d = chart.x;
                    barRenderer.e = new Paint(Paint.ANTI_ALIAS_FLAG);
                    barRenderer.e.setStyle(Paint.Style.FILL);
                    new Paint(Paint.DITHER_FLAG);
                    Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    barRenderer.g = valuePaint;
                    valuePaint.setColor(Color.rgb(63, 63, 63));
                    valuePaint.setTextAlign(Paint.Align.CENTER);
                    valuePaint.setTextSize(m1.g_2.g(9.0F));
                    barRenderer.f = new Paint(Paint.ANTI_ALIAS_FLAG);
                    barRenderer.f.setStyle(Paint.Style.STROKE);
                    barRenderer.f.setStrokeWidth(2.0F);
                    barRenderer.f.setColor(Color.rgb(255, 187, 115));
                    barRenderer.i = new RectF();
                    barRenderer.h = chart;
                    barRenderer.f = new Paint(Paint.ANTI_ALIAS_FLAG);
                    barRenderer.f.setStyle(Paint.Style.FILL);
                    barRenderer.f.setColor(Color.rgb(0, 0, 0));
                    barRenderer.f.setAlpha(120);
                    barRenderer.k = new Paint(Paint.ANTI_ALIAS_FLAG);
                    barRenderer.k.setStyle(Paint.Style.FILL);
                    chart.u = barRenderer;

                    Y0.g_2 xAxisRenderer = new Y0.g_2(chart.w, chart.V, chart.b0);
                    xAxisRenderer.j = chart;
                    chart.d0 = xAxisRenderer;
                    chart.v = new V0.a_2(14, chart);
                    chart.l = -0.5F;
                    chart.F = 100;
                    chart.G = false;
                    chart.H = null;
                    chart.I = null;
                    chart.J = false;
                    chart.K = true;
                    chart.L = true;
                    chart.M = true;
                    chart.N = true;
                    chart.O = true;
                    chart.R = true;
                    chart.S = false;
                    chart.e0 = 0L;
                    chart.f0 = 0L;
                    chart.g0 = false;
                    chart.h0 = true;
                    chart.i0 = false;

                    // The L and the space are literal prefix text. With a US default locale,
                    // 1234.5 formats as "L 1,234.50". Separators come from the default locale.
                    // Values under 1 get no leading digit, so 0.5 gives "L .50".
                    DecimalFormat formato = new DecimalFormat("L #,###.00");

                    chartContainer.addView(chart);

                    chart.setOnChartValueSelectedListener(new e.f_2(this, formato, 19));

                    ArrayList<T0.c_2> mesEntries = new ArrayList<>();

                    // Each entry's x index is its row position, tying bar i to label i. Entries
                    // and labels come from arrays of equal length.
                    for (int i = 0; i < totals.length; i++) {

                        T0.c_2 entry = new T0.c_2();
                        entry.a = totals[i];
                        entry.b = i;

                        mesEntries.add(entry);
                    }

                    ArrayList<String> labels = new ArrayList<String>();

                    for (int i = 0; i < monthLabels.length; i++) labels.add(monthLabels[i]);

                    T0.b_2 dataSet = new T0.b_2();

                    dataSet.a = null;

                    dataSet.b = null;
                    dataSet.c = 0f;
                    dataSet.d = 0f;
                    dataSet.e = 0f;
                    dataSet.f = 0;
                    dataSet.g = 0;
                    dataSet.h = "DataSet";
                    dataSet.i = 0xff000000;
                    dataSet.j = 17f;
                    dataSet.l = S0.j_2.LEFT;

                    dataSet.m = true;
                    dataSet.h = "Lista de Meses";
                    dataSet.b = mesEntries;

                    dataSet.a = new ArrayList<Integer>();
                    dataSet.a.add(Color.rgb(140, 234, 255));

                    dataSet.a(dataSet.f, dataSet.g);
                    dataSet.e = 0.0f;

                    // sum of the absolute entry values
                    for (int i = 0, count = dataSet.b.size(); i < count; i++) {

                        T0.c_2 entry = (T0.c_2) dataSet.b.get(i);

                        if (entry != null) {

                            // Example: entries of 100 and -30 give e = 130.
                            dataSet.e += Math.abs(entry.a);
                        }
                    }

                    dataSet.n = Color.rgb(255, 187, 115);

                    dataSet.o = 0.15f;
                    dataSet.p = 1;
                    dataSet.q = Color.rgb(215, 215, 215);
                    dataSet.r = 120;
                    dataSet.s = new String[]{"Stack"};

                    dataSet.n = Color.rgb(0, 0, 0);

                    // assign a list of colors
                    ArrayList<Integer> colors = new ArrayList<Integer>();

                    for (int color : Z0.a_2.e) colors.add(color);

                    for (int color : Z0.a_2.b) colors.add(color);

                    for (int color : Z0.a_2.d) colors.add(color);

                    for (int color : Z0.a_2.a) colors.add(color);

                    for (int color : Z0.a_2.c) colors.add(color);

                    colors.add(Color.rgb(51, 181, 229));

                    dataSet.a = colors;

                    // initialize the Data
                    ArrayList<T0.f_2> dataSetsq = new ArrayList<T0.f_2>();

                    dataSetsq.add(dataSet);

                    T0.a_2 combinedData = new T0.a_2();

                    combinedData.a = 0f;
                    combinedData.b = 0f;
                    combinedData.c = 0f;
                    combinedData.d = 0f;
                    combinedData.e = 0f;
                    combinedData.f = 0f;

                    combinedData.g = 0;
                    combinedData.h = 0;
                    combinedData.i = 0;
                    combinedData.j = 0f;

                    combinedData.k = labels;
                    combinedData.l = dataSetsq;

                    for (int i = 0; i < dataSetsq.size(); i++) {

                        T0.f_2 d = dataSetsq.get(i);

                        // Any data set with more entries than labels stops the chart with this
                        // exception. The single set built here has exactly as many entries as
                        // labels.
                        if (d.b.size() > labels.size()) {

                            throw new IllegalArgumentException("One or more of the DataSet Entry arrays are longer than the x-values array of this ChartData object.");
                        }
                    }

                    combinedData.a(combinedData.h, combinedData.i);

                    for (int i = 0; i < dataSetsq.size(); i++) {

                        T0.f_2 d = dataSetsq.get(i);

                        Math.abs(d.e);
                    }

                    combinedData.g = 0;

                    for (int i = 0, dataSetCount = dataSetsq.size(); i < dataSetCount; i++) {

                        T0.f_2 set = dataSetsq.get(i);

                        // g ends as the total entry count over all sets, which here equals the
                        // number of months.
                        combinedData.g += set.b.size();
                    }

                    // average label length, the sum starts at 1
                    if (labels.size() > 0) {

                        float lengthSum = 1f;

                        for (int i = 0; i < labels.size(); i++) {

                            String label = labels.get(i);
                            lengthSum += label.length();
                        }

                        // Example: labels ENERO (5) and MAYO (4) give (1 + 5 + 4) / 2 = 5.0. An
                        // empty label list gives 1.
                        combinedData.j = lengthSum / labels.size();

                    } else {
                        combinedData.j = 1;
                    }

                    combinedData.m = 0.8F;

                    U0.b_2 valueFormatter = new U0.b_2();
                    // The formatter, value text size and text colour are put on every set before
                    // setData hands the data to the chart.
                    Iterator formatterIterator = combinedData.l.iterator();
                    while (formatterIterator.hasNext()) {
                        ((T0.f_2) formatterIterator.next()).k = valueFormatter;
                    }

                    for (T0.f_2 set : (List<T0.f_2>) combinedData.l) {
                        set.j = m1.g_2.g(10.0F);
                    }

                    Iterator textColorIterator = combinedData.l.iterator();
                    while (textColorIterator.hasNext()) {
                        ((T0.f_2) textColorIterator.next()).i = Color.BLACK;
                    }

                    chart.setData(combinedData);

                    chart.D = null;

                    chart.q.c = null;
                    chart.invalidate();

                    chart.invalidate();

                    S0.f_2 chartLegend = chart.getLegend();

                    chartLegend.f = S0.e_2.BELOW_CHART_LEFT;

                    chartLegend.j = m1.g_2.g(5f);
                    chartLegend.k = m1.g_2.g(2f);
                    chartLegend.c = m1.g_2.g(10f);

                    // animate both axes
                    long duration = 3000;

                    P0.a_2 animatorX = chart.x;
                    // ObjectAnimator resolves the property name to setPhaseX and setPhaseY setters
                    // on the target, so these strings must match them. Both animations run at the
                    // same time on the same object, each for 3000 ms.
                    ObjectAnimator phaseXAnimator = ObjectAnimator.ofFloat(animatorX, "phaseX", new float[]{0.0F, 1.0F});
                    phaseXAnimator.setDuration(duration);
                    phaseXAnimator.addUpdateListener(animatorX.a);
                    phaseXAnimator.start();

                    P0.a_2 animatorY = chart.x;
                    ObjectAnimator phaseYAnimator = ObjectAnimator.ofFloat(animatorY, "phaseY", new float[]{0.0F, 1.0F});
                    phaseYAnimator.setDuration(duration);
                    phaseYAnimator.addUpdateListener(animatorY.a);
                    phaseYAnimator.start();

                    Toast.makeText(getActivity(), "Generando.", Toast.LENGTH_LONG).show();
                }

                // The item counts as handled even when the query returned no cursor.
                refreshItem = true;
            }
            break;

            case R.id.print_input: {
                refreshItem = true;
            }
            break;
        }

        // Returning false for any other item leaves it to the normal menu handling.
        return refreshItem;
    }
}
