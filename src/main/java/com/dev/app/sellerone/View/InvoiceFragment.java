/*
 * Shows one client's cart as an invoice: it loads the client's Carrito rows through
 * DatabaseHelper, lists them, totals them, and lets the user save or cancel the document from the
 * options menu. The clientData array supplies values by index: the client code (0), a date range
 * (2 and 3), a reference default (5), credit values (10 and 13) and the payment condition (14).
 * onCreate and onCreateView both call reloadCart, which clears a cart whose linked PEDENC order is
 * not dated today. The first cart row's invoice number then decides whether an existing document
 * is being edited or a new number is taken. updateTotals recomputes the summary after loading and
 * after each row removal. showSaveDialog hands the final save to SaveOrderClickListener, and
 * CancelDialogClickListener handles the other dialog buttons by action code.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.Controller.CarritoAdapter;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.Model.Carrito;

import com.dev.app.sellerone.handlers.ActionDispatcher;

import com.dev.app.sellerone.listeners.ItemClickListener;
import com.dev.app.sellerone.listeners.PaymentTypeSelectedListener;
import com.dev.app.sellerone.util.DateUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InvoiceFragment extends androidx.fragment.app.Fragment implements View.OnCreateContextMenuListener {

	public ListView cartListView;

	/**
	 * Running sums rebuilt by updateTotals; grandTotal also drives the credit check and the logged
	 * total, while taxableTotal is only filled there.
	 */
	public Double subtotal, taxTotal, grandTotal, discountTotal, taxableTotal;
	/**
	 * Raw list of Carrito rows, replaced on each reloadCart call.
	 */
	public ArrayList cartItems;
	public CarritoAdapter cartAdapter;
	public DecimalFormat moneyFormat = null;

	public static final DecimalFormatSymbols US_SYMBOLS = new DecimalFormatSymbols(Locale.US);
	/**
	 * Fixed two-decimal pattern with US symbols, so the text has a dot as decimal separator and no
	 * grouping, which Double.parseDouble in logBitacora can read back.
	 */
	public final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00", US_SYMBOLS);

	public int invoiceNumber;
	public String saleType;

	public Carrito currentCart;

	public DatabaseHelper database;

	public String paymentType = "CC";
	/**
	 * True when the first cart row already carries a nonzero invoice number, meaning the cart
	 * belongs to a stored order.
	 */
	public boolean invoiceExists = false;

	public EditText referenceField;
	public EditText amountField;
	public EditText noteField;

	public TextView clientNameView;
	public TextView clientCodeView;
	public TextView dateView;
	public TextView dateRangeView;
	public TextView itemCountView;
	public TextView subtotalView;
	public TextView taxView;
	public TextView discountView;
	public TextView totalView;
	public TextView invoiceNumberView;

	public Spinner paymentSpinner;

	/**
	 * Indexed directly by onCreate, onCreateView and the menu handlers; with the no-argument
	 * constructor it stays null, and the try blocks in the lifecycle methods catch the resulting
	 * exception.
	 */
	public String[] clientData;

	/**
	 * Public no-argument constructor that the framework uses when it recreates the fragment;
	 * clientData is not set on this path.
	 */
	public InvoiceFragment(){}

	public InvoiceFragment(String[] clientData){
		this.clientData = clientData;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enables onCreateOptionsMenu and onOptionsItemSelected for the save and cancel actions.
		setHasOptionsMenu(true);
		try {
			cartItems = new ArrayList();

			database = DatabaseHelper.getInstance(getActivity());
			// reloadCart runs before the size check, so a cart from another day is already cleared
			// when invoiceExists is decided.
			reloadCart();

			if (cartItems.size() > 0) {
				cartAdapter = new CarritoAdapter(getActivity(), cartItems, clientData[0]);
				invoiceExists = ((Carrito) cartItems.get(0)).getNfactura() != 0;
			}

			SharedPreferences prefs = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
			// An empty TIPO never equals "VentaDirecta", so it skips the numbering check and sends
			// saves through the connection check.
			saleType = prefs.getString("TIPO", "");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_cart, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = null;

		try {

			rootView = inflater.inflate(R.layout.fragment_cart_list, container,
					false);

			itemCountView = rootView.findViewById(R.id.txtCantidad);
			subtotalView = rootView.findViewById(R.id.txtSubTotal);
			totalView = rootView.findViewById(R.id.txtTotal);
			taxView = rootView.findViewById(R.id.txtImpuesto);
			discountView = rootView.findViewById(R.id.txtDesc);

			clientCodeView = rootView.findViewById(R.id.txtCodClie);
			invoiceNumberView = rootView.findViewById(R.id.txtNodoc);
			dateRangeView = rootView.findViewById(R.id.txtRangoFechas);

			// Get Listview from XML
			cartListView = rootView.findViewById(android.R.id.list);

			// Totals start at zero before updateTotals fills them from the adapter.
			subtotal = 0.00;
			taxTotal = 0.00;
			grandTotal = 0.00;
			discountTotal = 0.00;

			cartListView.setOnCreateContextMenuListener(this);

			clientCodeView.setText(clientData[0]);
			dateRangeView.setText(clientData[2] + "/" + clientData[3]);

			// Reads the cart again so the list reflects rows changed since onCreate.
			reloadCart();

			if (cartItems.size() > 0) {
				cartAdapter = new CarritoAdapter(getActivity(), cartItems, clientData[0]);
				invoiceExists = ((Carrito) cartItems.get(0)).getNfactura() != 0;
			}

			// The adapter is built even for an empty cart, so the list, the menu handlers and
			// updateTotals always have one to count from.
			cartAdapter = new CarritoAdapter(getActivity(), cartItems, clientData[0]);
			cartListView.setAdapter(cartAdapter);

			cartListView.setOnItemClickListener(new ItemClickListener(2, this));


			// A new document takes the next number after the larger of getMaxNped and
			// getUltimoNumero: max 120 with last 118 gives 121, and max 118 with last 120 also
			// gives 121.
			if (!invoiceExists) {
				if (database.getMaxNped() <= database.getUltimoNumero()) {
					invoiceNumber = database.getUltimoNumero() + 1;
				} else {
					invoiceNumber = database.getMaxNped() + 1;
				}
			}

			// An existing document keeps the number stored on its first cart row.
			if (invoiceExists) {
				invoiceNumber = ((Carrito) cartItems.get(0)).getNfactura();
			}

			invoiceNumberView.setText("N°: " + invoiceNumber);
			updateTotals();

			// Numbering range and date limits are checked only for direct sales.
			if(saleType.equals("VentaDirecta")){
				checkNumeration(invoiceNumber);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	//Menu
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_save_invoice) {
			if (cartAdapter.getCount() > 0) {
				if (saleType.equals("VentaDirecta")) {
					// Credit clients ("CR") are checked against available credit, computed as the
					// limit in clientData[10] minus the balance in clientData[13]; blank or "null"
					// strings leave those values at 0.
					if (clientData[14].equals("CR")) {
						double limiteCredito = 0, saldo = 0, creditoDisponible = 0;
						boolean parseError = false;
						String limiteCreditoStr = clientData[10] == null ? "" : clientData[10].trim();// credito
						String saldoStr = clientData[13] == null ? "" : clientData[13].trim();

						try {
							if (limiteCreditoStr.length() > 0 && !limiteCreditoStr.equalsIgnoreCase("null")) {
								limiteCredito = Double.parseDouble(limiteCreditoStr);
								if (saldoStr.length() > 0 && !saldoStr.equalsIgnoreCase("null")) {
									saldo = Double.parseDouble(saldoStr);
								}
								// Example: a limit of 5000 and a balance of 4200 leave 800
								// available, so a grandTotal of 950 shows the limit alert and a
								// total of 700 opens the save dialog.
								creditoDisponible = limiteCredito - saldo;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							parseError = true;
						}

						// A number that cannot be parsed blocks saving; the alert has no follow-up
						// action.
						if (parseError) {
							new AlertDialog.Builder(getActivity()).setTitle("Limite de Crédito")
									.setMessage("No se pudo leer el límite de crédito o el saldo del cliente. Sincronice los clientes o contacte con administración antes de guardar.")
									.setCancelable(false).setPositiveButton("Aceptar", null).show();
						} else if (grandTotal > creditoDisponible && limiteCredito > 0) {
							new AlertDialog.Builder(getActivity()).setTitle("Limite de Crédito")
									.setMessage("Se ha excedido el limite de crédito (" + clientData[10] + ") del cliente, saldo vencido (" + clientData[13] + "), contacte con admininstración.")
									.setCancelable(false).setPositiveButton("Aceptar", new CancelDialogClickListener(this, 0)).show();
						} else {
							showSaveDialog();
						}
					} else {
						showSaveDialog();
					}
				} else {
					// Sales other than direct ones need mobile data or Wi-Fi on and airplane mode off
					// before the save dialog opens.
					if (!SellerUtils.isMobileDataEnabled(getActivity())) {
						SellerUtils.showNoConnectionDialog(getActivity());
					} else if (SellerUtils.isAirplaneModeOn(getActivity())) {
						SellerUtils.showNoConnectionDialog(getActivity());
					} else {
						showSaveDialog();
					}
				}
			}

			// For an empty cart nothing opens and only the toast is shown.
			if (cartAdapter.getCount() == 0) {
				Toast.makeText(getActivity(), "Ingrese información.",
						Toast.LENGTH_LONG).show();
			}

			return true;
		}

		if (id == R.id.action_cancel_invoice) {

			// Confirming sends action 2 to CancelDialogClickListener, and declining sends action
			// 3.
			if (cartAdapter.getCount() > 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getActivity());
				dialog.setCancelable(false);
				dialog.setTitle("Cancelar Documento.");
				dialog.setMessage("¿Seguro desea cancelar este documento?");
				dialog.setPositiveButton("Aceptar",
						new CancelDialogClickListener(this, 2));
				dialog.setNegativeButton("Cancelar",
						new CancelDialogClickListener(this, 3));

				AlertDialog alert = dialog.create();
				alert.show();
			}

			if (cartAdapter.getCount() == 0) {
				Toast.makeText(getActivity(), "No hay información.", Toast.LENGTH_LONG).show();
			}

			return true;
		}

		return false;
	}

	@Override
	public final void onResume() {

		try {
			if (!SellerUtils.isAutoTimeEnabled(getContext()))
				SellerUtils.showAutoTimeWarning(getActivity());

			// The instance is not kept; it is created just before the static isNetworkAvailable
			// check.
			new ActionDispatcher(getContext(), getActivity());

			if (ActionDispatcher.isNetworkAvailable()) {
				SellerUtils.syncSystemData(false, "SYNC", false);
			}

			if (!SellerUtils.isMobileDataEnabled(getActivity())) {
				SellerUtils.showNoConnectionDialog(getActivity());
			}

			// The empty branch means only an enabled airplane mode shows the dialog here.
			if (!SellerUtils.isAirplaneModeOn(getActivity())) {

			} else {
				SellerUtils.showNoConnectionDialog(getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	/**
	 * Recomputes every total from the adapter rows and writes them to the summary views.
	 */
	public final void updateTotals() {
		try {
			taxTotal = 0.00;
			subtotal = 0.00;
			grandTotal = 0.00;
			discountTotal = 0.00;
			taxableTotal = 0.00;

			for (int i = 0; i < cartAdapter.getCount(); i++) {
				double qty = ((Carrito) cartAdapter.getItem(i)).getCantidad();
				double price = ((Carrito) cartAdapter.getItem(i)).getPrecio();
				double taxRate = ((Carrito) cartAdapter.getItem(i)).getisv();
				double discount = ((Carrito) cartAdapter.getItem(i)).getDescu();

				// getisv is treated as a per-unit tax amount contained in the price. Example:
				// price 115, getisv 15, quantity 2 and getDescu 10 give a subtotal of 200, tax of
				// 30, and a row total of 200 - 10 + 30 = 220.
				double netPrice = price - taxRate;
				double itemTax = taxRate * qty;
				taxTotal += itemTax;

				// The taxable base counts only rows that carry tax.
				if (itemTax > 0) {
					taxableTotal += netPrice*qty;
				}

				double itemSubtotal = netPrice * qty;
				// getDescu is added once per row as an amount, not multiplied by quantity.
				discountTotal += discount;
				subtotal += itemSubtotal;
				grandTotal += itemSubtotal - discount + itemTax;

			}

			// "L " is a literal prefix in the pattern, and US symbols give comma grouping and a
			// dot for decimals.
			moneyFormat = new DecimalFormat("L #,##0.00", US_SYMBOLS);

			itemCountView.setText("Items: " + cartAdapter.getCount());
			subtotalView.setText(moneyFormat.format(subtotal));
			discountView.setText(moneyFormat.format(discountTotal));
			taxView.setText(moneyFormat.format(taxTotal));
			totalView.setText(moneyFormat.format(grandTotal));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//verificar numeracion y fecha limite (USER.FECHALMT)
	public final void checkNumeration(int invoiceNumber) {
		DateFormat dft;
		int maxvalor;
		Date fechaHoy = null;
		Date fechaInicio = null;

		// HASTA is the highest invoice number allowed, and FECHALMT is compared as a yyyy-MM-dd
		// date.
		Cursor c = database.runCursorQuery("SELECT FECHALMT, DESDE, HASTA FROM USER WHERE LOGIN = 'A';");

		String lastDate = c.getString(c.getColumnIndexOrThrow("FECHALMT"));

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		String date = DateUtils.format(sdf1);

		dft = new SimpleDateFormat("yyyy-MM-dd");

		try {

			maxvalor = c.getInt(c.getColumnIndexOrThrow("HASTA"));

			// Above HASTA the limit alert (action 4) appears, and within 30 numbers of it a
			// warning (action 5) appears. Example: with HASTA at 500, number 475 leaves 25 and
			// triggers the warning, while 501 triggers the limit alert.
			if (invoiceNumber > maxvalor) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setCancelable(false);
				dialog.setTitle("LIMITE DE NUMERACIÓN.");
				dialog.setMessage("Se ha alcanzado el limite de numeración de facturación, necesita actualizar la numeración.");
				dialog.setPositiveButton("Aceptar", new CancelDialogClickListener(this, 4));

				dialog.create().show();
			} else {
				if (maxvalor - invoiceNumber <= 30) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setCancelable(false);
					dialog.setTitle("LIMITE DE NUMERACIÓN.");
					dialog.setMessage("La numeración de facturación, esta por terminar, solicite mas numeración.");
					dialog.setPositiveButton("Aceptar", new CancelDialogClickListener(this, 5));

					dialog.create().show();
				}
			}

			// Both values are parsed with yyyy-MM-dd, so the comparisons below work at day
			// precision and ignore time of day.
			fechaHoy = dft.parse(date);
			fechaInicio = dft.parse(lastDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A limit date already passed shows the limit alert (action 6). Otherwise a warning
		// (action 7) appears when today plus 5 days reaches the limit: a limit 3 or 5 days ahead
		// warns, while a limit 6 days ahead does not.
		if (fechaHoy.compareTo(fechaInicio) > 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setCancelable(false);
			dialog.setTitle("FECHA LIMITE.");
			dialog.setMessage("Se ha alcanzado la fecha limite de facturación, necesita actualizar la numeración.");
			dialog.setPositiveButton("Aceptar", new CancelDialogClickListener(this, 6));

			dialog.create().show();
		} else {

			try {
				Calendar c1 = Calendar.getInstance();
				dft = new SimpleDateFormat("yyyy-MM-dd");

				c1.setTime(dft.parse(date));

				SimpleDateFormat fecha1 = new SimpleDateFormat("EEEE");

				c1.add(Calendar.DATE, +5);
				Date fecha2 = new Date(c1.getTimeInMillis());

				dft = new SimpleDateFormat("yyyy-MM-dd");

				String dt = dft.format(fecha2);

				try {
					fechaHoy = dft.parse(dt);
					fechaInicio = dft.parse(lastDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (fechaHoy.compareTo(fechaInicio) >= 0) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setCancelable(false);
					dialog.setTitle("FECHA LIMITE.");
					dialog.setMessage("La fecha limite de facturación esta por terminar, necesita actualizar la numeración.");
					dialog.setPositiveButton("Aceptar", new CancelDialogClickListener(this, 7));

					dialog.create().show();
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the save dialog: it fills the client, date range and reference fields, offers the
	 * payment types, and wires the positive button after the dialog is shown.
	 */
	public final void showSaveDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();

			builder.setTitle("Guardar");
			builder.setCancelable(false);
			View dialogLayout = inflater.inflate(R.layout.dialog_save_invoice, null);

			LinearLayout backIcon = dialogLayout.findViewById(R.id.backBtnContainer);

			clientNameView = dialogLayout.findViewById(R.id.txtClientName);
			dateView = dialogLayout.findViewById(R.id.txtDoc);
			referenceField = dialogLayout.findViewById(R.id.textodialogtf);
			amountField = dialogLayout.findViewById(R.id.textodialogCantidad);
			noteField = dialogLayout.findViewById(R.id.textoNota);
			paymentSpinner = dialogLayout.findViewById(R.id.spinnerTipoPago);

			// Recomputed before the dialog opens, so grandTotal and the total views match the
			// current cart.
			updateTotals();
			// Credit clients can pick credit or cash; all other clients get cash only.
			String[] paymentOptions = clientData[14].equals("CR") ? new String[]{"Crédito", "Contado"} : new String[]{"Contado"};

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, paymentOptions);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			paymentSpinner.setAdapter(spinnerAdapter);
			paymentSpinner.setOnItemSelectedListener(new PaymentTypeSelectedListener(2, this));


			clientNameView.setText(" " + clientCodeView.getText().toString());
			dateView.setText(" " + dateRangeView.getText().toString());

			// The default reference comes from clientData[5], or is empty when the array is too
			// short or the entry is null or empty.
			String tf = clientData != null && clientData.length > 5
					&& clientData[5] != null && !clientData[5].isEmpty()
					? clientData[5]
					: "";

			// For an existing order, the TF value stored in PEDENC is used when it is not null or
			// empty; otherwise the client default is used.
			if (invoiceExists) {
				Cursor cursor = database.runCursorQuery(
						"SELECT TF FROM PEDENC WHERE NPED = " + invoiceNumber
				);
				if (cursor != null) {
					String tfPedido = cursor.getString(cursor.getColumnIndexOrThrow("TF"));
					cursor.close();
					referenceField.setText(tfPedido != null && !tfPedido.isEmpty() ? tfPedido : tf);
				} else {
					referenceField.setText(tf);
				}
			} else {
				referenceField.setText(tf);
			}

			// A null listener plus a listener set later on the shown button keeps AlertDialog from
			// closing on tap, so the dialog stays open unless SaveOrderClickListener, which
			// receives it, closes it.
			builder.setPositiveButton("Guardar", null);
			builder.setNegativeButton("Cancelar", new CancelDialogClickListener(this, 1));

			builder.setView(dialogLayout);

			final AlertDialog dialog = builder.create();
			dialog.show();

			// getButton returns the button only after show() has built the dialog.
			Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

			saveButton.setOnClickListener(new SaveOrderClickListener(this, dialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the client's cart, and when its first row points to an order, checks that order's
	 * FECHA in PEDENC against today's date.
	 */
	public final void reloadCart() {

		cartItems = database.getCarrito(clientData[0]);

		if (cartItems.size() > 0) {
			int nfac = ((Carrito) cartItems.get(0)).getNfactura();
			if (nfac != 0) {
				// the pending order is kept only when it was created today
				boolean sameDay = false;
				String today = DateUtils.format(new SimpleDateFormat("yyyy-MM-dd"));
				String query = DateUtils.concat("SELECT FECHA FROM PEDENC WHERE NPED = ", nfac);
				Cursor cursor = null;
				try {
					cursor = database.getReadableDatabase().rawQuery(query, null);
					if (cursor.moveToFirst()) {
						String fecha = cursor.getString(cursor.getColumnIndexOrThrow("FECHA"));
						// Only the first 10 characters are compared, so a FECHA with a time part
						// still matches. A missing row, a null or short value, or a query error
						// leaves sameDay false and clears the cart.
						sameDay = fecha != null && fecha.length() >= 10 && fecha.substring(0, 10).equals(today);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (!sameDay) {

					// Quotes in the client code are doubled so the SQL string literal stays valid.
					database.execSql(
							"DELETE FROM CAR WHERE CODCLIE = '"
									+ String.valueOf(clientData[0]).replace("'", "''") + "'");

					// reload cart to reset state
					cartItems = database.getCarrito(clientData[0]);
				}
			}
		}

	}


	/**
	 * Writes one log entry with action "P" for this document, marked "N" for sync. It records the
	 * active user's code, the client, the total rounded to two decimals, the stored LNGLAT
	 * coordinates and the battery level.
	 */
	public final void logBitacora() {
		try{
			Bitacora log = new Bitacora();

			SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDateandTime = dft.format(new Date());

			DatabaseHelper database = DatabaseHelper.getInstance(getActivity());

			Cursor cursor = database.runCursorQuery("SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI FROM USER WHERE LOGIN = 'A';");

			SharedPreferences shared = getActivity().getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
			// The GPS date falls back to the current time when FCH is missing or empty.
			String fecha = (shared.getString("FCH", "").equals("") || shared.getString("FCH", "") == null) ? currentDateandTime: shared.getString("FCH", "");

			log.setCODUSER(cursor.getInt(cursor.getColumnIndexOrThrow("CODUSER")));
			log.setBtaccion("P");
			log.setArtcod("");
			log.setNpedido(invoiceNumber);
			log.setCODCLIE(clientCodeView.getText().toString());
			log.setBtfecha(currentDateandTime);
			log.setBtrazon("");
			log.setBtnota("");
			// Formatting and then parsing rounds grandTotal to two decimals; for example, 220.456
			// becomes 220.46.
			log.setTotal(Double.parseDouble(twoDecimalFormat.format(grandTotal)));
			log.setBtlatitud(shared.getString("LAT", ""));
			log.setBtlongitud(shared.getString("LNG", ""));
			log.setFechagps(fecha);
			log.setSync("N");
			log.setBatery(SellerUtils.getBatteryLevel(getContext()));
			database.insertBitacora(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The header shows the article code and description of the long-pressed row.
		menu.setHeaderTitle(((Carrito) cartAdapter
				.getItem(adapterMenuInfo.position))
				.getArtcod()
				+ "/"
				+ ((Carrito) cartAdapter.getItem(adapterMenuInfo.position)).getArtdes());
		// Id 554 must match the delete case handled in onContextItemSelected().
		menu.add(0, 554, 0, R.string.ctxmenu_eliminar);

	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		DecimalFormat df = new DecimalFormat("L #,###.00", US_SYMBOLS);

		switch (item.getItemId()) {
			// Item 551 does nothing but is still reported as handled.
			case 551: {

			}
			break;
			case 554: {
				// Removes the row from CAR by article code (quotes doubled) and client code
				// (passed as an argument), then from the adapter, and recomputes the totals.
				String query = "DELETE FROM CAR WHERE ARTCOD = "
						+ "'"
						+ String.valueOf(((Carrito) cartAdapter.getItem(menuInfo.position))
						.getArtcod()).replace("'", "''") + "'";
				database.execSql(query + " AND CODCLIE = ?", clientData[0]);
				cartAdapter.remove(cartAdapter
						.getItem(menuInfo.position));
				updateTotals();
			}
			break;
			default:
				return false;
		}
		return true;
	}
}
