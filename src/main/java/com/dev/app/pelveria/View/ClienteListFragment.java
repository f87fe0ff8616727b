package com.dev.app.sellerone.View;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.PedidoCursorAdapter;
import com.dev.app.sellerone.R;

import j.g1_2;

/**
 * Fragment listing the clients that are not synchronized yet, with a context
 * menu to edit them in {@link NuevoCliente}.
 */
public class ClienteListFragment extends androidx.fragment.app.q_2 {

	public Cursor cursor;
	public ListView listView;

	@Override
	public void A(Bundle savedInstanceState) {
		super.A(savedInstanceState);
		X();
	}

	@Override
	public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.client_list, container, false);
		listView = (ListView) view.findViewById(android.R.id.list);

		DatabaseHelper database = DatabaseHelper.getInstance(m());


		// Only clients with SYNC 'N' are listed. CODCLIE is also returned as _id, and the context
		// menu reads the client code through that alias.
		String query = "SELECT CODCLIE as _id, SYNC, CODCLIE, NOMBRE, RSOCIAL, CLBARRIO, CLDIRECC, CLPOBLA, CLESTADO, CLTELEFONO, CLTELEFONOC, EMAIL, CLCEDULA, CLRTN, CLSEGM, LSTPRE, CLFECHA, ESTATUS FROM CLIE WHERE SYNC = 'N'; ";
		cursor = database.runCursorQuery(query);

		PedidoCursorAdapter listAdapter = new PedidoCursorAdapter(m(), cursor, true);

		listView.setAdapter(listAdapter);
		listView.setOnCreateContextMenuListener(this);

		// Assign onItemClickListener to the list items
		listView.setOnItemClickListener(new g1_2(1, this));

		return listView;
	}

	@Override
	public boolean J(MenuItem item) {
		int menuItemId = item.getItemId();
		if (menuItemId == R.id.accion_guardar_pedido) {
			return true;
		} else if (menuItemId == android.R.id.home) {
			m().finish();
		}
		return false;
	}

	@Override
	public void B(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The shared cursor is moved to the long-pressed row before reading. z moves it again,
		// because the cursor may have moved in between.
		cursor.moveToPosition(info.position);

		menu.setHeaderTitle("Cliente: " + cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		// Item id 552 must match the case handled in z.
		menu.add(0, 552, 0, 2131886164);
	}

	@Override
	public boolean z(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		cursor.moveToPosition(info.position);
		switch (item.getItemId()) {
			case 552:
				Toast.makeText(m(), "Modificando.", Toast.LENGTH_SHORT).show();
				a0(new Intent(m(), NuevoCliente.class).putExtra("CODCLIE", cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
				// Ir a la siguiente pantalla a editar informacion del cliente
				m().onBackPressed();
				return true;
		}
		return false;
	}
}
