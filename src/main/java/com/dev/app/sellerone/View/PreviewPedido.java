/*
 * Opens a saved order from the extras cli (client code) and npe (order number as text) and lists
 * its lines with CarritoAdapter. The copy menu item reads that order's lines again, priced from a
 * price list, writes each one to the cart through saveCarrito and opens TabDatosPedidos with the
 * client record from arycli.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dev.app.sellerone.Controller.CarritoAdapter;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.R;

import java.util.ArrayList;

/**
 * Shows the lines of a saved order and lets them be copied to the cart.
 */
public class PreviewPedido extends AppCompatActivity {
    public ListView listView;
    public String clientCode;
    public String[] clientData;
    public int orderNumber;
    public DatabaseHelper database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Determine saved theme
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);

		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

        listView = findViewById(android.R.id.list);

        clientCode = getIntent().getStringExtra("cli");
        try {
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric npe, so
            // the screen closes before anything else is shown.
            orderNumber = Integer.parseInt(getIntent().getStringExtra("npe"));
        } catch (NumberFormatException ignored) {
            Toast.makeText(this, "No se pudo abrir el documento.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        clientData = getIntent().getStringArrayExtra("arycli");

        toolbar.setTitle("Doc. N°: " + orderNumber);

        // Without cli the list stays empty while the title still shows the number.
        if (clientCode != null) {
            try {
                database = DatabaseHelper.getInstance(this);
                ArrayList<Carrito> lineas = database.getPedidoDetalle(orderNumber, clientCode);
                CarritoAdapter adapter = new CarritoAdapter(this, lineas, clientCode);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.preview_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.copiar_pedido) {

			// Copiar este pedido al carrito.

			database = DatabaseHelper.getInstance(this);
			// Price and tax rate come from LSTPR, not from the order. The list code is LISTABASE
			// of the USER row with LOGIN 'A', or 1 when that value is null. Order lines with no
			// row in that list are dropped by the INNER JOIN.
			String query = "SELECT A.CODCLIE, B.ARTCOD, B.UNIDADM, B.QTY, C.PRECIO, C.ARTISV, A.SYNC " +
					"FROM  PEDENC as A " +
					"INNER JOIN PEDDET as B ON A.NPED = B.NPED " +
					"INNER JOIN LSTPR AS C ON B.ARTCOD = C.ARTCOD AND C.CODLST = (SELECT IFNULL(LISTABASE,1) FROM USER WHERE LOGIN='A') " +
					" WHERE A.CODCLIE = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientCode)) + " AND A.NPED = " + orderNumber + " ";
			Cursor cursor = database.runCursorQuery(query);
			// One Carrito is reused: each row overwrites every field set below before its save.
			Carrito cartitem = new Carrito();

			if (cursor != null) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					double precio = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIO"));
					int cantidad = cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
					double isv = cursor.getDouble(cursor.getColumnIndexOrThrow("ARTISV"));

					// Calculando montos
					double montoIsv = (isv / 100 * (precio * cantidad));

					cartitem.setClavecl(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE")));
					cartitem.setArtcod(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
					cartitem.setUnidadm(cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM")));
					cartitem.setCantidad(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
					cartitem.setPrecio(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIO")));
					cartitem.setisv(montoIsv);
					// Discount is reset to zero for the copied lines.
					cartitem.setDescu(0.0);
					database.saveCarrito(cartitem, "N");
				}

				// TabDatosPedidos opens only when the query returned a cursor.
				Intent intent = new Intent(this, TabDatosPedidos.class);
				intent.putExtra("cliecod", clientData);
				startActivity(intent);
			}
			// Shown whether or not a cursor came back.
			Toast.makeText(this, "Copiado.", Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
