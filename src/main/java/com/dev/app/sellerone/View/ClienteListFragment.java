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

/**
 * Fragment listing the clients that are not synchronized yet, with a context
 * menu to edit them in {@link NuevoCliente}.
 */
public class ClienteListFragment extends androidx.fragment.app.Fragment {

	public Cursor cursor;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.client_list, container, false);
		listView = view.findViewById(android.R.id.list);

		DatabaseHelper database = DatabaseHelper.getInstance(getActivity());


		// Only clients with SYNC 'N' are listed. CODCLIE is also returned as _id, and the context
		// menu reads the client code through that alias.
		String query = "SELECT CODCLIE as _id, SYNC, CODCLIE, NOMBRE, RSOCIAL, CLBARRIO, CLDIRECC, CLPOBLA, CLESTADO, CLTELEFONO, CLTELEFONOC, EMAIL, CLCEDULA, CLRTN, CLSEGM, LSTPRE, CLFECHA, ESTATUS FROM CLIE WHERE SYNC = 'N'; ";
		cursor = database.runCursorQuery(query);

		PedidoCursorAdapter listAdapter = new PedidoCursorAdapter(getActivity(), cursor, true);

		listView.setAdapter(listAdapter);
		listView.setOnCreateContextMenuListener(this);

		// Assign onItemClickListener to the list items
		listView.setOnItemClickListener((parent, row, position, id) -> {
			// Opens the tapped client in NuevoCliente for editing, as the context menu does.
			cursor.moveToPosition(position);
			startActivity(new Intent(getActivity(), NuevoCliente.class).putExtra("CODCLIE", cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
		});

		return listView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		if (menuItemId == R.id.accion_guardar_pedido) {
			return true;
		} else if (menuItemId == android.R.id.home) {
			getActivity().finish();
		}
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The shared cursor is moved to the long-pressed row before reading. onContextItemSelected moves it again,
		// because the cursor may have moved in between.
		cursor.moveToPosition(info.position);

		menu.setHeaderTitle("Cliente: " + cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		// Item id 552 must match the case handled in onContextItemSelected.
		menu.add(Menu.NONE, 552, Menu.NONE, R.string.ctxmenu_modificar);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		cursor.moveToPosition(info.position);
		switch (item.getItemId()) {
			case 552:
				Toast.makeText(getActivity(), "Modificando.", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), NuevoCliente.class).putExtra("CODCLIE", cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
				// Ir a la siguiente pantalla a editar informacion del cliente
				getActivity().onBackPressed();
				return true;
		}
		return false;
	}
}
