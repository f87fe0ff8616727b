/*
 * Shows monthly totals of PEDENC orders as a list and as a bar chart. onActivityCreated runs one
 * grouped query and copies each month's name and total into two parallel arrays. The refresh menu
 * action runs a second query with the same filter, grouping and order, binds it to the list, and
 * builds a new chart from those arrays. The list rows and the bars line up only because both
 * queries order their rows the same way. The arrays are not reloaded on refresh, so the chart
 * shows the totals read when the activity was created.
 */
package com.dev.app.sellerone.View;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.ReportCursorAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SalesChartFragment extends Fragment {

    /**
     * Parallel to monthLabels: index i of both arrays is the same month, in the query's
     * alphabetical order.
     */
    public float[] totals; // TOTALES
    public String[] monthLabels; // MESES
    public FrameLayout chartContainer;
    public BarChart chart;
    public ListView listView;

    /**
     * Holds the list's rows from the latest refresh; each refresh replaces it with a new query
     * result.
     */
    public Cursor cursor = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // SUBSTR(FECHA,6,2) takes characters 6 and 7, which hold the month when FECHA is text laid
        // out as yyyy-MM-dd. Rows are grouped by that month (PEDENC has a NOMBRE column of its
        // own) and sorted by the Spanish month name, so the order is alphabetical (ABRIL, AGOSTO,
        // DICIEMBRE, ...), not calendar order. Like the list query, it keeps only ESTATUS 'A'.
        Cursor totalsCursor = DatabaseHelper.getInstance(getActivity()).runCursorQuery(" SELECT CASE SUBSTR(FECHA,6,2) WHEN '10' THEN 'OCTUBRE' WHEN '01' THEN 'ENERO' WHEN '02' THEN 'FEBRERO' WHEN '03' THEN 'MARZO' WHEN '04' THEN 'ABRIL' WHEN '05' THEN 'MAYO' WHEN '06' THEN 'JUNIO'WHEN '07' THEN 'JULIO' WHEN '08' THEN 'AGOSTO' WHEN '09' THEN 'SEPTIEMBRE' WHEN '11' THEN 'NOVIEMBRE' WHEN '12' THEN 'DICIEMBRE' END AS NOMBRE, SUM(A.TOTAL) AS TOTAL FROM PEDENC AS A WHERE A.ESTATUS = 'A' GROUP BY SUBSTR(FECHA,6,2) ORDER BY NOMBRE");

        // When the query returns null, both arrays are left null.
        if (totalsCursor != null) {

            int rowCount = totalsCursor.getCount();

            monthLabels = new String[rowCount];
            totals = new float[rowCount];

            for (int i = 0; i < totalsCursor.getCount(); i++) {

                // moveToPosition(i) makes row i of the result land at index i of both arrays.
                totalsCursor.moveToPosition(i);

                monthLabels[i] = totalsCursor.getString(totalsCursor.getColumnIndexOrThrow("NOMBRE"));
                // SUM of TOTAL is read back as a float, so large sums lose precision beyond about
                // seven significant digits.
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

        View rootView = inflater.inflate(R.layout.activity_sales_chart_fragment, container, false);

        chartContainer = rootView.findViewById(R.id.simpleChartContainer);

        listView = rootView.findViewById(android.R.id.list);

        listView.setOnCreateContextMenuListener(this);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // True only for the refresh and print items; any other item id returns false.
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_refresh: {

                // chart is null before the first refresh. After that, the old chart is removed so
                // the container holds only the one built below.
                if (chart != null) {
                    chart.invalidate();
                    chartContainer.removeAllViews();
                }

                // Adds a constant empty _id column and an order count CANPD next to NOMBRE and
                // TOTAL. The filter, grouping and ORDER BY match the totals query, so list row i
                // is the same month as bar i.
                cursor = DatabaseHelper.getInstance(getActivity()).runCursorQuery(" SELECT '' as _id, CASE SUBSTR(FECHA,6,2) WHEN '10' THEN 'OCTUBRE' WHEN '01' THEN 'ENERO' WHEN '02' THEN 'FEBRERO' WHEN '03' THEN 'MARZO' WHEN '04' THEN 'ABRIL' WHEN '05' THEN 'MAYO' WHEN '06' THEN 'JUNIO'WHEN '07' THEN 'JULIO' WHEN '08' THEN 'AGOSTO' WHEN '09' THEN 'SEPTIEMBRE' WHEN '11' THEN 'NOVIEMBRE' WHEN '12' THEN 'DICIEMBRE' END AS NOMBRE, SUM(A.TOTAL) AS TOTAL, COUNT(A.NPED) AS CANPD " + " FROM PEDENC AS A WHERE A.ESTATUS = 'A' GROUP BY SUBSTR(FECHA,6,2) ORDER BY NOMBRE");

                if (cursor != null) {

                } else {
                    Toast.makeText(getActivity(), "No hay Información.", Toast.LENGTH_SHORT).show();
                }

                // The adapter is set even when the cursor is null, so the list is emptied in that
                // case.
                ReportCursorAdapter reportCursorAdapter = new ReportCursorAdapter(getActivity(), cursor, 0);

                listView.setAdapter(reportCursorAdapter);

                if (cursor != null) {

                    // A fresh chart view is built on each refresh.
                    chart = new BarChart(getActivity());

                    // Prefixes a literal "L ", groups thousands and keeps two decimals; for
                    // example, 1234.5 formats as "L 1,234.50".
                    DecimalFormat formato = new DecimalFormat("L #,###.00");

                    chartContainer.addView(chart);

                    chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        // The entry's x index is the position used in the loop below, so it
                        // indexes monthLabels directly.
                        @Override
                        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                            // The tapped month with its total in the list's currency format.
                            Toast.makeText(getActivity(), monthLabels[e.getXIndex()] + ": " + formato.format(e.getVal()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNothingSelected() {
                        }
                    });

                    ArrayList<BarEntry> mesEntries = new ArrayList<>();

                    // Each BarEntry takes the total as its value and i as its x index, which ties
                    // bar i to labels[i].
                    for (int i = 0; i < totals.length; i++) {

                        mesEntries.add(new BarEntry(totals[i], i));
                    }

                    ArrayList<String> labels = new ArrayList<String>();

                    for (int i = 0; i < monthLabels.length; i++) labels.add(monthLabels[i]);

                    BarDataSet dataSet = new BarDataSet(mesEntries, "Lista de Meses");

                    // assign a list of colors
                    ArrayList<Integer> colors = new ArrayList<Integer>();

                    // The templates' colors are appended in this order, and the data set gives the
                    // bars their colors in that order.
                    for (int color : ColorTemplate.VORDIPLOM_COLORS) colors.add(color);

                    for (int color : ColorTemplate.JOYFUL_COLORS) colors.add(color);

                    for (int color : ColorTemplate.COLORFUL_COLORS) colors.add(color);

                    for (int color : ColorTemplate.LIBERTY_COLORS) colors.add(color);

                    for (int color : ColorTemplate.PASTEL_COLORS) colors.add(color);

                    colors.add(ColorTemplate.getHoloBlue());

                    dataSet.setColors(colors);

                    // initialize the Data
                    ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

                    dataSets.add(dataSet);

                    // labels supplies the x-axis text, one month name per x index.
                    BarData barData = new BarData(labels, dataSets);

                    // Bar value text is abbreviated with magnitude suffixes, so large totals stay
                    // short above the bars.
                    barData.setValueFormatter(new LargeValueFormatter());
                    barData.setValueTextSize(10f);
                    barData.setValueTextColor(Color.BLACK);

                    chart.setData(barData);

                    // Passing null clears any highlight left from an earlier selection.
                    chart.highlightValues(null);

                    chart.invalidate();

                    Legend chartLegend = chart.getLegend();

                    chartLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

                    chartLegend.setXEntrySpace(5f);
                    chartLegend.setYEntrySpace(2f);
                    chartLegend.setTextSize(10f);

                    // animate both axes, 3000 ms each
                    chart.animateXY(3000, 3000);

                    // Shown only when a chart was built, that is when the cursor was not null.
                    Toast.makeText(getActivity(), "Generando.", Toast.LENGTH_LONG).show();
                }

                handled = true;
            }
            break;

            case R.id.print_input: {
                handled = true;
            }
            break;
        }

        return handled;
    }
}
