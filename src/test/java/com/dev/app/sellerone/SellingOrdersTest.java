package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.View.ActivityHistorial;
import com.dev.app.sellerone.View.Clientes;
import com.dev.app.sellerone.View.DatePickerListener;
import com.dev.app.sellerone.View.InvoiceFragment;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.PreviewPedido;
import com.dev.app.sellerone.View.TabDatosCliente;
import com.dev.app.sellerone.View.TabDatosPedidos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Jobs 19, 20, 26, 27 and 36: saving orders and invoices, the client's documents, order preview, history, order upload. */
public class SellingOrdersTest extends SellingTest {

    /** jmartinez's two invoices for 1004, sent: 1 = AR001 x3 + FR002 x2 (3000), 2 = AZ004 x1 + FR002 x1 (1145). */
    private void twoInvoices() throws Exception {
        login("jmartinez", "7310");
        cartLine("1004", "AR001", "FARDO", 3, 540, 0);
        cartLine("1004", "FR002", "FARDO", 2, 690, 0);
        save(cartScreen("1004"), "9455-1212");
        cartLine("1004", "AZ004", "FARDO", 1, 455, 0);
        cartLine("1004", "FR002", "FARDO", 1, 690, 0);
        save(cartScreen("1004"), "9455-1212");
        waitFor(() -> count("SELECT * FROM PEDENC WHERE SYNC = 'Y'") == 2);
    }

    private static RecyclerView documents(TabDatosCliente tab) throws Exception {
        tab.tabLayout.getTabAt(2).select();
        idle();
        return laidOut(tab.findViewById(R.id.recyclerPedidos));
    }

    private static View doc(RecyclerView list, int number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.mOrderNumber).equals("N°Doc.: " + number)) return list.getChildAt(i);
        }
        throw new AssertionError("no document " + number);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // Job 20: totals, number, payment type and reference, then PEDENC/PEDDET, stock, cart, ULTNUM, BITC P and the upload.
    @Test
    public void invoiceFromTheCatalogueCartIsSavedAndSent() throws Exception {
        login("jmartinez", "7310");
        TabDatosCliente tab = openClient("1004");
        quantity(tab, "AR001").setText("3");
        quantity(tab, "FR002").setText("2");
        menu(tab).performIdentifierAction(R.id.action_carrito, 0);
        TabDatosPedidos ped = Robolectric.buildActivity(TabDatosPedidos.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        InvoiceFragment f = invoice(ped);
        assertEquals("N°: 1", f.invoiceNumberView.getText().toString());
        assertEquals("Items: 2", f.itemCountView.getText().toString());
        assertEquals("L 3,000.00", f.totalView.getText().toString());

        menu(ped).performIdentifierAction(R.id.action_save_invoice, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("9455-1212", f.referenceField.getText().toString());
        assertEquals(2, f.paymentSpinner.getCount());
        f.referenceField.setText(" ");
        ok(dialog);
        assertEquals("Ingrese un número de teléfono", f.referenceField.getError().toString());
        assertTrue(dialog.isShowing());
        f.referenceField.setText("2230-4455");
        f.paymentSpinner.setSelection(1);
        ok(dialog);
        assertEquals("Guardado.", ShadowToast.getTextOfLatestToast());

        waitFor(() -> "Y".equals(one("SELECT SYNC FROM PEDENC")));
        assertEquals("1|1004|Contado|A|3000.0|2230-4455|Y", one("SELECT NPED||'|'||CODCLIE||'|'||TIPO||'|'||ESTATUS||'|'||TOTAL||'|'||TF||'|'||SYNC FROM PEDENC"));
        assertEquals("AR001x3.0,FR002x2.0", one("SELECT GROUP_CONCAT(ARTCOD||'x'||QTY) FROM (SELECT * FROM PEDDET WHERE NPED = 1 ORDER BY FCTLINEA)"));
        assertEquals("84.0,192.0", one("SELECT GROUP_CONCAT(ARTINV) FROM (SELECT ARTINV FROM ARTI WHERE ARTCOD IN ('AR001','FR002') ORDER BY ARTCOD)"));
        assertEquals(0, count("SELECT * FROM CAR"));
        assertEquals("1", one("SELECT ULTNUM FROM USER WHERE LOGIN = 'A'"));
        assertEquals("1|3000.0", one("SELECT NPED||'|'||TOTAL FROM BITC WHERE BTACCION = 'P'"));
        assertTrue(stand().contains("\"B\":\"000-002-01-00000001\""));
    }

    @Test
    public void preventaOrderClosesTheScreenAndOneOrderPerClientAndDay() throws Exception {
        login("mlopez", "4821");
        cartLine("1001", "AC003", "CAJA", 2, 780, 101.74);
        cartLine("1001", "FR002", "FARDO", 1, 690, 0);
        cartLine("1002", "FR002", "FARDO", 1, 690, 0);
        TabDatosPedidos ped = cartScreen("1001");
        InvoiceFragment f = invoice(ped);
        assertEquals("N°: 2", f.invoiceNumberView.getText().toString());
        assertEquals("L 2,046.52|L 203.48|L 2,250.00", f.subtotalView.getText() + "|" + f.taxView.getText() + "|" + f.totalView.getText());
        // Long press on a line: delete it from this client's cart only.
        f.onContextItemSelected(new RoboMenuItem(554) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 0);
            }
        });
        assertEquals("Items: 1", f.itemCountView.getText().toString());
        assertEquals(1, count("SELECT * FROM CAR WHERE ARTCOD = 'FR002'"));
        save(ped, "9876-5432");
        assertTrue(ped.isFinishing());
        assertEquals(2, shadowOf(ped).getResultCode());
        assertEquals("2|1560.0", one("SELECT NPED||'|'||TOTAL FROM PEDENC WHERE CODCLIE = '1001'"));

        cartLine("1001", "AZ004", "FARDO", 1, 455, 0);
        ped = cartScreen("1001");
        save(ped, "9876-5432");
        assertEquals("Ya existe un pedido activo hoy para este cliente. No se puede crear otro -- si necesita una excepción, contacte a la oficina.", message());
        assertEquals(1, count("SELECT * FROM PEDENC"));
        menu(ped).performIdentifierAction(R.id.action_cancel_invoice, 0);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, shadowOf(ped).getResultCode());
        assertEquals("1002", one("SELECT GROUP_CONCAT(CODCLIE) FROM CAR"));

        menu(cartScreen("1003")).performIdentifierAction(R.id.action_save_invoice, 0);
        assertEquals("Ingrese información.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directSaleChecksCreditLimitNumberingAndDeadline() throws Exception {
        standIn("\"T\":\"2026-12-31\"", "\"T\":\"" + LocalDate.now().minusDays(1) + "\"");
        login("jmartinez", "7310");
        TabDatosPedidos ped = cartScreen("1004");
        assertEquals("Se ha alcanzado la fecha limite de facturación, necesita actualizar la numeración.", message());
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ped.isFinishing());

        db.execSql("UPDATE USER SET FECHALMT = ?, HASTA = 20", LocalDate.now().plusDays(3).toString());
        cartScreen("1004");
        java.util.List<String> shown = ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> shadowOf((AlertDialog) d).getMessage().toString()).collect(java.util.stream.Collectors.toList());
        assertEquals(java.util.List.of("La numeración de facturación, esta por terminar, solicite mas numeración.",
                "La fecha limite de facturación esta por terminar, necesita actualizar la numeración."), shown.subList(shown.size() - 2, shown.size()));

        db.execSql("UPDATE USER SET FECHALMT = '2099-12-31', HASTA = 0");
        ped = cartScreen("1004");
        assertEquals("Se ha alcanzado el limite de numeración de facturación, necesita actualizar la numeración.", message());
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ped.isFinishing());

        db.execSql("UPDATE USER SET HASTA = 5000");
        cartLine("1004", "AR001", "FARDO", 10, 540, 0);
        cartLine("1004", "FR002", "FARDO", 5, 690, 0);
        menu(cartScreen("1004")).performIdentifierAction(R.id.action_save_invoice, 0);
        assertTrue(message(), message().startsWith("Se ha excedido el limite de crédito (8000"));
        assertEquals(0, count("SELECT * FROM PEDENC"));
    }

    // Job 19: the client's documents with their state, lines, copy to the cart, resend, annul with a reason.
    @Test
    public void clientDocumentsShowLinesCopyResendAndAnnul() throws Exception {
        twoInvoices();
        db.execSql("UPDATE PEDENC SET FECHA = '2025-05-05 10:00:00' WHERE NPED = 2");
        TabDatosCliente tab = openClient("1004");
        RecyclerView docs = documents(tab);
        assertEquals(2, docs.getAdapter().getItemCount());
        View first = doc(docs, 1), second = doc(docs, 2);
        assertEquals("N°Doc.: 1|ENVIADO|L 3,000.00", text(first, R.id.mOrderNumber) + "|" + text(first, R.id.mOrderCC) + "|" + text(first, R.id.mTimeAgo));
        first.performClick();
        idle();
        assertEquals(2, ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list)).getAdapter().getCount());

        second.findViewById(R.id.mActions).performClick();
        assertEquals("No se puede cancelar documentos de otra fecha.", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.mDetail).performClick();
        assertEquals("No se puede modificar documentos de otra fecha.", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.mDetail).performClick();
        assertEquals("Copiado.", ShadowToast.getTextOfLatestToast());
        assertEquals(TabDatosPedidos.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AR001x3.0,FR002x2.0", one("SELECT GROUP_CONCAT(ARTCOD||'x'||QTY) FROM (SELECT * FROM CAR ORDER BY ARTCOD)"));
        first.findViewById(R.id.mCount).performClick();
        assertEquals("Enviando...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> stand().contains("\"BTACCION\":\"P\""));
        assertTrue(stand().contains("\"BTACCION\":\"P\""));

        first.findViewById(R.id.mActions).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Motivos de Anulación", shadowOf(reasons).getTitle());
        ok(reasons);
        assertEquals("Seleccione un motivo.", ShadowToast.getTextOfLatestToast());
        shadowOf(reasons.getListView()).performItemClick(1);
        ok(reasons);
        assertEquals("Factura Anulada.", ShadowToast.getTextOfLatestToast());
        assertTrue(tab.isFinishing());
        assertEquals("C|Error en digitación|N", one("SELECT ESTATUS||'|'||COMENT||'|'||SYNC FROM PEDENC WHERE NPED = 1"));
        assertEquals("120.0,216.0", one("SELECT GROUP_CONCAT(ARTINV) FROM (SELECT ARTINV FROM ARTI WHERE ARTCOD IN ('AR001','FR002') ORDER BY ARTCOD)"));
        assertEquals("C|0.0,C|3000.0", one("SELECT GROUP_CONCAT(BTACCION||'|'||TOTAL) FROM (SELECT * FROM BITC WHERE NPED = 1 ORDER BY ROWID)"));
    }

    // Job 26: the order's lines, and the copy re-priced from the price list into the cart.
    @Test
    public void orderPreviewShowsTheLinesAndCopiesThemToTheCart() throws Exception {
        twoInvoices();
        TabDatosCliente tab = openClient("1004");
        doc(documents(tab), 2).performLongClick();
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("npe"));
        PreviewPedido pp = Robolectric.buildActivity(PreviewPedido.class, open).setup().get();
        assertEquals(2, pp.listView.getAdapter().getCount());
        db.execSql("UPDATE LSTPR SET PRECIO = 470 WHERE ARTCOD = 'AZ004'");
        menu(pp).performIdentifierAction(R.id.copiar_pedido, 0);
        assertEquals("Copiado.", ShadowToast.getTextOfLatestToast());
        assertEquals(TabDatosPedidos.class.getName(), shadowOf(pp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AZ004x1.0@470.0,FR002x1.0@690.0", one("SELECT GROUP_CONCAT(ARTCOD||'x'||QTY||'@'||PRECIO) FROM (SELECT * FROM CAR WHERE CODCLIE = '1004' ORDER BY ARTCOD)"));
    }

    // Job 27: today's documents; resend, lines, modify, cancel; another date; a date's documents from the stand-in.
    @Test
    public void historyResendsModifiesCancelsAndDownloadsADate() throws Exception {
        twoInvoices();
        db.execSql("UPDATE PEDENC SET SYNC = 'N' WHERE NPED = 1");
        ActivityHistorial h = Robolectric.buildActivity(ActivityHistorial.class).setup().get();
        idle();
        RecyclerView list = laidOut(h.listaPedidos);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = doc(list, 1), last = doc(list, 2);
        assertEquals("PENDIENTE", text(first, R.id.mOrderCC));
        first.findViewById(R.id.mCount).performClick();
        waitFor(() -> count("SELECT * FROM PEDENC WHERE SYNC = 'N'") == 0);
        assertEquals(0, count("SELECT * FROM PEDENC WHERE SYNC = 'N'"));
        first.performClick();
        idle();
        assertEquals("Doc. N°: 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        last.findViewById(R.id.mDetail).performClick();
        assertEquals("Modificar pedido 2", ShadowToast.getTextOfLatestToast());
        assertEquals(Clientes.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AZ004x1.0#2,FR002x1.0#2", one("SELECT GROUP_CONCAT(ARTCOD||'x'||QTY||'#'||NPED) FROM (SELECT * FROM CAR ORDER BY ARTCOD)"));
        // The order reopened in the cart is saved again (offline) under its number: lines replaced, its old stock given back first.
        backend.stop();
        quantity(openClient("1004"), "FR002").setText("3");
        save(cartScreen("1004"), "9455-1212");
        assertEquals("2|2525.0", one("SELECT NPED||'|'||TOTAL FROM PEDENC WHERE NPED = 2"));
        assertEquals("AZ004x1.0,FR002x3.0", one("SELECT GROUP_CONCAT(ARTCOD||'x'||QTY) FROM (SELECT * FROM PEDDET WHERE NPED = 2 ORDER BY FCTLINEA)"));
        assertEquals("90.0,120.0", one("SELECT GROUP_CONCAT(ARTINV) FROM (SELECT ARTINV FROM ARTI WHERE ARTCOD IN ('AZ004','FR002') ORDER BY ARTCOD)"));

        last.findViewById(R.id.mActions).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        ok(reasons);
        assertEquals("Seleccione un motivo.", ShadowToast.getTextOfLatestToast());
        shadowOf(reasons.getListView()).performItemClick(2);
        ok(reasons);
        assertEquals("Documento Cancelado.", ShadowToast.getTextOfLatestToast());
        assertEquals("C|Cliente cancelo", one("SELECT ESTATUS||'|'||COMENT FROM PEDENC WHERE NPED = 2"));
        assertEquals("100.0,192.0", one("SELECT GROUP_CONCAT(ARTINV) FROM (SELECT ARTINV FROM ARTI WHERE ARTCOD IN ('AZ004','FR002') ORDER BY ARTCOD)"));
        assertEquals("Cliente cancelo|1145.0", one("SELECT BTRAZON||'|'||TOTAL FROM BITC WHERE BTACCION = 'C' AND BTRAZON <> ''"));

        restartBackend();
        new DatePickerListener(h, 0).onDateSet(null, 2025, 4, 5);
        assertEquals("No hay Información.", ShadowToast.getTextOfLatestToast());

        db.execSql("DELETE FROM PEDDET");
        db.execSql("DELETE FROM PEDENC");
        menu(h).performIdentifierAction(R.id.sync, 0);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> count("SELECT * FROM PEDENC") == 2);
        assertEquals("1|2", one("SELECT GROUP_CONCAT(NPED, '|') FROM (SELECT NPED FROM PEDENC ORDER BY NPED)"));
        assertEquals(4, count("SELECT * FROM PEDDET"));
        assertEquals("Descarga completa, seleccione la fecha de busqueda para ver la información.", message());
    }

    // Job 36: orders saved offline go up once the stand-in answers; an order of a client not yet synced waits.
    @Test
    public void pendingOrdersAreSentWhenTheStandInAnswers() throws Exception {
        login("mlopez", "4821");
        backend.stop();
        cartLine("1001", "AZ004", "FARDO", 2, 455, 0);
        save(cartScreen("1001"), "9876-5432");
        cartLine("1002", "FR002", "FARDO", 1, 690, 0);
        save(cartScreen("1002"), "9712-3344");
        assertEquals(2, count("SELECT * FROM PEDENC WHERE SYNC = 'N'"));
        db.execSql("UPDATE CLIE SET SYNC = 'N' WHERE CODCLIE = '1002'");

        restartBackend();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Y".equals(one("SELECT SYNC FROM PEDENC WHERE CODCLIE = '1001'")));
        assertEquals("1001Y,1002N", one("SELECT GROUP_CONCAT(CODCLIE||SYNC) FROM (SELECT * FROM PEDENC ORDER BY NPED)"));
        assertTrue(stand().contains("\"B\":\"000-001-01-00000002\""));
        assertFalse(stand().contains("\"B\":\"000-001-01-00000003\""));
    }
}
