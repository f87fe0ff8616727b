/*
 * Drives the client's article tab and the article preview, then checks the cart, lost-sale log and
 * photo queue through SQL reads of the CAR, BITC and FOTPEND tables. The tests share login, cart
 * seeding, row lookup and wait helpers from the base class, plus four local helpers. badge reads
 * the cart icon's badge layer. preview clicks a row and builds PreviewArt from the intent the tab
 * started. press clicks a view and idles. type fills a field through its input dialog. Most tests
 * seed a cart line for another client first, so the final reads prove that only the open client's
 * lines changed.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.*;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.BadgeDrawable;
import com.dev.app.sellerone.View.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Jobs 13-17 and 42's article images: catalogue and quick cart, article preview, lost sale, article photos. */
public class SellingCatalogueTest extends SellingTest {

    /**
     * The cart item's icon must be a LayerDrawable holding a layer with id ic_badge; otherwise one
     * of the casts throws.
     */
    private static BadgeDrawable badge(TabDatosCliente tab) {
        return (BadgeDrawable) ((LayerDrawable) menu(tab).findItem(R.id.action_carrito).getIcon()).findDrawableByLayerId(R.id.ic_badge);
    }

    /**
     * Builds PreviewArt from the exact intent the tab started, so the preview receives the same
     * extras the row click sent.
     */
    private static PreviewArt preview(TabDatosCliente tab, String code) throws Exception {
        row(tab, code).performClick();
        PreviewArt pa = Robolectric.buildActivity(PreviewArt.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        idle();
        return pa;
    }

    /**
     * Idling after the click lets posted work (database writes, dialogs, toasts) finish before the
     * caller asserts.
     */
    private static void press(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Pressing the view opens its input dialog; the text goes into pa.searchField and the latest
     * dialog is confirmed.
     */
    private static void type(PreviewArt pa, int id, String text) throws Exception {
        press(pa, id);
        pa.searchField.setText(text);
        ok(ShadowDialog.getLatestDialog());
    }

    // Job 13, and issue 8's cart badge: field, price, +/- and long press write and remove this client's lines only.
    @Test
    public void quickCartWritesTheClientsLinesAndTheBadgeCountsThem() throws Exception {
        login("jmartinez", "7310");
        // A line for client 1003 that must survive every removal below.
        cartLine("1003", "AR001", "FARDO", 7, 540, 0);
        TabDatosCliente tab = openClient("1004");
        // Three of the five articles are listed here; the next test shows five once the in-stock
        // preference is off.
        assertEquals("articles in stock", 3, articles(tab).getAdapter().getItemCount());
        quantity(tab, "AR001").setText("3");
        quantity(tab, "FR002").setText("2");
        idle();
        // Rows are joined by commas; 540 and 690 are each article's first price, and the badge's 5
        // is 3 + 2.
        assertEquals("AR001|3.0|540.0,FR002|2.0|690.0", one("SELECT ARTCOD||'|'||QTY||'|'||PRECIO FROM CAR WHERE CODCLIE = '1004' ORDER BY ARTCOD"));
        assertTrue(badge(tab).visible);
        assertEquals("5", badge(tab).text);

        ((Spinner) row(tab, "AR001").findViewById(R.id.sp_status)).setSelection(1);
        // Spinner position 1 is AR001's second price, 47, and it replaces the 540 already on the
        // line.
        assertEquals("47.0", one("SELECT PRECIO FROM CAR WHERE CODCLIE = '1004' AND ARTCOD = 'AR001'"));
        // Two "+" clicks on foregroundView and one "-" on locationIcon leave a quantity of 2 - 1 =
        // 1.
        for (int id : new int[]{R.id.foregroundView, R.id.foregroundView, R.id.locationIcon}) row(tab, "AZ004").findViewById(id).performClick();
        assertEquals("1.0", one("SELECT QTY FROM CAR WHERE ARTCOD = 'AZ004'"));
        // A "-" at quantity 1 takes AZ004's line to zero, and the long presses clear the other two
        // lines; only the seeded 1003 line remains.
        row(tab, "AZ004").findViewById(R.id.locationIcon).performClick();
        quantity(tab, "FR002").performLongClick();
        quantity(tab, "AR001").performLongClick();
        idle();
        assertEquals("1003", one("SELECT CODCLIE FROM CAR"));
        assertFalse(badge(tab).visible);
    }

    @Test
    public void searchCategoryFilterAndScannedBarcodeNarrowTheList() throws Exception {
        login("jmartinez", "7310");
        // With artinve off, out-of-stock articles are listed too, which raises the count from 3 to
        // 5.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("artinve", false).commit();
        TabDatosCliente tab = openClient("1004");
        assertEquals("every active article", 5, articles(tab).getAdapter().getItemCount());
        SearchView search = (SearchView) menu(tab).findItem(R.id.action_search).getActionView();
        // Each case is {query, expected codes...}; the expected count is c.length - 1, and the
        // first expected code is looked up as a row. For example, "granos" keeps 2 rows.
        for (String[] c : new String[][]{{"arroz", "AR001"}, {"fr", "FR002"}, {"granos", "AR001", "FR002"}, {"7421000100043", "AZ004"}}) {
            search.setQuery(c[0], false);
            assertEquals(c[0], c.length - 1, articles(tab).getAdapter().getItemCount());
            row(tab, c[1]);
        }
        menu(tab).performIdentifierAction(R.id.action_filter, 0);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 of the filter dialog's list, confirmed with ok, leaves AC003 among the
        // rows.
        shadowOf(filter.getListView()).performItemClick(2);
        ok(filter);
        row(tab, "AC003");

        menu(tab).performIdentifierAction(R.id.action_scan, 0);
        ShadowActivity.IntentForResult scan = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scanned code carries a trailing space and still narrows the list to the single CF005
        // row.
        shadowOf(tab).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7421000100050 "));
        assertEquals(1, articles(tab).getAdapter().getItemCount());
        row(tab, "CF005");
        menu(tab).performIdentifierAction(R.id.action_scan, 0);
        // A cancelled scan with no data intent only shows the "Cancelado" toast.
        shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockAndMinimumQuantityChecksAndNegativeStockSellers() throws Exception {
        login("jmartinez", "7310");
        // AR001's price 47 now needs at least 6 units, while its stock is 10.
        db.execSql("UPDATE LSTPR SET CANTMIN = 6 WHERE ARTCOD = 'AR001' AND PRECIO = 47");
        TabDatosCliente tab = openClient("1004");
        // 11 exceeds the stock of 10, so the entry is refused with a toast and no CAR line is
        // written.
        quantity(tab, "AR001").setText("11");
        assertEquals("Inventario insuficiente.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT * FROM CAR"));
        // Picking price 47 with only 3 units breaks the minimum of 6, so the line keeps 540.
        quantity(tab, "AR001").setText("3");
        ((Spinner) row(tab, "AR001").findViewById(R.id.sp_status)).setSelection(1);
        assertEquals("Ese precio aplica solo desde 6 FARDO en adelante. Aumenta la cantidad o elige otro precio.", ShadowToast.getTextOfLatestToast());
        assertEquals("540.0", one("SELECT PRECIO FROM CAR"));
        // At the stock limit (10 boxes) "+" is refused, and the field and the line keep their 10.
        quantity(tab, "AZ004").setText("10");
        // With the field at the stock of 10, two "+" clicks change nothing.
        for (int i = 0; i < 2; i++) row(tab, "AZ004").findViewById(R.id.foregroundView).performClick();
        assertEquals("10", quantity(tab, "AZ004").getText().toString());
        assertEquals("10.0", one("SELECT QTY FROM CAR WHERE ARTCOD = 'AZ004'"));

        // A seller allowed below stock: the rows shown write no empty lines, quantities above stock go through.
        db.execSql("DELETE FROM CAR");
        // STKNEGA = 'Y' lets this seller sell beyond stock, so FR002's 15 is accepted.
        db.execSql("UPDATE USER SET STKNEGA = 'Y'");
        tab = openClient("1004");
        // Opening the tab again and binding its rows must not create lines with zero quantity.
        assertEquals(0, count("SELECT * FROM CAR"));
        quantity(tab, "FR002").setText("15");
        assertEquals("15.0", one("SELECT QTY FROM CAR"));
    }

    // Job 13 for a Preventa seller on Wi-Fi with mobile data off: the client screen and its rows bound again show no
    // no-connection dialog, and each row keeps one watcher.
    @Test
    public void quickCartOnWifiAfterTheRowsAreBoundAgain() throws Exception {
        login("mlopez", "4821");
        // Mobile data is off and the active network is connected Wi-Fi; the dialog check below
        // requires that no "Conexión Inactiva" dialog appears.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDataEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Here the minimum is on AR001's first price, 540, which the row uses by default.
        db.execSql("UPDATE LSTPR SET CANTMIN = 6 WHERE ARTCOD = 'AR001' AND PRECIO = 540");
        TabDatosCliente tab = openClient("1001");
        RecyclerView rv = articles(tab);
        // Forces every row to be bound again before the quantity entries below.
        rv.getAdapter().notifyDataSetChanged();
        laidOut(rv);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog
                && "Conexión Inactiva".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
        row(tab, "AZ004").findViewById(R.id.foregroundView).performClick();
        assertEquals("1.0", one("SELECT QTY FROM CAR WHERE ARTCOD = 'AZ004'"));
        int toasts = ShadowToast.shownToastCount();
        quantity(tab, "AR001").setText("3");
        // Quantity 3 is under the minimum of 6, so exactly one toast appears; a second watcher
        // left on the row would add another toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    // Job 14 (VentaDirecta). Preview list: AC003, AR001 (two prices), AZ004, CF005, FR002.
    @Test
    public void articlePreviewStepsThroughArticlesAndUpdatesTheCartLine() throws Exception {
        login("jmartinez", "7310");
        // Another client's AZ004 line that the steps below must leave at 3 × 455.
        cartLine("1003", "AZ004", "FARDO", 3, 455, 0);
        // An earlier order for 1004 with FR002 gives the preview's top list its single entry
        // (topAdapter count 1).
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, ESTATUS) VALUES (9, '2025-05-05 10:00:00', '1004', 'A')");
        db.execSql("INSERT INTO PEDDET (NPED, FCTLINEA, ARTCOD, UNIDADM, QTY, PRECIO, FCTISV) VALUES (9, 1, 'FR002', 'FARDO', 1, 690, 0)");
        PreviewArt pa = preview(openClient("1004"), "AR001");
        // Expected: code, stock text, 2 images, 2 prices, 2 units, 1 top-list item.
        assertEquals("AR001|Stock.: 10/0|2|2|2|1", pa.codeView.getText() + "|" + pa.stockView.getText() + "|" + pa.imageAdapter.getCount() + "|"
                + pa.priceSpinner.getCount() + "|" + pa.unitSpinner.getCount() + "|" + pa.topAdapter.getItemCount());
        press(pa, R.id.imageshare);
        // Two presses of imageshare act as "+" twice: 0 → 2 at the first price, 540.
        press(pa, R.id.imageshare);
        assertEquals("2.0|540.0", one("SELECT QTY||'|'||PRECIO FROM CAR WHERE CODCLIE = '1004'"));
        type(pa, R.id.note, "Entregar en la tarde");
        type(pa, R.id.contador, "4");
        assertEquals("4.0|Entregar en la tarde", one("SELECT QTY||'|'||COMENT FROM CAR WHERE CODCLIE = '1004'"));
        // cartCount follows the quantity typed last, 4.
        assertEquals(4, pa.cartCount);

        // The top list's first row jumps the preview to FR002.
        laidOut(pa.topList).getChildAt(0).performClick();
        assertEquals("FR002", pa.codeView.getText().toString());
        press(pa, R.id.imageback);
        // In the list order AC003, AR001, AZ004, CF005, FR002, two steps back from FR002 land on
        // AZ004, whose price is 455.
        press(pa, R.id.imageback);
        assertEquals("AZ004|455.0", pa.codeView.getText() + "|" + pa.priceSpinner.getSelectedItem());
        press(pa, R.id.imageshare);
        // imagezoom acts as "-", so the line returns to 0 and is deleted.
        press(pa, R.id.imagezoom); // back to 0: the line goes, another client's stays
        press(pa, R.id.imageforward);
        // Stepping forward reaches CF005, which shows no stock.
        assertEquals("Stock.: 0/0", pa.stockView.getText().toString());
        press(pa, R.id.imageforward);
        // One more step forward reaches FR002, and "+" writes 1 × 690 for 1004.
        press(pa, R.id.imageshare);
        assertEquals("1003|AZ004|3.0|455.0,1004|AR001|4.0|540.0,1004|FR002|1.0|690.0",
                one("SELECT CODCLIE||'|'||ARTCOD||'|'||QTY||'|'||PRECIO FROM CAR ORDER BY CODCLIE, ARTCOD"));
    }

    // Job 14 (Preventa): quantity 0 removes this client's line only.
    @Test
    public void preventaPreviewAtZeroLeavesOtherClientsLines() throws Exception {
        login("mlopez", "4821");
        cartLine("1002", "AZ004", "FARDO", 3, 455, 0);
        cartLine("1001", "AZ004", "FARDO", 1, 455, 0);
        // Client 1001's line of 1 goes to 0 and is deleted; 1002's line with 3 stays.
        press(preview(openClient("1001"), "AZ004"), R.id.imagezoom);
        assertEquals("1002", one("SELECT CODCLIE FROM CAR"));
    }

    // Job 14 on plain inputs: a unit article (factor 1) already in the cart, a comma-decimal locale, a client without coordinates.
    @Test
    public void previewSavesAUnitArticleInACommaLocaleForAClientWithoutCoordinates() throws Exception {
        // The default locale is JVM-wide, so it is saved here and restored in finally for the
        // tests that follow.
        Locale locale = Locale.getDefault();
        try {
            login("jmartinez", "7310");
            db.execSql("UPDATE ARTI SET FACTORC = 1, UNIDADBASE = UNIDADM WHERE ARTCOD = 'AZ004'");
            db.execSql("UPDATE CLIE SET CLAT = NULL, CLNG = NULL WHERE CODCLIE = '1004'");
            // The client has no coordinates, so a LAT/LNG pair is stored under the LNGLAT
            // preferences instead.
            RuntimeEnvironment.getApplication().getSharedPreferences("LNGLAT", 0).edit().putString("LAT", "14.07").putString("LNG", "-87.17").commit();
            cartLine("1004", "AZ004", "FARDO", 1, 455, 0);
            // Spanish (Spain) formats decimals with a comma, which the save must still turn into
            // 2.0 and 455.0.
            Locale.setDefault(new Locale("es", "ES"));
            PreviewArt pa = preview(openClient("1004"), "AZ004");
            // With factor 1 and the base unit equal to the sale unit, the spinner offers one unit.
            assertEquals("FARDO|1", pa.unit + "|" + pa.unitSpinner.getCount());
            press(pa, R.id.imageshare);
            assertEquals("FARDO|2.0|455.0", one("SELECT UNIDADM||'|'||QTY||'|'||PRECIO FROM CAR WHERE CODCLIE = '1004'"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    // Job 15.
    @Test
    public void lostSaleIsLoggedWithReasonAndNote() throws Exception {
        login("jmartinez", "7310");
        PreviewArt pa = preview(openClient("1004"), "AZ004");
        type(pa, R.id.note, "Pide otra marca");
        press(pa, R.id.ventas);
        // Item index 1 of the reasons list is stored as "Por Precio".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        assertEquals("Información Guardada.", ShadowToast.getTextOfLatestToast());
        assertTrue(pa.isFinishing());
        // The lost sale is logged with action 'VP' and SYNC 'N', that is, not yet sent.
        assertEquals("1004|AZ004|Por Precio|Pide otra marca|N", one("SELECT CODCLIE||'|'||ARTCOD||'|'||BTRAZON||'|'||BTNOTA||'|'||SYNC FROM BITC WHERE BTACCION = 'VP'"));
    }

    // Job 16 with issue 8's queued photo (PhotoWorker kind 2), and job 17 offline then accepted.
    @Test
    public void articlePhotoIsQueuedAndUploadedWhenTheStandInAnswers() throws Exception {
        login("jmartinez", "7310");
        PreviewArt pa = preview(openClient("1004"), "AR001");
        // The photo menu item exists only once the user's FOTART is 'Y'.
        assertNull("FOTART off", menu(pa).findItem(0x1005));
        db.execSql("UPDATE USER SET FOTART = 'Y'");
        // Rebuilds the options menu so the changed FOTART flag is read again.
        pa.invalidateOptionsMenu();
        idle();
        menu(pa).performIdentifierAction(0x1005, 0);
        ShadowActivity.IntentForResult camera = shadowOf(pa).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 40×30 JPEG is written to camara_articulo.jpg in the cache dir before the camera result
        // is delivered.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pa.getCacheDir(), "camara_articulo.jpg"));

        // With the backend down, the upload fails and the photo stays queued with INTENTOS = 1.
        backend.stop();
        shadowOf(pa).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> "1 foto(s) en cola: se envían al recuperar señal.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AR001|1", one("SELECT ARTCOD||'|'||INTENTOS FROM FOTPEND"));
        File queued = new File(one("SELECT ARCHIVO FROM FOTPEND"));
        assertTrue(queued.length() > 0);

        restartBackend();
        // A fresh home screen is what starts sending the queue again once the backend is back.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count("SELECT * FROM FOTPEND") == 0);
        assertFalse(queued.exists());
        // The backend's log holds the upload's JSON, and the file lands under
        // files/art/pendientes/<artcod>/.
        assertTrue(stand().contains("\"artcod\":\"AR001\",\"coduser\":2,\"archivo\":\"art/pendientes/AR001/" + queued.getName()));
        assertTrue(new File(data.getParentFile(), "files/art/pendientes/AR001/" + queued.getName()).isFile());
    }

    // Job 17: a refusal keeps the queue, its message and a try; the next run sends every photo.
    @Test
    public void photoQueueCountsRefusalsAndSendsEveryPhotoOnceAccepted() throws Exception {
        login("jmartinez", "7310");
        File[] fotos = new File[2];
        for (int i = 0; i < 2; i++) {
            fotos[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "foto" + i + ".jpeg");
            // Three-byte files, enough for a photo to be sent; the content differs per index.
            Files.write(fotos[i].toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            db.execSql("INSERT INTO FOTPEND (ARTCOD, ARCHIVO) VALUES (?, ?)", i == 0 ? "AR001" : "FR002", fotos[i].getPath());
        }
        String imei = one("SELECT PHIMEI FROM USER WHERE LOGIN = 'A'");
        // Changing the device id makes the backend refuse the upload with "equipo no registrado".
        db.execSql("UPDATE USER SET PHIMEI = 'otro'");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> one("SELECT MENSAJE FROM FOTPEND WHERE MENSAJE IS NOT NULL") != null);
        // After the refusal, AR001 has one try and the message, while FR002 was not tried, so the
        // run stops at the first refusal.
        assertEquals("AR001|1|Error: equipo no registrado,FR002|0|", one("SELECT ARTCOD||'|'||INTENTOS||'|'||IFNULL(MENSAJE,'') FROM FOTPEND"));
        assertTrue(fotos[0].exists());

        // Restoring the saved id lets the next home screen send both photos and delete their
        // files.
        db.execSql("UPDATE USER SET PHIMEI = ?", imei);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count("SELECT * FROM FOTPEND") == 0);
        assertFalse(fotos[0].exists() || fotos[1].exists());
        assertTrue(stand().contains("art/pendientes/AR001/foto0.jpeg") && stand().contains("art/pendientes/FR002/foto1.jpeg"));
    }

    // Job 42 as the catalogue uses it, and job 14's images: a row or a preview without its images downloads them.
    @Test
    public void catalogueAndPreviewDownloadMissingArticleImages() throws Exception {
        login("jmartinez", "7310");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File[] local = new File[2];
        String[] names = {"FR002/img1.jpeg", "AR001/img2.jpeg"};
        for (int i = 0; i < 2; i++) {
            // Each image is placed where the backend serves it from, and the app's local copy is
            // deleted so that it must be downloaded.
            File served = new File(data.getParentFile(), "files/art/imgs/" + names[i]);
            served.getParentFile().mkdirs();
            Files.write(served.toPath(), jpeg);
            local[i] = new File(Environment.getDataDirectory(), "data/com.dev.app.sellerone/app_data/imgs/" + names[i]);
            local[i].delete();
        }
        TabDatosCliente tab = openClient("1004");
        row(tab, "FR002");
        // The row for FR002 triggers its image download; the wait ends once all 5 bytes are
        // written.
        waitFor(() -> local[0].length() == jpeg.length);
        assertArrayEquals(jpeg, Files.readAllBytes(local[0].toPath()));
        Path folder = local[0].getParentFile().toPath(); // the app's own: no other user reads or writes it
        // The folder's permissions are applied after the download, so the test waits for the
        // "other" bits to read ---.
        waitFor(() -> perms(folder).endsWith("---"));
        assertEquals("rwx------", perms(folder));
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, ESTATUS) VALUES (9, '2025-05-05 10:00:00', '1004', 'A')");
        // With these order lines, the preview's top list holds FR002 and AZ004 in that order.
        db.execSql("INSERT INTO PEDDET (NPED, FCTLINEA, ARTCOD, UNIDADM, QTY, PRECIO, FCTISV) VALUES (9, 1, 'FR002', 'FARDO', 2, 690, 0), (9, 2, 'AZ004', 'FARDO', 1, 455, 0)");
        PreviewArt pa = preview(tab, "AR001");
        waitFor(() -> local[1].length() == jpeg.length);
        assertArrayEquals(jpeg, Files.readAllBytes(local[1].toPath()));
        // The top list's FR002 row, reused for AZ004 without a picture file, shows none.
        new File(Environment.getDataDirectory(), "data/com.dev.app.sellerone/app_data/imgs/AZ004/img1.jpeg").delete();
        RecyclerView.ViewHolder top = laidOut(pa.topList).findViewHolderForAdapterPosition(0);
        ImageView picture = top.itemView.findViewById(R.id.imgProductImg);
        assertNotNull(picture.getDrawable());
        // Binding the holder from position 0 (FR002, with a picture) to position 1 (AZ004, whose
        // file was just deleted) must clear the old drawable.
        pa.topAdapter.onBindViewHolder(top, 1);
        assertNull(picture.getDrawable());
    }

    /**
     * Returns a form like "rwx------"; the IOException is wrapped as unchecked so the method can
     * be called inside waitFor's lambda.
     */
    private static String perms(Path p) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(p));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
