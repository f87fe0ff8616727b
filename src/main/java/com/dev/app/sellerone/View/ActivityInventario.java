/*
 * Inventory screen that lists active articles with their stock and the quantity sold. The list
 * comes from one SQL query whose category, HAVING clause and ORDER BY vary, and each load binds a
 * new SimpleCursorAdapter to the list. The menu opens single-choice dialogs. Their listeners
 * receive this activity, the option labels and a kind number, 0 for sorting and 1 for category.
 * categoryCursor lives on the activity and is closed before the next category dialog is built.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

/**
 * Stock of the listed articles (ARTI) with what was sold of each (PEDDET of orders not cancelled).
 * The menu sorts by stock or keeps the unsold ones, and filters by category.
 */
public class ActivityInventario extends AppCompatActivity {

    /**
     * Position in the sort dialog. The default of 0 matches onCreate's first query, which shows
     * the highest stock first.
     */
    public int sortOrder = 0;
    public String selectedCategory = "TODOS";
    public Cursor categoryCursor;
    public ListView listView;
    public DatabaseHelper database;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate because a theme must be in place before any
        // views are created.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Inventario");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(android.R.id.list);
        database = DatabaseHelper.getInstance(this);
        runQuery("", "ORDER BY A.ARTINV DESC");
    }

    @Override
    public final void onResume() {
        // Runs every time the screen comes back to the foreground, not only when it is created.
        SellerUtils.checkLicense(this);
        super.onResume();
    }

    // "TODOS" keeps every category.
    public Cursor loadInventory(String category, String having, String orderBy) {
        // The LEFT JOIN keeps articles that have no sales, and IFNULL turns their missing sum into
        // 0. Only lines of orders whose status is not C are counted. ARTCOD is aliased _id because
        // SimpleCursorAdapter requires that column. having and orderBy are appended as raw SQL
        // text and must be complete clauses or empty. For example, article 10 "Pan" with ARTINV 5
        // and lines of 2 and 1 gives "10 - Pan" and "Inv.: 5   Venta: 3".
        return database.runCursorQuery("SELECT A.ARTCOD AS _id, A.ARTCOD || ' - ' || A.ARTDES AS NOMBRE,"
                + " 'Inv.: ' || A.ARTINV || '   Venta: ' || IFNULL(SUM(B.QTY), 0) AS DETALLE, IFNULL(SUM(B.QTY), 0) AS VENTA"
                + " FROM ARTI AS A LEFT JOIN PEDDET AS B ON A.ARTCOD = B.ARTCOD AND B.NPED IN (SELECT NPED FROM PEDENC WHERE ESTATUS != 'C')"
                + " WHERE A.ESTATUS = 'A' AND (? = 'TODOS' OR A.CATEGO = ?) GROUP BY A.ARTCOD " + having + " " + orderBy, category, category);
    }

    public void runQuery(String having, String orderBy) {
        showInventory(loadInventory(selectedCategory, having, orderBy));
    }

    /**
     * Replaces the whole adapter on each call. simple_list_item_2 shows NOMBRE above DETALLE.
     */
    public void showInventory(Cursor cursor) {
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{"NOMBRE", "DETALLE"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "Ordenar");
        menu.add(0, 2, 0, "Categoria");
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (item.getItemId() == 1) {
            // The positions are the sortOrder values InventoryDialogListener runs.
            String[] orders = {"Mayor inventario", "Menor inventario", "Sin venta"};
            builder.setTitle("Ordenar");
            // The dialog preselects the current sortOrder.
            builder.setSingleChoiceItems(orders, sortOrder, new InventoryChoiceListener(this, orders, 0));
            builder.setPositiveButton(android.R.string.yes, new InventoryDialogListener(this, 0));
            builder.create().show();
            return true;
        } else if (item.getItemId() == 2) {
            // Closes the cursor from the previous time this dialog was opened, so only the latest
            // one stays open.
            if (categoryCursor != null) {
                categoryCursor.close();
            }
            categoryCursor = database.runCursorQuery("SELECT DISTINCT CATEGO FROM ARTI ORDER BY CATEGO ");
            String[] categories = new String[categoryCursor == null ? 1 : categoryCursor.getCount() + 1];
            categories[0] = "TODOS";
            for (int i = 1; i < categories.length; i++) {
                categoryCursor.moveToPosition(i - 1);
                categories[i] = categoryCursor.getString(0);
            }
            builder.setTitle("Categoria de Artículos");
            // -1 means no category is preselected.
            builder.setSingleChoiceItems(categories, -1, new InventoryChoiceListener(this, categories, 1));
            builder.setPositiveButton(android.R.string.yes, new InventoryDialogListener(this, 1));
            builder.create().show();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Home finishes the screen and still falls through to the superclass handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
