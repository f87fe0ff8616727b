/*
 * Drives the reports activity under Robolectric against five seeded orders and checks the monthly
 * bar chart tab and the two date-range tabs. open logs in, adds a second client, seeds orders over
 * three months (one of them with status C) and builds TabDatosReporte, so every test must call it
 * first because screen is only set there. page switches the ViewPager and fetches that tab's
 * fragment, search fires the toolbar search item, pick sets a date through a field's dialog, and
 * rows flattens a result list into strings to compare.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dev.app.sellerone.View.DateRangeReportFragment;
import com.dev.app.sellerone.View.SalesChartFragment;
import com.dev.app.sellerone.View.TabDatosReporte;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Job 25: the reports screen, whose "Ventas por Mes" tab is the bar chart of issue 6. */
public class ReportJobsTest extends DayJobsBase {
    private TabDatosReporte screen;

    private void open() throws Exception {
        login("jmartinez", "7310");
        db.execSql("INSERT INTO CLIE (CODCLIE, RUTA, NOMBRE, RSOCIAL, ESTATUS, SYNC) VALUES ('2050','R02','Julia Paz','Tienda Paz','A','Y')");
        order(1, "2025-09-03 09:00:00", "1004", "A", "AR001", 2, 540.0);
        order(2, "2025-10-20 15:00:00", "2050", "A", "FR002", 1, 690.0, "AZ004", 2, 455.0);
        // Status C keeps this order out of every total below: October's 2,140.00 is 690 + 2 × 455
        // from order 2 plus 540 from order 4, without this 455.
        order(3, "2025-10-21 10:00:00", "1004", "C", "AZ004", 1, 455.0);
        order(4, "2025-10-22 10:00:00", "1004", "A", "AR001", 1, 540.0);
        order(5, "2025-11-12 18:00:00", "2050", "A", "FR002", 3, 690.0);
        screen = Robolectric.buildActivity(TabDatosReporte.class).setup().get();
    }

    /**
     * The pager only attaches a page's fragment once the main looper runs, and
     * FragmentPagerAdapter tags it "android:switcher:<container id>:<position>", which is how it
     * is looked up here.
     */
    private Fragment page(int i) {
        screen.viewPager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + i);
    }

    @Test
    public void monthlyChartShowsOneBarPerMonthAndReportsTheTappedOne() throws Exception {
        open();
        SalesChartFragment tab = (SalesChartFragment) page(0);
        // Idling runs whatever the refresh queued on the main looper before the toast and the list
        // are read.
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Generando.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, tab.listView.getAdapter().getCount());
        View october = tab.listView.getAdapter().getView(1, null, tab.listView);
        assertEquals("OCTUBRE Und.: 2 L 2,140.00", ((TextView) october.findViewById(R.id.cantidadvrtv)).getText() + " "
                + ((TextView) october.findViewById(R.id.undvrtv)).getText() + " " + ((TextView) october.findViewById(R.id.valorvrtv)).getText());
        // One slot per month between 8dp margins; a tap in a slot reports that bar.
        float pad = 8 * screen.getResources().getDisplayMetrics().density, slot = (tab.chart.getWidth() - 2 * pad) / 3;
        List<String> taps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each tap lands on the centre of slot i: for example, a 400 px wide chart at density
            // 1 has 8 px padding and 128 px slots, so the taps fall at x 72, 200 and 328.
            tab.chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad + (i + 0.5f) * slot, 100, 0));
            taps.add(ShadowToast.getTextOfLatestToast());
        }
        // Left to right the slots hold the newest month first: 3 × 690 = 2,070.00, then October,
        // then 2 × 540 = 1,080.00.
        assertEquals(List.of("NOVIEMBRE: L 2,070.00", "OCTUBRE: L 2,140.00", "SEPTIEMBRE: L 1,080.00"), taps);
    }

    @Test
    public void salesByClientAndByArticleForAPickedRange() throws Exception {
        open();
        // An order stamped today gives the default range exactly one row to find.
        order(6, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00:00", "2050", "A", "AR001", 1, 540.0);
        DateRangeReportFragment byClient = (DateRangeReportFragment) page(1);
        // The range starts as today to today.
        search();
        // Only order 6 falls in today's range: client 2050, 540.00, one document.
        assertEquals(List.of("2050 L 540.00 Documentos: 1"), rows(byClient.resultList));
        // DatePickerDialog months count from zero, so 9 is October: the September order drops out,
        // 2050 adds 1,600 + 2,070 + 540 = 4,210 over three documents, and 1004 keeps only order 4
        // because order 3 has status C.
        pick(byClient.fromDateField, byClient.fromDatePicker, 2025, 9, 1);
        search();
        assertEquals(List.of("1004 L 540.00 Documentos: 1", "2050 L 4,210.00 Documentos: 3"), rows(byClient.resultList));
        assertEquals("Total: L 4,750.00", byClient.totalLabel.getText().toString());
        // The filter text narrows the rows by client code: "10" keeps 1004 and drops 2050.
        byClient.clientFilter.setText("10");
        search();
        assertEquals(List.of("1004 L 540.00 Documentos: 1"), rows(byClient.resultList));

        DateRangeReportFragment byArticle = (DateRangeReportFragment) page(2);
        // From the 1st to the 22nd of October the range holds orders 2 to 4; grouped by article,
        // AZ004 is 2 × 455 = 910 from order 2 alone since order 3 has status C.
        pick(byArticle.fromDateField, byArticle.fromDatePicker, 2025, 9, 1);
        pick(byArticle.toDateField, byArticle.toDatePicker, 2025, 9, 22);
        search();
        assertEquals(List.of("AR001 L 540.00 Documentos: 1", "AZ004 L 910.00 Documentos: 1", "FR002 L 690.00 Documentos: 1"),
                rows(byArticle.resultList));
        // On this tab the same field narrows by article code: "A" keeps AR001 and AZ004, 540 + 910
        // = 1,450, and drops FR002.
        byArticle.clientFilter.setText("A");
        search();
        assertEquals("Total: L 1,450.00", byArticle.totalLabel.getText().toString());
        // No article matches "X", so the search answers with a no-data toast instead of rows.
        byArticle.clientFilter.setText("X");
        search();
        assertEquals("No hay Información.", ShadowToast.getTextOfLatestToast());
        // An end of 30 September, before the 1 October start, is refused with an error toast.
        pick(byArticle.toDateField, byArticle.toDatePicker, 2025, 8, 30);
        search();
        assertEquals("ERROR! En el rango de fechas!.", ShadowToast.getTextOfLatestToast());
    }

    // Under a locale that writes other digits the range still starts as today to today.
    @Test
    @Config(qualifiers = "fa")
    public void rangeReportUnderALocaleWithOtherDigits() throws Exception {
        open();
        // Locale.US keeps the stored timestamp in ASCII digits like the other tests, while the
        // screen itself runs under the fa locale.
        order(6, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 08:00:00", "2050", "A", "AR001", 1, 540.0);
        DateRangeReportFragment byClient = (DateRangeReportFragment) page(1);
        search();
        assertEquals(1, byClient.resultList.getAdapter().getCount());
    }

    private void search() {
        shadowOf(screen).clickMenuItem(R.id.i_searchdates);
    }

    /**
     * Clicking the field shows its DatePickerDialog; the date is set on the dialog and confirmed
     * with its positive button, then the looper runs so the field holds the new date before the
     * next search.
     */
    private static void pick(EditText field, DatePickerDialog picker, int year, int month, int day) {
        field.performClick();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row is built through the adapter's getView with no recycled view, joining code, amount
     * and document count as in "2050 L 540.00 Documentos: 1".
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            out.add(((TextView) v.findViewById(R.id.groupviewitemidtv)).getText() + " " + ((TextView) v.findViewById(R.id.groupviewitemvalorsaltv)).getText()
                    + " " + ((TextView) v.findViewById(R.id.groupviewitemviewstv)).getText());
        }
        return out;
    }
}
