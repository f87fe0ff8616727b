/*
 * Robolectric tests of the client screens against the stub backend, using the helpers of
 * ClientesAppTest. The client tab opened through RouteHelper records a visit with a chosen reason,
 * or inactivates the client once that is confirmed. NuevoCliente creates a client with the user's
 * next code, checks location and address, uploads the photo and sends the client; given a CODCLIE
 * extra, it edits one instead. Each check reads the local tables and, after waitFor, the stub's
 * records.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dev.app.sellerone.Controller.RouteHelper;
import com.dev.app.sellerone.View.*;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 18 and 21: the client tab of a client, and creating and editing a client. */
public class ClienteDatosJobsTest extends ClientesAppTest {

    ClientDetailFragment clientTab(String code) {
        Activity route = Robolectric.buildActivity(Activity.class).setup().get();
        // RouteHelper starts the tab screen from a plain activity, and the intent it started is
        // reused to build TabDatosCliente.
        RouteHelper.openClientDetail(route, code);
        TabDatosCliente t = Robolectric.buildActivity(TabDatosCliente.class, shadowOf(route).getNextStartedActivity()).setup().get();
        // Returns null when the tab screen holds no ClientDetailFragment.
        for (Object f : t.getSupportFragmentManager().getFragments()) if (f instanceof ClientDetailFragment) return (ClientDetailFragment) f;
        return null;
    }

    void visit(ClientDetailFragment f, int reason) {
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_newsale));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A negative reason presses the button with no reason picked; otherwise the item at that
        // index is chosen first.
        if (reason >= 0) shadowOf(d).clickOnItem(reason);
        press(d);
    }

    @Test
    public void clientTabShowsTheClientSavesAVisitAndInactivatesOnlyAfterConfirming() throws Exception {
        login("mlopez", "4821");
        fix(14.1, -87.2);
        ClientDetailFragment f = clientTab("1002");
        assertTrue(f.codeText.getText().toString().endsWith("1002"));
        assertTrue(f.nameText.getText().toString().endsWith("Luis Alberto Mejía"));
        assertEquals("Teléfono: 9712-3344", f.zoneText.getText().toString());
        visit(f, -1);
        // Without a reason, the toast asks for one.
        assertEquals("Seleccione un motivo.", ShadowToast.getTextOfLatestToast());
        visit(f, 2);
        assertTrue(f.getActivity().isFinishing());
        // Reason index 2 is saved as "Tiene producto" with latitude 14.1 as set just before, and
        // the client stays active.
        assertEquals("1002 Tiene producto 14.1", row("SELECT CODCLIE, BTRAZON, BTLATT FROM BITC WHERE BTACCION = 'V'"));
        assertEquals("A", row("SELECT ESTATUS FROM CLIE WHERE CODCLIE = '1002'"));

        f = clientTab("1003");
        visit(f, 4);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Inactivar Cliente", shadowOf(confirm).getTitle().toString());
        // Index 4 asks for confirmation first, and the screen closes only once that is accepted.
        assertFalse(f.getActivity().isFinishing());
        press(confirm);
        assertTrue(f.getActivity().isFinishing());
        assertEquals("I", row("SELECT ESTATUS FROM CLIE WHERE CODCLIE = '1003'"));
        waitFor(() -> "I".equals(stand("Clientes", "B", "1003").get("U").getAsString()));
        assertEquals("I", stand("Clientes", "B", "1003").get("U").getAsString());
        assertNotNull(stand("Bitacora", "BTRAZON", "Cerro Operaciones"));
    }

    @Test
    public void newClientGetsTheNextCodeOfTheBlockIsCheckedSavedPhotographedSentAndSold() throws Exception {
        login("jmartinez", "7310");
        // mlopez used this device before: the new client still takes the route of the user logged in
        db.execSql("INSERT INTO USER (CODUSER, USERN, RUTA, LISTABASE, LOGIN) VALUES (1, 'mlopez', 'R01', 3, 'I')");
        fix(14.0871, -87.1902);
        NuevoCliente n = Robolectric.buildActivity(NuevoCliente.class).setup().get();
        // 6001 is the next code this user receives.
        assertEquals("6001 Cliente Nuevo", n.CODCLIE + " " + n.getSupportActionBar().getTitle());
        n.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // Saving before any location is set stops at a dialog.
        assertEquals("Seleccione una ubicación para el cliente en el mapa.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Going by the code, btnPhoto fills lat and lng from the location set with fix, while
        // btnViewPhoto starts the camera further down.
        n.btnPhoto.performClick();
        assertEquals("14.0871 -87.1902", n.lat + " " + n.lng);

        n.mNameTextView.setText("Marta Elena Zúniga");
        n.businessTextView.setText("Pulpería La Esquina");
        n.phoneTextView.setText("9988-7766");
        n.cedulaTextView.setText("0801-1988-01234");
        n.rtnTextView.setText("08011988012345");
        n.neighborhoodTextView.setText("Col. Las Torres");
        n.addressTextView.setText("Calle 5");
        n.checkVlu.setChecked(true);
        n.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // "Calle 5" has 7 characters, under the 10 required, so the save stops with a field error
        // and writes no CLIE row.
        assertEquals("Mínimo 10 caracteres", n.tilAddress.getError().toString());
        assertNull(db.runCursorQuery("SELECT * FROM CLIE WHERE CODCLIE = '6001'"));

        File photo = n.getImageFile();
        try {
            n.btnViewPhoto.performClick();
            Intent camera = shadowOf(n).getNextStartedActivityForResult().intent;
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A real 40×30 JPEG is written where the camera would write, before the result is
                // delivered.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(n).receiveResult(camera, Activity.RESULT_OK, null);
            assertEquals("Fotografía guardada.", ShadowToast.getTextOfLatestToast());
            // The photo reaches the stub as files/imgs/6001.jpeg beside its data file.
            waitFor(() -> new File(data.getParentFile(), "files/imgs/6001.jpeg").exists());
            assertTrue(new File(data.getParentFile(), "files/imgs/6001.jpeg").exists());
        } finally {
            // Removes the photo file and its folder whether or not the checks pass.
            photo.delete();
            photo.getParentFile().delete();
        }

        n.addressTextView.setText("Calle 5, frente al parque");
        // "Calle 5, frente al parque" has 25 characters, so this save goes through.
        n.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        waitFor(() -> "Y".equals(row("SELECT SYNC FROM CLIE WHERE CODCLIE = '6001'")));
        // The row has NUEVO set to CREAR, the logged-in user's route R02 rather than R01, LSTPRE
        // 1, and VLU 1 from the checked box.
        assertEquals("Pulpería La Esquina 14.0871 Y CREAR R02 1 1", row("SELECT RSOCIAL, CLAT, SYNC, NUEVO, RUTA, LSTPRE, VLU FROM CLIE WHERE CODCLIE = '6001'"));
        // Both ULTCLI and RANGOULT of the active user move to 6001.
        assertEquals("6001 6001", row("SELECT ULTCLI, RANGOULT FROM USER WHERE LOGIN = 'A'"));
        assertEquals("Nuevo cliente creado", row("SELECT BTRAZON FROM BITC WHERE BTACCION = 'N' AND CODCLIE = '6001'"));
        AlertDialog sell = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Cliente guardado, desea hacer una venta a este cliente?", shadowOf(sell).getMessage().toString());
        waitFor(() -> stand("Clientes", "B", "6001") != null);
        assertEquals("Pulpería La Esquina", stand("Clientes", "B", "6001").get("D").getAsString());
        press(sell);
        Intent tabs = shadowOf(n).getNextStartedActivity();
        assertEquals(TabDatosCliente.class.getName(), tabs.getComponent().getClassName());
        // Element 0 of cliecod is the client code and element 2 is the business name.
        assertEquals("6001 Pulpería La Esquina", tabs.getStringArrayExtra("cliecod")[0] + " " + tabs.getStringArrayExtra("cliecod")[2]);

        // Setting RANGOULT to RANGOHASTA uses up the range, so the next NuevoCliente demands a
        // sync and closes once that dialog is accepted.
        db.execSql("UPDATE USER SET RANGOULT = RANGOHASTA");
        n = Robolectric.buildActivity(NuevoCliente.class).setup().get();
        AlertDialog sync = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sincronización requerida", shadowOf(sync).getTitle().toString());
        press(sync);
        assertTrue(n.isFinishing());
    }

    @Test
    public void editingAClientUpdatesItLogsMAndSendsIt() throws Exception {
        login("mlopez", "4821");
        NuevoCliente n = Robolectric.buildActivity(NuevoCliente.class, new Intent().putExtra("CODCLIE", "1002")).setup().get();
        assertEquals("Editar Cliente", n.getSupportActionBar().getTitle());
        assertEquals("Abarrotería El Sol", n.businessTextView.getText().toString());
        // The location shows as latitude and longitude joined by a slash.
        assertEquals("14.1003/-87.2051", n.locationTextView.getText().toString());
        assertTrue(n.checkVmi.isChecked() == false && n.checkVlu.isChecked() == false);
        assertEquals("Francisco Morazán Distrito Central", n.spinnerDepa.getSelectedItem() + " " + n.spinnerPobla.getSelectedItem());
        n.phoneTextView.setText("9700-1111");
        n.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // An edit closes the screen right after saving, with no offer to sell.
        assertTrue(n.isFinishing());
        waitFor(() -> "Y".equals(row("SELECT SYNC FROM CLIE WHERE CODCLIE = '1002'")));
        // NUEVO becomes MODIFICAR, the department and town from the spinners are kept, and a BITC
        // row with action M is logged.
        assertEquals("9700-1111 MODIFICAR Y Francisco Morazán Distrito Central", row("SELECT CLTELEFONO, NUEVO, SYNC, CLESTADO, CLPOBLA FROM CLIE WHERE CODCLIE = '1002'"));
        assertEquals("Cliente modificado", row("SELECT BTRAZON FROM BITC WHERE BTACCION = 'M'"));
        JsonObject sent = stand("Clientes", "B", "1002");
        // The stub receives the phone as H, the department as estadocl and the town as G.
        assertEquals("9700-1111 Francisco Morazán Distrito Central", sent.get("H").getAsString() + " " + sent.get("estadocl").getAsString() + " " + sent.get("G").getAsString());
    }
}
