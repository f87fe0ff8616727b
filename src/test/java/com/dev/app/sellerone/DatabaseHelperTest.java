/*
 * Exercises DatabaseHelper directly on a Robolectric application context, with no screen involved.
 * Each test seeds tables with raw SQL through execSql and then checks the helper's query and save
 * methods. A new helper is built before every test, and the tests expect empty tables at the
 * start: getMaxNped begins at 0, and another client's cart is empty. The line factory builds
 * Carrito objects that serve as cart lines, as order headers and as order lines.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Model.Carrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules the selling jobs rest on, through DatabaseHelper on the app's own schema. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Built with the constructor rather than getInstance, so each test holds its own helper
        // object.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds one Carrito with unit 'UND'. The article may be null, as for an order header, and
     * quantity and price are set as given.
     */
    private static Carrito line(String client, String art, double qty, double price) {
        Carrito c = new Carrito();
        c.setClavecl(client);
        c.setArtcod(art);
        c.setUnidadm("UND");
        c.setCantidad(qty);
        c.setPrecio(price);
        return c;
    }

    @Test
    public void priceAndMinimumQuantityOfAnArticle() {
        // A1 has two price-list rows: list 1 at 10 with minimum 1, and list 2 at 9 with minimum
        // 12. B2 only shows that another article's rows stay out of A1's results.
        db.execSql("INSERT INTO LSTPR (CODLST, ARTCOD, PRECIO, CANTMIN, ARTISV) VALUES (1, 'A1', 10, 1, 0.15), (2, 'A1', 9, 12, 0.15), (1, 'B2', 5, 1, 0)");
        assertArrayEquals(new String[]{"10.0", "9.0"}, db.getPrecios("A1"));
        // The minimum is found by article and price together, so price 9.0 picks the list 2 row
        // and yields 12.
        assertEquals(12, db.getCantMin("A1", 9.0), 0);
        assertTrue(db.checkPrice("A1", 10.0));
        // 9.5 matches none of A1's listed prices, so checkPrice answers false.
        assertFalse(db.checkPrice("A1", 9.5));
        assertEquals(0.15, db.getIsv("A1"), 1e-9);
        // An article with no price rows gives an empty array, not null.
        assertEquals(0, db.getPrecios("ZZ").length);
    }

    @Test
    public void nextOrderNumberComesFromOrdersAndTheUsersLastNumber() {
        assertEquals(0, db.getMaxNped());
        db.execSql("INSERT INTO USER (CODUSER, USERN, ULTNUM, LOGIN) VALUES (1, 'ana', 41, 'A'), (2, 'luis', 90, 'I')");
        db.execSql("INSERT INTO PEDENC (NPED, CODCLIE, ESTATUS) VALUES (38, 'C1', 'A'), (40, 'C2', 'C')");
        // The highest NPED counts whatever its ESTATUS: 40 belongs to the order with status 'C'.
        assertEquals(40, db.getMaxNped());
        // The answer is 41, the ULTNUM of the row with LOGIN 'A', and not the larger 90, so no
        // maximum is taken across users.
        assertEquals(41, db.getUltimoNumero());
    }

    @Test
    public void orderIsSavedWithItsLines() {
        // ARTI supplies the descriptions that getPedidoDetalle attaches to each line.
        db.execSql("INSERT INTO ARTI (ARTCOD, ARTDES) VALUES ('A1', 'Arroz 1 lb'), ('A2', 'Frijol 1 lb')");
        Carrito head = line("C1", null, 0, 0);
        head.setNfactura(7);
        head.setFecha("2026-12-16 10:00:00");
        head.setEstatus("A");
        db.savePedido(head);
        for (int i = 1; i <= 2; i++) {
            Carrito l = line("C1", "A" + i, i * 2, 10);
            l.setNfactura(7);
            l.setNlinea(i);
            db.insertPedidoDetalle(l);
        }
        ArrayList<Carrito> lines = db.getPedidoDetalle(7, "C1");
        assertEquals(2, lines.size());
        // Index 1 is the second line saved, A2, with its ARTI description.
        assertEquals("Frijol 1 lb", lines.get(1).getArtdes());
        assertEquals(40.0, lines.get(1).getTotal(), 0);
        // The check is by day, so a date without a time matches the stored timestamp of that day.
        assertTrue(db.existsPedidoOnDate("C1", "2026-12-16"));
        // A client with no order on that day yields an empty string rather than null.
        assertEquals("", db.getClienteCodeFromPedido("C2", "2026-12-16"));
    }

    @Test
    public void clientsOfAWeekdayOnTheUsersRoute() {
        // VLU and VMA flag Monday and Tuesday visits. C3 is on route R2 and C4 is inactive, so on
        // R1 for Monday only C1 qualifies.
        db.execSql("INSERT INTO CLIE (CODCLIE, NOMBRE, RSOCIAL, RUTA, ESTATUS, VLU, VMA) VALUES"
                + " ('C1', 'Ana', 'Pulperia Ana', 'R1', 'A', 1, 0), ('C2', 'Beto', 'Abarroteria Beto', 'R1', 'A', 0, 1),"
                + " ('C3', 'Caro', 'Tienda Caro', 'R2', 'A', 1, 0), ('C4', 'Dora', 'Bodega Dora', 'R1', 'I', 1, 0)");
        Cursor monday = db.queryClientes(null, "LUNES", "R1", null);
        assertEquals(1, monday.getCount());
        // The cursor comes back already on its first row, so getString(0) reads it without a move
        // call.
        assertEquals("C1", monday.getString(0));
        // With a search text the weekday stops filtering: C2 is not a Monday client, yet its
        // RSOCIAL matches 'ABARRO' despite the different case.
        Cursor search = db.queryClientes("ABARRO", "LUNES", "R1", null);
        assertEquals(1, search.getCount());
        assertEquals("C2", search.getString(0));
        // A day with no matching client gives null, not an empty cursor.
        assertNull(db.queryClientes(null, "DOMINGO", "R1", null));
    }

    @Test
    public void cartLineIsSavedThenReplaced() {
        // Cart lines are keyed by client and article. The third save, for A1, replaces the first
        // instead of adding a row, which leaves two lines.
        db.saveCarrito(line("C1", "A1", 2, 10), "N");
        db.saveCarrito(line("C1", "A2", 1, 5), "N");
        db.saveCarrito(line("C1", "A1", 6, 9), "N");
        ArrayList<Carrito> cart = db.getCarrito("C1");
        assertEquals(2, cart.size());
        // The cart's order is not fixed, so A1 is located by its code.
        Carrito a1 = "A1".equals(cart.get(0).getArtcod()) ? cart.get(0) : cart.get(1);
        assertEquals(6.0, a1.getCantidad(), 0);
        assertEquals(9.0, a1.getPrecio(), 0);
        // Carts are kept per client, so C2 sees none of C1's lines.
        assertEquals(0, db.getCarrito("C2").size());
    }
}
