/*
 * Base for the day-job tests. login opens MainActivity with the intent from logIn and waits until
 * the first sync has filled MOTIVOS. order writes an order straight into PEDDET, PEDENC and BITC.
 * login must run before order, because order uses db and the USER row with LOGIN 'A' that the
 * login leaves behind.
 */
package com.dev.app.sellerone;

import static org.robolectric.Shadows.shadowOf;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.View.MainActivity;

import org.robolectric.Robolectric;

/** Jobs of issue 16 start from a seller logged in through Login against the stand-in, after the first full sync. */
public abstract class DayJobsBase extends AppTest {
    protected MainActivity home;
    protected DatabaseHelper db;

    protected void login(String user, String password) throws Exception {
        home = Robolectric.buildActivity(MainActivity.class, logIn(user, password)).setup().get();
        db = DatabaseHelper.getInstance(home);
        // runCursorQuery returns null for an empty result, so a non-null answer means the synced
        // catalogue has arrived.
        waitFor(() -> db.runCursorQuery("SELECT * FROM MOTIVOS") != null);
    }

    /** An order of the session user as SaveOrderClickListener leaves it: header, lines (artcod, qty, price) and its BITC 'P'. */
    protected void order(int nped, String fecha, String codclie, String estatus, Object... lines) {
        double total = 0;
        // lines is read in triples of article code, quantity and price. A length that is not a
        // multiple of 3 fails with an index error.
        for (int i = 0; i < lines.length; i += 3) {
            db.execSql("INSERT INTO PEDDET (NPED, FCTLINEA, ARTCOD, UNIDADM, QTY, PRECIO, DESCU, FCTISV, COMENT) VALUES (?,?,?,'UND',?,?,0,0,'')",
                    nped, i / 3 + 1, lines[i], lines[i + 1], lines[i + 2]);
            // The total is the sum of qty × price, for example 2 × 540 + 1 × 455 = 1535. It is
            // stored as both TBRUTO and TOTAL, with zero tax and discount.
            total += ((Number) lines[i + 1]).doubleValue() * ((Number) lines[i + 2]).doubleValue();
        }
        // The client name and the user come from a join on CLIE and the logged-in USER. If the
        // client code is missing, the SELECT yields no row and no header is written.
        db.execSql("INSERT INTO PEDENC (NPED, REFE, FECHA, CODCLIE, NOMBRE, TIPO, ESTATUS, FCHENVIO, TBRUTO, TISV, TDESC, TOTAL, CODUSER, USERN, SYNC, TF, COMENT)"
                + " SELECT ?, 0, ?, ?, C.NOMBRE, 'Contado', ?, ?, ?, 0, 0, ?, U.CODUSER, U.USERN, 'N', '', '' FROM CLIE AS C, USER AS U WHERE C.CODCLIE = ? AND U.LOGIN = 'A'",
                nped, fecha, codclie, estatus, fecha, total, total, codclie);
        // The BITC action 'P' carries the same total and is left unsynced ('N'), like the header.
        db.execSql("INSERT INTO BITC (CODUSER, CODCLIE, NPED, BTFECHA, BTACCION, BTRAZON, TOTAL, SYNC) SELECT CODUSER, ?, ?, ?, 'P', 'VENTA', ?, 'N' FROM USER WHERE LOGIN = 'A'",
                codclie, nped, fecha, total);
    }
}
