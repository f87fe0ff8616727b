package com.dev.app.sellerone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.BadgeDrawable;
import com.dev.app.sellerone.View.ArticuloListFragment;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.PreviewArt;
import com.dev.app.sellerone.View.TabDatosCliente;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/** Jobs 13-17 and the article image download (42): catalogue, quick cart, article preview, lost sale, article photos. */
public class SellingCatalogueTest extends SellingTest {

    private BadgeDrawable badge(TabDatosCliente tab) {
        return (BadgeDrawable) ((LayerDrawable) menu(tab).findItem(R.id.action_carrito).getIcon()).findDrawableByLayerId(R.id.ic_badge);
    }

    private PreviewArt preview(TabDatosCliente tab, String code) throws Exception {
        row(tab, code).performClick();
        PreviewArt pa = Robolectric.buildActivity(PreviewArt.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        return pa;
    }

    private static void press(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        idle();
    }

    // Job 13 with the cart badge (issue 8): quantities by field, +/- and long press write and remove this client's CAR lines.
    @Test
    public void quickCartWritesTheClientsLinesAndTheBadgeCountsThem() throws Exception {
        login("jmartinez", "7310");
        cartLine("1003", "AR001", "FARDO", 7, 540, 0);
        TabDatosCliente tab = openClient("1004");
        assertEquals("only articles in stock: AR001, AZ004, FR002", 3, articles(tab).getAdapter().getItemCount());
        quantity(tab, "AR001").setText("3");
        quantity(tab, "FR002").setText("2");
        idle();
        assertEquals("540", one("SELECT PRECIO FROM CAR WHERE CODCLIE = '1004' AND ARTCOD = 'AR001' AND QTY = 3"));
        assertEquals("690", one("SELECT PRECIO FROM CAR WHERE CODCLIE = '1004' AND ARTCOD = 'FR002' AND QTY = 2"));
        assertEquals("5", badge(tab).text);
        assertTrue(badge(tab).visible);

        ((Spinner) row(tab, "AR001").findViewById(R.id.sp_status)).setSelection(1);
        assertEquals("47", one("SELECT PRECIO FROM CAR WHERE CODCLIE = '1004' AND ARTCOD = 'AR001'"));
        row(tab, "AZ004").findViewById(R.id.foregroundView).performClick();
        row(tab, "AZ004").findViewById(R.id.foregroundView).performClick();
        row(tab, "AZ004").findViewById(R.id.locationIcon).performClick();
        assertEquals("1", one("SELECT QTY FROM CAR WHERE CODCLIE = '1004' AND ARTCOD = 'AZ004'"));
        row(tab, "AZ004").findViewById(R.id.locationIcon).performClick();
        quantity(tab, "FR002").performLongClick();
        quantity(tab, "AR001").performLongClick();
        idle();
        assertEquals(0, count("SELECT * FROM CAR WHERE CODCLIE = '1004'"));
        assertEquals("another client's cart stays", 1, count("SELECT * FROM CAR WHERE CODCLIE = '1003'"));
        assertFalse(badge(tab).visible);
    }

    @Test
    public void searchCategoryFilterAndScannedBarcodeNarrowTheList() throws Exception {
        login("jmartinez", "7310");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("artinve", false).commit();
        TabDatosCliente tab = openClient("1004");
        assertEquals("every active article", 5, articles(tab).getAdapter().getItemCount());
        SearchView search = (SearchView) menu(tab).findItem(R.id.action_search).getActionView();
        String[][] cases = {{"arroz", "AR001"}, {"fr", "FR002"}, {"granos", "AR001", "FR002"}, {"7421000100043", "AZ004"}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            assertEquals(c[0], c.length - 1, articles(tab).getAdapter().getItemCount());
            row(tab, c[1]);
        }

        menu(tab).performIdentifierAction(R.id.action_filter, 0);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, filter.getListView().getCount());
        shadowOf(filter.getListView()).performItemClick(2);
        ok(filter);
        assertEquals("Aceites", 1, articles(tab).getAdapter().getItemCount());

        menu(tab).performIdentifierAction(R.id.action_scan, 0);
        ShadowActivity.IntentForResult scan = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        shadowOf(tab).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7421000100050 "));
        idle();
        assertEquals(1, articles(tab).getAdapter().getItemCount());
        row(tab, "CF005");
        menu(tab).performIdentifierAction(R.id.action_scan, 0);
        shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockAndMinimumQuantityChecksAndNegativeStockSellers() throws Exception {
        login("jmartinez", "7310");
        db.execSql("UPDATE LSTPR SET CANTMIN = 6 WHERE ARTCOD = 'AR001' AND PRECIO = 47");
        TabDatosCliente tab = openClient("1004");
        quantity(tab, "AR001").setText("11");
        assertEquals("Inventario insuficiente.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT * FROM CAR"));
        quantity(tab, "AR001").setText("3");
        ((Spinner) row(tab, "AR001").findViewById(R.id.sp_status)).setSelection(1);
        assertEquals("Ese precio aplica solo desde 6 FARDO en adelante. Aumenta la cantidad o elige otro precio.", ShadowToast.getTextOfLatestToast());
        assertEquals("540", one("SELECT PRECIO FROM CAR WHERE ARTCOD = 'AR001'"));

        // A seller who may sell below stock: rows shown write no empty lines, and quantities above stock go through.
        db.execSql("DELETE FROM CAR");
        db.execSql("UPDATE USER SET STKNEGA = 'Y'");
        tab = openClient("1004");
        assertEquals(0, count("SELECT * FROM CAR"));
        quantity(tab, "FR002").setText("15");
        assertEquals("15", one("SELECT QTY FROM CAR WHERE ARTCOD = 'FR002'"));
    }

    // Job 14: images, stock, prices and units, previous/next, + and quantity dialog, note, best sellers.
    @Test
    public void articlePreviewStepsThroughArticlesAndUpdatesTheCartLine() throws Exception {
        login("jmartinez", "7310");
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, ESTATUS, TOTAL) VALUES (9, '2025-05-05 10:00:00', '1004', 'A', 690)");
        db.execSql("INSERT INTO PEDDET (NPED, FCTLINEA, ARTCOD, UNIDADM, QTY, PRECIO, FCTISV) VALUES (9, 1, 'FR002', 'FARDO', 1, 690, 0)");
        TabDatosCliente tab = openClient("1004");
        PreviewArt pa = preview(tab, "AR001");
        assertEquals("AR001", pa.codeView.getText().toString());
        assertEquals("Stock.: 10/0", pa.stockView.getText().toString());
        assertEquals(2, pa.imageAdapter.getCount());
        assertEquals(2, pa.priceSpinner.getCount());
        assertEquals(2, pa.unitSpinner.getCount());
        assertEquals(1, pa.topAdapter.getItemCount());
        press(pa, R.id.imageshare);
        press(pa, R.id.imageshare);
        assertEquals("2", one("SELECT QTY FROM CAR WHERE ARTCOD = 'AR001' AND PRECIO = 540"));

        press(pa, R.id.note);
        pa.searchField.setText("Entregar en la tarde");
        ok(ShadowDialog.getLatestDialog());
        press(pa, R.id.contador);
        pa.searchField.setText("4");
        ok(ShadowDialog.getLatestDialog());
        assertEquals("Entregar en la tarde", one("SELECT COMENT FROM CAR WHERE ARTCOD = 'AR001' AND QTY = 4"));
        assertEquals(4, pa.cartCount);

        // The list is AC003, AR001 (two prices), AZ004, CF005, FR002: each step shows that article and its prices.
        laidOut(pa.topList).getChildAt(0).performClick();
        assertEquals("FR002", pa.codeView.getText().toString());
        press(pa, R.id.imageback);
        press(pa, R.id.imageback);
        assertEquals("AZ004", pa.codeView.getText().toString());
        assertEquals("455.0", pa.priceSpinner.getSelectedItem());
        press(pa, R.id.imageshare);
        assertEquals("455", one("SELECT PRECIO FROM CAR WHERE ARTCOD = 'AZ004' AND QTY = 1"));
        press(pa, R.id.imageforward);
        assertEquals("Stock.: 0/0", pa.stockView.getText().toString());
        press(pa, R.id.imageforward);
        press(pa, R.id.imageshare);
        assertEquals("690", one("SELECT PRECIO FROM CAR WHERE ARTCOD = 'FR002' AND QTY = 1"));
    }

    @Test
    public void preventaPreviewWritesTheShownArticleAndRemovesOnlyThisClientsLine() throws Exception {
        login("mlopez", "4821");
        cartLine("1002", "AZ004", "FARDO", 3, 455, 0);
        PreviewArt pa = preview(openClient("1001"), "AZ004");
        assertEquals("AZ004", pa.codeView.getText().toString());
        press(pa, R.id.imageshare);
        assertEquals("455", one("SELECT PRECIO FROM CAR WHERE CODCLIE = '1001' AND ARTCOD = 'AZ004' AND QTY = 1"));
        press(pa, R.id.imagezoom);
        assertEquals(0, count("SELECT * FROM CAR WHERE CODCLIE = '1001'"));
        assertEquals(1, count("SELECT * FROM CAR WHERE CODCLIE = '1002'"));
    }

    // Job 15.
    @Test
    public void lostSaleIsLoggedWithReasonAndNote() throws Exception {
        login("jmartinez", "7310");
        PreviewArt pa = preview(openClient("1004"), "AZ004");
        press(pa, R.id.note);
        pa.searchField.setText("Pide marca Suli");
        ok(ShadowDialog.getLatestDialog());
        press(pa, R.id.ventas);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Marcar como Venta Perdida", shadowOf(reasons).getTitle());
        shadowOf(reasons.getListView()).performItemClick(1);
        assertEquals("Información Guardada.", ShadowToast.getTextOfLatestToast());
        assertTrue(pa.isFinishing());
        assertEquals("1004|AZ004|Por Precio|Pide marca Suli|N", one("SELECT CODCLIE||'|'||ARTCOD||'|'||BTRAZON||'|'||BTNOTA||'|'||SYNC FROM BITC WHERE BTACCION = 'VP'"));
    }

    // Job 16 with issue 8's queued photo (PhotoWorker kind 2), and job 17 offline then accepted.
    @Test
    public void articlePhotoIsQueuedAndUploadedWhenTheStandInAnswers() throws Exception {
        login("jmartinez", "7310");
        PreviewArt pa = preview(openClient("1004"), "AR001");
        assertNull("FOTART off", menu(pa).findItem(0x1005));
        db.execSql("UPDATE USER SET FOTART = 'Y'");
        pa.invalidateOptionsMenu();
        idle();
        menu(pa).performIdentifierAction(0x1005, 0);
        ShadowActivity.IntentForResult camera = shadowOf(pa).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pa.getCacheDir(), "camara_articulo.jpg"));

        backend.stop();
        shadowOf(pa).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> "1 foto(s) en cola: se envían al recuperar señal.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AR001|1", one("SELECT ARTCOD||'|'||INTENTOS FROM FOTPEND"));
        File queued = new File(one("SELECT ARCHIVO FROM FOTPEND"));
        assertTrue(queued.length() > 0);

        restartBackend();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count("SELECT * FROM FOTPEND") == 0);
        assertEquals(0, count("SELECT * FROM FOTPEND"));
        assertFalse(queued.exists());
        assertTrue(stand().contains("\"artcod\":\"AR001\",\"coduser\":2,\"archivo\":\"art/pendientes/AR001/" + queued.getName()));
        assertTrue(new File(data.getParentFile(), "files/art/pendientes/AR001/" + queued.getName()).isFile());
    }

    // Job 17: a refusal keeps the queue with its message and a try counted; the next run sends every photo.
    @Test
    public void photoQueueCountsRefusalsAndSendsEveryPhotoOnceAccepted() throws Exception {
        login("jmartinez", "7310");
        File[] fotos = new File[2];
        for (int i = 0; i < 2; i++) {
            fotos[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "foto" + i + ".jpeg");
            Files.write(fotos[i].toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            db.execSql("INSERT INTO FOTPEND (ARTCOD, ARCHIVO) VALUES (?, ?)", i == 0 ? "AR001" : "FR002", fotos[i].getPath());
        }
        String imei = one("SELECT PHIMEI FROM USER WHERE LOGIN = 'A'");
        db.execSql("UPDATE USER SET PHIMEI = 'otro'");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> one("SELECT MENSAJE FROM FOTPEND WHERE ARTCOD = 'AR001'") != null);
        assertEquals("Error: equipo no registrado|1", one("SELECT MENSAJE||'|'||INTENTOS FROM FOTPEND WHERE ARTCOD = 'AR001'"));
        assertEquals(2, count("SELECT * FROM FOTPEND"));
        assertTrue(fotos[0].exists());

        db.execSql("UPDATE USER SET PHIMEI = ?", imei);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count("SELECT * FROM FOTPEND") == 0);
        assertEquals(0, count("SELECT * FROM FOTPEND"));
        assertFalse(fotos[0].exists() || fotos[1].exists());
        assertTrue(stand().contains("art/pendientes/AR001/foto0.jpeg") && stand().contains("art/pendientes/FR002/foto1.jpeg"));
    }

    // Job 42 as the catalogue uses it: a row without a local image downloads it from the stand-in.
    @Test
    public void catalogueDownloadsMissingArticleImages() throws Exception {
        login("jmartinez", "7310");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File served = new File(data.getParentFile(), "files/art/imgs/FR002/img1.jpeg");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), jpeg);
        File local = new File(Environment.getDataDirectory(), "data/com.dev.app.sellerone/app_data/imgs/FR002/img1.jpeg");
        local.delete();
        row(openClient("1004"), "FR002");
        waitFor(() -> local.length() == jpeg.length);
        assertArrayEquals(jpeg, Files.readAllBytes(local.toPath()));
    }
}
