/*
 * Lists the active articles for the client whose code is clientData[0], each joined with that
 * client's cart row so quantity, order number, price and reference show beside it. loadAllArticles
 * and searchArticles each build a query, close the cursor held by the current CartItemAdapter and
 * install a new adapter over the new cursor, sharing articleCursor, searchText and searching.
 * Typed search text, a scanned barcode and the category dialog (through FilterDialogListener
 * reading searchText) all end in one of these two methods. inventoryOnly, read from preferences in
 * onCreateView, adds a stock filter to both queries.
 */
package com.dev.app.sellerone.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.BaseBundle;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.CartItemAdapter;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Fragment listing the articles available for the selected client, with text
 * search, category filter and barcode scan.
 */
public class ArticuloListFragment extends Fragment implements SearchView.OnQueryTextListener {
	public Cursor articleCursor;
	public RecyclerView recyclerView;
	public LayoutAnimationController layoutAnimation;
	public DatabaseHelper database;
	public CartItemAdapter adapter;
	public Cursor categoryCursor;
	/**
	 * Category label for the filter dialog: cleared when the dialog opens, read by
	 * FilterDialogListener on confirm, and shown in emptyText after a search.
	 */
	public String searchText;
	/**
	 * When true, both queries keep only rows with ARTINV above zero; onCreateView replaces it with
	 * the artinve preference.
	 */
	public Boolean inventoryOnly = false;
	public TextView emptyText;
	/**
	 * Set when a scan starts and cleared when the scan is cancelled or a query result is
	 * installed.
	 */
	public Boolean searching = false;
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Client record passed in as datosclie; only element 0, the client code, is used here.
	 */
	public String[] clientData;
	public IntentIntegrator scanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Client detail
		BaseBundle args = getArguments();
		if (args != null) {
			// Setting the data of the selected client.
			clientData = args.getStringArray("datosclie");
		}
		if (clientData == null) {
			// With no arguments, a 15-slot array of nulls keeps clientData[0] readable, and
			// String.valueOf then turns that null into the text null inside the queries.
			clientData = new String[15];
		}

		// Barcode scanner
		scanner = IntentIntegrator.forSupportFragment(this);
		scanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
		scanner.addExtra("SCAN_ORIENTATION_LOCKED", true);
		scanner.setCaptureActivity(CaptureActivityPortrait.class);
		scanner.addExtra("SCAN_CAMERA_ID", 0);
		scanner.addExtra("BEEP_ENABLED", true);
		scanner.addExtra("CAMERA_FLASH_ON", true);
		scanner.addExtra("BARCODE_IMAGE_ENABLED", true);

		database = DatabaseHelper.getInstance(getActivity());

		new ActionDispatcher(getActivity(), getActivity());
		Boolean locationEnabled = ActionDispatcher.isLocationEnabled();
		if (!locationEnabled) {
			new ActionDispatcher(getActivity(), getActivity()).showLocationDisabledDialog();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.filter_main, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

		if (searchView != null) {
			searchView.setQueryHint("Buscar por...");
            searchView.setOnQueryTextListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.article_list, container, false);
		recyclerView = view.findViewById(R.id.recycler_view);
		emptyText = view.findViewById(R.id.tvEmpty);

		// Get the value of the preference
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Defaults to true, so the stock filter is on until the preference is turned off.
		inventoryOnly = pref.getBoolean("artinve", true);

		if (SellerUtils.isAirplaneModeOn(getActivity())) {
			SellerUtils.showNoConnectionDialog(getActivity());
		}

		new ActionDispatcher(getContext(), getActivity());
		Boolean locationEnabled = ActionDispatcher.isLocationEnabled();
		if (!locationEnabled) {
			new ActionDispatcher(getContext(), getActivity()).showLocationDisabledDialog();
		}

		try {
			// Animation for RecyclerView
			layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
			recyclerView.setLayoutAnimation(layoutAnimation);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			refreshLayout = view.findViewById(R.id.swiperefresh);
			refreshLayout.setColorSchemeResources(R.color.blue);
			refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
			// Pull-to-refresh goes to an ActionDispatcher built with code 10; loadAllArticles
			// turns the spinner off again.
			refreshLayout.setOnRefreshListener(new ActionDispatcher(10, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        try {
            getActivity().getSharedPreferences("User", Context.MODE_PRIVATE).getString("TIPO", "");
            new Thread(new ActionRunnable(this, 0)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		try {
			if (articleCursor != null) {
				articleCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
		if (id == R.id.action_filter) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Kept in a field so the dismiss listener, which gets this fragment, can reach it.
				categoryCursor = database.runCursorQuery("SELECT DISTINCT CATEGO FROM ARTI ORDER BY CATEGO ");
				String[] categories = {};
				if (categoryCursor != null) {
					categories = new String[categoryCursor.getCount() + 1];

					for (int i = 0; i < categoryCursor.getCount(); i++) {
						categoryCursor.moveToPosition(i);
						categories[0] = "TODOS";
						categories[i + 1] = categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("CATEGO"));
					}
				}
				builder.setTitle("Categoria de Artículos");
				// Cleared so that pressing OK with no choice sends an empty string to
				// searchArticles, whose LIKE '%' patterns then match every active article.
				searchText = "";

				builder.setSingleChoiceItems(categories, -1, new ActionClickListener(this, categories, 3));

				builder.setPositiveButton(android.R.string.yes, new FilterDialogListener(0, this));
				AlertDialog alertDialog = builder.create();

				alertDialog.setOnDismissListener(new CursorCloseOnDismissListener(this));

				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Barcode search
		if (id == R.id.action_scan) {
			searching = true;

			scanner.addExtra("PROMPT_MESSAGE", "Escanea un código de barra.");
			scanner.initiateScan();
		}
        // Returning false lets the activity and other fragments still handle the item after it is
        // acted on here.
        return false;
    }

	public void loadAllArticles() {
		try {
			String inventoryStock = "";

			if (inventoryOnly) {
				inventoryStock = " AND A.ARTINV > 0 ";
			}
			// The client filter sits in the LEFT JOIN's ON clause, so articles with no cart row
			// for this client still appear, with IFNULL giving zero quantity and price. Ordering
			// puts articles already in the cart first (CANCAR DESC), then sorts by rating and
			// code. sqlEscapeString quotes the client code.
			String query = "SELECT DISTINCT A.ARTCOD, A.ARTNM, A.ARTDES,  A.UNIDADM, A.ARTINV, IFNULL(A.ARTTRAN,0) AS ARTTRAN, A.CODBAR1,  IFNULL(A.RATING,0) AS RATING , A.FACTORC, A.ARTIMG, IFNULL(C.QTY, 0) AS CANCAR, IFNULL(C.NPED,0) AS NPED, IFNULL(C.PRECIO, 0.0) AS PRECIOCAR,  IFNULL(C.REFE ,'0') AS REFE  FROM ARTI AS A  LEFT JOIN CAR AS C ON A.ARTCOD = C.ARTCOD AND C.CODCLIE = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientData[0])) + " LEFT JOIN CLIE AS D ON C.CODCLIE = D.CODCLIE  WHERE A.ESTATUS = 'A' " + inventoryStock + "   ORDER BY CANCAR DESC, A.RATING DESC, A.ARTCOD";
			// The old adapter's cursor is closed before the new query runs, even if that query
			// then returns null.
			if (adapter != null && adapter.cursor != null) adapter.cursor.close();
			articleCursor = database.runCursorQuery(query);

			// A null cursor is reported as missing inventory and the list is emptied.
			if (articleCursor == null) {
				Toast.makeText(getActivity(), "No tiene inventario, actualice.", Toast.LENGTH_LONG).show();
				if (adapter != null) {
					adapter = null;
					recyclerView.setAdapter(null);
				}
			} else {
				adapter = new CartItemAdapter(getActivity(), articleCursor, clientData[0]);
				recyclerView.setAdapter(adapter);
				emptyText.setText("Todas las Categorias");

				searching = false;
				// The full list uses click code 0; searchArticles uses 1.
				adapter.clickListener = new ArticlePreviewClickListener(this, 0);
			}
			refreshLayout.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void searchArticles(String filterText) {
		try {
			String inventoryStock = "";

			if (inventoryOnly) {
				inventoryStock = " AND A.ARTINV > 0 ";
			}
			// Escape quotes so the search text stays inside the SQL literals
			String safeText = filterText == null ? null : filterText.replace("'", "''");
			// Matches a code prefix, a substring of description or category, or the exact barcode:
			// "AB" gives ARTCOD LIKE 'AB%' and ARTDES LIKE '%AB%'. Unlike loadAllArticles, this
			// query does not move cart items to the top.
			String query = "SELECT DISTINCT A.ARTCOD, A.ARTNM, A.ARTDES,  A.UNIDADM, A.ARTINV, IFNULL(A.ARTTRAN,0) AS ARTTRAN, A.CODBAR1,  IFNULL(A.RATING,0) AS RATING , A.FACTORC, A.ARTIMG, IFNULL(C.QTY, 0) AS CANCAR, IFNULL(C.NPED,0) AS NPED,  IFNULL(C.PRECIO, 0.0) AS PRECIOCAR,  IFNULL(C.REFE ,'0') AS REFE  FROM ARTI AS A  LEFT JOIN CAR AS C ON A.ARTCOD = C.ARTCOD AND C.CODCLIE = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientData[0])) + " LEFT JOIN CLIE AS D ON C.CODCLIE = D.CODCLIE WHERE  A.ESTATUS = 'A' AND (A.ARTCOD LIKE '" + safeText + "%' or A.ARTDES LIKE '%" + safeText + "%' or A.CATEGO LIKE '%" + safeText + "%' or A.CODBAR1 = '" + safeText + "' ) " + inventoryStock + " ORDER BY A.RATING DESC, A.ARTCOD ";
			articleCursor = database.runCursorQuery(query);

			// On a null result the current adapter and list stay as they were.
			if (articleCursor == null) {
				searching = false;
			}

			if (articleCursor != null) {
				// The previous cursor is closed only after the new query has succeeded.
				if (adapter != null && adapter.cursor != null) adapter.cursor.close();
				adapter = new CartItemAdapter(getActivity(), articleCursor, clientData[0]);
				recyclerView.setAdapter(adapter);
				// Shows searchText, the category label, rather than filterText, so a typed search
				// keeps the last category text.
				emptyText.setText(searchText);

				searching = false;
				adapter.clickListener = new ArticlePreviewClickListener(this, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns null for requests that did not come from the scanner; those go to super.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		if (result != null) {
			if (result.getContents() == null) {
				Toast.makeText(getContext(), "Cancelado", Toast.LENGTH_SHORT).show();
				searching = false;
			} else if (!result.getContents().toString().equals("")) {
				// The barcode is trimmed before it is compared with CODBAR1; the toast shows it as
				// it was read.
				searchArticles(result.getContents().toString().trim());
				Toast.makeText(getContext(), result.getContents().toString(), Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Each keystroke reruns the query; clearing the box to empty does not reload the full
		// list.
		if (!newText.equals("")) {
			// Upper-cased before matching, e.g. "ab12" becomes "AB12".
			String filterText = newText.toUpperCase();
			searchArticles(filterText);
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Same rule as onQueryTextChange: empty text is skipped and other text is upper-cased.
		if (!query.equals("")) {
			String filterText = query.toUpperCase();
			searchArticles(filterText);
		}
		return false;
	}
}
