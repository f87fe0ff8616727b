/*
 * Drives the order and invoice screens end to end on top of the shared seller setup. Each test
 * logs a seller in and fills the CAR table, either directly or through the client's article list.
 * It then saves through the toolbar menu and its dialog, and checks the PEDENC, PEDDET, ARTI, BITC
 * and USER tables and the backend stub's data file. The private helpers find a document row by its
 * number, read a view's text or the latest dialog's message, and walk the cancel-reason dialog.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.View.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 19, 20, 26, 27 and 36: saving orders and invoices, the client's documents, order preview, history, order upload. */
public class SellingOrdersTest extends SellingTest {

    /** jmartinez's invoices for 1004, sent: 1 = AR001 x3 + FR002 x2 (3000), 2 = AZ004 x1 + FR002 x1 (1145). */
    private void twoInvoices() throws Exception {
        login("jmartinez", "7310");
        cartLine("1004", "AR001", "FARDO", 3, 540, 0);
        cartLine("1004", "FR002", "FARDO", 2, 690, 0);
        save(cartScreen("1004"), "9455-1212");
        cartLine("1004", "AZ004", "FARDO", 1, 455, 0);
        cartLine("1004", "FR002", "FARDO", 1, 690, 0);
        // A second document for the same client on the same day is accepted here, unlike the
        // one-order-per-day refusal the preventa test meets.
        save(cartScreen("1004"), "9455-1212");
        // Both headers must reach SYNC 'Y' before a test relies on the stub holding them; the
        // totals are 3 × 540 + 2 × 690 = 3000 and 455 + 690 = 1145.
        waitFor(() -> count("SELECT * FROM PEDENC WHERE SYNC = 'Y'") == 2);
    }

    private static View doc(RecyclerView list, int number) {
        // The list is laid out first because row() only searches attached children, so a document
        // beyond the laid-out height would not be found.
        return row(laidOut(list), R.id.mOrderNumber, "N°Doc.: " + number);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message() {
        // Only the newest dialog is read, so this must be called right after the step that shows
        // the message.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens the reasons dialog; OK with no reason, then with the one at index. */
    private static void cancel(View row, int reason) throws Exception {
        row.findViewById(R.id.mActions).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // The first OK with no reason must be refused with a toast and leave the dialog open,
        // which is why the same dialog is clicked again below.
        ok(reasons);
        assertEquals("Seleccione un motivo.", ShadowToast.getTextOfLatestToast());
        // reason is a list position; the later COMENT checks show 1 stored as Error en digitación
        // and 2 as Cliente cancelo.
        shadowOf(reasons.getListView()).performItemClick(reason);
        ok(reasons);
    }

    // Job 20: totals, number, reference and payment type; PEDENC, PEDDET, stock, cart, ULTNUM, BITC P; sent.
    @Test
    public void invoiceFromTheCatalogueCartIsSavedAndSent() throws Exception {
        login("jmartinez", "7310");
        TabDatosCliente tab = openClient("1004");
        quantity(tab, "AR001").setText("3");
        quantity(tab, "FR002").setText("2");
        menu(tab).performIdentifierAction(R.id.action_carrito, 0);
        // The cart screen is built from the intent the client screen started, so it gets the
        // extras the app itself passes, not the ones cartScreen builds.
        TabDatosPedidos ped = Robolectric.buildActivity(TabDatosPedidos.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        InvoiceFragment f = invoice(ped);
        // 3 × 540 + 2 × 690 = 1620 + 1380 = 3000, as the first invoice for this login.
        assertEquals("N°: 1|Items: 2|L 3,000.00", f.invoiceNumberView.getText() + "|" + f.itemCountView.getText() + "|" + f.totalView.getText());

        menu(ped).performIdentifierAction(R.id.action_save_invoice, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reference is already filled in when the dialog opens.
        assertEquals("9455-1212", f.referenceField.getText().toString());
        // A reference holding only a space counts as empty and keeps the dialog from saving.
        f.referenceField.setText(" ");
        ok(dialog);
        assertEquals("Ingrese un número de teléfono", f.referenceField.getError().toString());
        f.referenceField.setText("2230-4455");
        // Payment position 1 is stored as TIPO Contado in the header checked below.
        f.paymentSpinner.setSelection(1);
        ok(dialog);
        assertEquals("Guardado.", ShadowToast.getTextOfLatestToast());

        // Sending is asynchronous, so the test polls until the header is marked synced.
        waitFor(() -> "Y".equals(one("SELECT SYNC FROM PEDENC")));
        assertEquals("1|1004|Contado|3000.0|2230-4455|Y", one("SELECT NPED||'|'||CODCLIE||'|'||TIPO||'|'||TOTAL||'|'||TF||'|'||SYNC FROM PEDENC"));
        // Lines are numbered in FCTLINEA from 1 in cart order.
        assertEquals("1|AR001|3.0,2|FR002|2.0", one("SELECT FCTLINEA||'|'||ARTCOD||'|'||QTY FROM PEDDET"));
        assertEquals("84.0,192.0", stock("AR001 FR002"));
        assertEquals(0, count("SELECT * FROM CAR"));
        // ULTNUM keeps the last invoice number used, the 1 shown in the header.
        assertEquals("1", one("SELECT ULTNUM FROM USER WHERE LOGIN = 'A'"));
        assertEquals("1|3000.0", one("SELECT NPED||'|'||TOTAL FROM BITC WHERE BTACCION = 'P'"));
        assertTrue(stand().contains("\"B\":\"000-002-01-00000001\""));
    }

    @Test
    public void preventaOrderClosesTheScreenAndOneOrderPerClientAndDay() throws Exception {
        login("mlopez", "4821");
        // The last argument is FCTISV; the 101.74 on AC003 drives the tax figure below, and the
        // line for client 1002 must not show on 1001's cart.
        cartLine("1001", "AC003", "CAJA", 2, 780, 101.74);
        cartLine("1001", "FR002", "FARDO", 1, 690, 0);
        cartLine("1002", "FR002", "FARDO", 1, 690, 0);
        TabDatosPedidos ped = cartScreen("1001");
        InvoiceFragment f = invoice(ped);
        // Total 2 × 780 + 690 = 2250; tax 2 × 101.74 = 203.48; subtotal 2250 − 203.48 = 2046.52.
        assertEquals("N°: 2|L 2,046.52|L 203.48|L 2,250.00", f.invoiceNumberView.getText() + "|" + f.subtotalView.getText() + "|" + f.taxView.getText() + "|" + f.totalView.getText());
        // Child 1 is the FR002 line of client 1001; removing it must leave client 1002's FR002
        // line in CAR.
        pickFromContextMenu(laidOut(f.cartListView).getChildAt(1), "Eliminar");
        assertEquals("Items: 1|1002", f.itemCountView.getText() + "|" + one("SELECT CODCLIE FROM CAR WHERE ARTCOD = 'FR002'"));
        save(ped, "9876-5432");
        // A preventa save closes the cart screen and reports result code 2 to its caller.
        assertTrue(ped.isFinishing());
        assertEquals(2, shadowOf(ped).getResultCode());
        // Only AC003 remains, 2 × 780 = 1560.
        assertEquals("2|1560.0", one("SELECT NPED||'|'||TOTAL FROM PEDENC"));

        cartLine("1001", "AZ004", "FARDO", 1, 455, 0);
        // A second order for the same client on the same day is refused with a dialog, and no
        // header row is written.
        save(ped = cartScreen("1001"), "9876-5432");
        assertEquals("Ya existe un pedido activo hoy para este cliente. No se puede crear otro -- si necesita una excepción, contacte a la oficina.", message());
        assertEquals(1, count("SELECT * FROM PEDENC"));
        // Cancelling the cart removes only this client's CAR lines and still reports 2.
        menu(ped).performIdentifierAction(R.id.action_cancel_invoice, 0);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, shadowOf(ped).getResultCode());
        assertEquals("1002", one("SELECT CODCLIE FROM CAR"));

        // With no cart lines for 1003, saving is refused with the toast checked below.
        menu(cartScreen("1003")).performIdentifierAction(R.id.action_save_invoice, 0);
        assertEquals("Ingrese información.", ShadowToast.getTextOfLatestToast());
        // Leaving the cart by back reports 2 too, which closes the client's screen.
        (ped = cartScreen("1003")).onBackPressed();
        assertEquals(2, shadowOf(ped).getResultCode());
    }

    // A line that meets an active rule shows price and total in blue; its row reused for a line without a rule does not.
    @Test
    public void ruleColourDoesNotStayOnAReusedCartRow() throws Exception {
        login("mlopez", "4821");
        // Moving every rule's end date far ahead makes the rules active whatever today is.
        db.execSql("UPDATE REGLA SET FECHAFIN = '2099-12-31'");
        // AC003 with quantity 5 is the line expected to meet a rule; FR002 is the one without.
        cartLine("1001", "AC003", "CAJA", 5, 780, 0);
        cartLine("1001", "FR002", "FARDO", 1, 690, 0);
        InvoiceFragment f = invoice(cartScreen("1001"));
        View row = laidOut(f.cartListView).getChildAt(0);
        assertEquals("AC003|" + Color.BLUE, text(row, R.id.artcod) + "|" + ((TextView) row.findViewById(R.id.total)).getCurrentTextColor());
        // Passing the first row as convertView makes the adapter rebind it for FR002, so the
        // colour must be reset on binding rather than kept from AC003.
        row = f.cartAdapter.getView(1, row, f.cartListView);
        assertNotEquals(Color.BLUE, ((TextView) row.findViewById(R.id.total)).getCurrentTextColor());
    }

    @Test
    public void directSaleChecksDeadlineNumberingAndCreditLimit() throws Exception {
        // The deadline is moved to yesterday before login, whose own replace then finds nothing to
        // change and leaves it expired.
        standIn("\"T\":\"2026-12-31\"", "\"T\":\"" + LocalDate.now().minusDays(1) + "\"");
        login("jmartinez", "7310");
        TabDatosPedidos ped = cartScreen("1004");
        // An expired deadline blocks the cart screen with a dialog whose OK closes it.
        assertEquals("Se ha alcanzado la fecha limite de facturación, necesita actualizar la numeración.", message());
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ped.isFinishing());

        // A deadline three days ahead and HASTA of 20 must raise both warnings without closing the
        // screen.
        db.execSql("UPDATE USER SET FECHALMT = ?, HASTA = 20", LocalDate.now().plusDays(3).toString());
        cartScreen("1004");
        // Only AlertDialogs are kept, and the last two must be the numbering warning followed by
        // the deadline warning.
        List<String> shown = ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> shadowOf((AlertDialog) d).getMessage().toString()).collect(Collectors.toList());
        assertEquals(List.of("La numeración de facturación, esta por terminar, solicite mas numeración.",
                "La fecha limite de facturación esta por terminar, necesita actualizar la numeración."), shown.subList(shown.size() - 2, shown.size()));

        // HASTA 0 blocks the screen just as an expired deadline does.
        db.execSql("UPDATE USER SET FECHALMT = '2099-12-31', HASTA = 0");
        ped = cartScreen("1004");
        assertEquals("Se ha alcanzado el limite de numeración de facturación, necesita actualizar la numeración.", message());
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ped.isFinishing());

        // 10 × 540 + 5 × 690 = 5400 + 3450 = 8850, above the limit of 8000 named in the message,
        // so no header is saved.
        db.execSql("UPDATE USER SET HASTA = 5000");
        cartLine("1004", "AR001", "FARDO", 10, 540, 0);
        cartLine("1004", "FR002", "FARDO", 5, 690, 0);
        menu(cartScreen("1004")).performIdentifierAction(R.id.action_save_invoice, 0);
        assertTrue(message(), message().startsWith("Se ha excedido el limite de crédito (8000"));
        assertEquals(0, count("SELECT * FROM PEDENC"));
    }

    // Job 19: documents with their state, lines, copy to the cart, resend, annul (today only) with a reason.
    @Test
    public void clientDocumentsShowLinesCopyResendAndAnnul() throws Exception {
        twoInvoices();
        // Moving invoice 2 to an earlier day makes it a document of another date, which may be
        // neither cancelled nor modified.
        db.execSql("UPDATE PEDENC SET FECHA = '2025-05-05 10:00:00' WHERE NPED = 2");
        TabDatosCliente tab = openClient("1004");
        // Tab 2 of the client screen holds the documents list.
        tab.tabLayout.getTabAt(2).select();
        idle();
        RecyclerView docs = tab.findViewById(R.id.recyclerPedidos);
        View first = doc(docs, 1), second = doc(docs, 2);
        assertEquals("ENVIADO|L 3,000.00", text(first, R.id.mOrderCC) + "|" + text(first, R.id.mTimeAgo));
        first.performClick();
        idle();
        // Clicking a document opens a dialog listing its lines, two for invoice 1.
        assertEquals(2, ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list)).getAdapter().getCount());

        second.findViewById(R.id.mActions).performClick();
        assertEquals("No se puede cancelar documentos de otra fecha.", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.mDetail).performClick();
        assertEquals("No se puede modificar documentos de otra fecha.", ShadowToast.getTextOfLatestToast());
        // Modify on today's document copies its lines into CAR and opens the cart screen.
        first.findViewById(R.id.mDetail).performClick();
        assertEquals(TabDatosPedidos.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AR001|3.0,FR002|2.0", one("SELECT ARTCOD||'|'||QTY FROM CAR"));
        // mCount resends the document; the stub's data then holds a P action.
        first.findViewById(R.id.mCount).performClick();
        assertEquals("Enviando...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> stand().contains("\"BTACCION\":\"P\""));
        assertTrue(stand().contains("\"BTACCION\":\"P\""));

        cancel(first, 1);
        assertEquals("Factura Anulada.", ShadowToast.getTextOfLatestToast());
        assertTrue(tab.isFinishing());
        // Annulling marks the header C with the reason and SYNC N, and closes the client screen.
        assertEquals("C|Error en digitación|N", one("SELECT ESTATUS||'|'||COMENT||'|'||SYNC FROM PEDENC WHERE NPED = 1"));
        assertEquals("120.0,216.0", stock("AR001 FR002"));
        // Two C rows are logged for the order, one with total 0 and one with its 3000.
        assertEquals("C|0.0,C|3000.0", one("SELECT BTACCION||'|'||TOTAL FROM BITC WHERE NPED = 1"));
    }

    // Job 26: the order's lines, and their copy, priced from the price list, into the cart.
    @Test
    public void orderPreviewShowsTheLinesAndCopiesThemToTheCart() throws Exception {
        twoInvoices();
        TabDatosCliente tab = openClient("1004");
        tab.tabLayout.getTabAt(2).select();
        idle();
        // A long click opens PreviewPedido for that document instead of the lines dialog.
        doc(tab.findViewById(R.id.recyclerPedidos), 2).performLongClick();
        PreviewPedido pp = Robolectric.buildActivity(PreviewPedido.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        assertEquals(2, pp.listView.getAdapter().getCount());
        // Raising AZ004's list price after the order was saved shows the copy is priced from
        // LSTPR: the cart gets 470, not the order's 455.
        db.execSql("UPDATE LSTPR SET PRECIO = 470 WHERE ARTCOD = 'AZ004'");
        menu(pp).performIdentifierAction(R.id.copiar_pedido, 0);
        assertEquals("Copiado.", ShadowToast.getTextOfLatestToast());
        assertEquals(TabDatosPedidos.class.getName(), shadowOf(pp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AZ004|1.0|470.0,FR002|1.0|690.0", one("SELECT ARTCOD||'|'||QTY||'|'||PRECIO FROM CAR ORDER BY ARTCOD"));
    }

    // Job 27: a date's documents; resend, lines, modify and save again, cancel; a date's documents from the stand-in.
    @Test
    public void historyResendsModifiesCancelsAndDownloadsADate() throws Exception {
        twoInvoices();
        // Marking invoice 1 unsent makes the history show it as PENDIENTE.
        db.execSql("UPDATE PEDENC SET SYNC = 'N' WHERE NPED = 1");
        // The controller is kept so the screen can later be paused and resumed, as on return from
        // the cart.
        ActivityController<ActivityHistorial> screen = Robolectric.buildActivity(ActivityHistorial.class).setup();
        ActivityHistorial h = screen.get();
        idle();
        View first = doc(h.listaPedidos, 1), last = doc(h.listaPedidos, 2);
        assertEquals("PENDIENTE", text(first, R.id.mOrderCC));
        // Resending from the history clears SYNC N once the stub accepts the order.
        first.findViewById(R.id.mCount).performClick();
        waitFor(() -> count("SELECT * FROM PEDENC WHERE SYNC = 'N'") == 0);
        assertEquals(0, count("SELECT * FROM PEDENC WHERE SYNC = 'N'"));
        first.performClick();
        idle();
        assertEquals("Doc. N°: 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Modify on order 2 copies its lines into CAR tagged with NPED 2 and opens the client
        // list, so the next save rewrites that order.
        last.findViewById(R.id.mDetail).performClick();
        assertEquals("Modificar pedido 2", ShadowToast.getTextOfLatestToast());
        assertEquals(Clientes.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AZ004|1.0|2,FR002|1.0|2", one("SELECT ARTCOD||'|'||QTY||'|'||NPED FROM CAR"));
        // Saved again offline under its number: lines replaced, the old lines' stock given back first.
        backend.stop();
        quantity(openClient("1004"), "FR002").setText("3");
        save(cartScreen("1004"), "9455-1212");
        // 455 + 3 × 690 = 2525, kept under number 2.
        assertEquals("2|2525.0", one("SELECT NPED||'|'||TOTAL FROM PEDENC WHERE NPED = 2"));
        assertEquals("AZ004|1.0,FR002|3.0", one("SELECT ARTCOD||'|'||QTY FROM PEDDET WHERE NPED = 2"));
        assertEquals("90.0,120.0", stock("AZ004 FR002"));

        screen.pause().resume(); // back from the cart
        // The history reloads on resume, so the row is looked up again; reason position 2 is
        // stored as Cliente cancelo.
        cancel(doc(h.listaPedidos, 2), 2);
        assertEquals("Documento Cancelado.", ShadowToast.getTextOfLatestToast());
        assertEquals("C|Cliente cancelo", one("SELECT ESTATUS||'|'||COMENT FROM PEDENC WHERE NPED = 2"));
        assertEquals("100.0,192.0", stock("AZ004 FR002"));
        // The cancellation's log row carries the order's last total, 2525.
        assertEquals("2525.0", one("SELECT TOTAL FROM BITC WHERE BTACCION = 'C' AND BTRAZON = 'Cliente cancelo'"));

        restartBackend();
        // DatePickerDialog months are zero-based; no local header has that date, so nothing is
        // shown.
        new DatePickerListener(h, 0).onDateSet(null, 2025, 4, 5);
        assertEquals("No hay Información.", ShadowToast.getTextOfLatestToast());
        // With both tables cleared, the rows counted next can only come from the download.
        db.execSql("DELETE FROM PEDDET");
        db.execSql("DELETE FROM PEDENC");
        menu(h).performIdentifierAction(R.id.sync, 0);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // Two orders of two lines each give the four PEDDET rows.
        waitFor(() -> count("SELECT * FROM PEDDET") == 4);
        assertEquals("1,2", one("SELECT NPED FROM PEDENC ORDER BY NPED"));
        assertEquals(4, count("SELECT * FROM PEDDET"));
        assertEquals("Descarga completa, seleccione la fecha de busqueda para ver la información.", message());

        // Status 0, then an HTTP error with no body to read: the "Descargando" dialog closes each time.
        for (int code : new int[] {200, 500}) {
            // Every stub reply gets this HTTP code and body, first a status-0 answer with 200,
            // then a 500.
            answerAll(code, "{\"status\":0}");
            menu(h).performIdentifierAction(R.id.sync, 0);
            ok(ShadowAlertDialog.getLatestAlertDialog());
            // progressDialog is a static field of SellerUtils, so the test reads the dialog the
            // sync opened.
            waitFor(() -> !SellerUtils.progressDialog.isShowing());
            assertFalse(SellerUtils.progressDialog.isShowing());
        }
    }

    // Job 36: orders saved offline go up once the stand-in answers; an order of a client not yet synced waits.
    @Test
    public void pendingOrdersAreSentWhenTheStandInAnswers() throws Exception {
        login("mlopez", "4821");
        // With the backend stopped, both saves stay SYNC N.
        backend.stop();
        cartLine("1001", "AZ004", "FARDO", 2, 455, 0);
        save(cartScreen("1001"), "9876-5432");
        cartLine("1002", "FR002", "FARDO", 1, 690, 0);
        save(cartScreen("1002"), "9712-3344");
        assertEquals(2, count("SELECT * FROM PEDENC WHERE SYNC = 'N'"));
        // Marking client 1002 unsynced must hold its order back.
        db.execSql("UPDATE CLIE SET SYNC = 'N' WHERE CODCLIE = '1002'");

        restartBackend();
        // Starting the home screen triggers the upload of pending orders.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Y".equals(one("SELECT SYNC FROM PEDENC WHERE CODCLIE = '1001'")));
        assertEquals("1001Y,1002N", one("SELECT CODCLIE||SYNC FROM PEDENC ORDER BY NPED"));
        // Only order 2 reaches the stub; no B field for the next number appears.
        assertTrue(stand().contains("\"B\":\"000-001-01-00000002\""));
        assertFalse(stand().contains("\"B\":\"000-001-01-00000003\""));
    }
}
