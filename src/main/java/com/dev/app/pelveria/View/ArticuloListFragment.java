package com.dev.app.sellerone.View;

import android.app.Activity;
import android.app.AlertDialog;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.CartItemAdapter;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.journeyapps.barcodescanner.CaptureActivity;

import com.dev.app.sellerone.handlers.ActionDispatcher;

import j.G1_2;
import j.i1_2;

import java.util.Collection;
import java.util.Map;

/**
 * Fragment listing the articles available for the selected client, with text
 * search, category filter and barcode scan.
 */
public class ArticuloListFragment extends androidx.fragment.app.q_2 implements i1_2 {
	public Cursor articleCursor;
	public RecyclerView recyclerView;
	public LayoutAnimationController layoutAnimation;
	public DatabaseHelper database;
	public CartItemAdapter adapter;
	public Cursor categoryCursor;
	public String searchText;
	public Boolean inventoryOnly = false;
	public TextView emptyText;
	public Boolean searching = false;
	public SwipeRefreshLayout refreshLayout;
	public String[] clientData;
	public q2.a_2 scanner;

	@Override
	public void A(Bundle savedInstanceState) {
		super.A(savedInstanceState);
		X();

		// Client detail
		BaseBundle args = this.h;
		if (args != null) {
			// Setting the data of the selected client.
			clientData = args.getStringArray("datosclie");
		}
		// The 15-slot default keeps clientData[0] readable. With that null, String.valueOf gives
		// "null", so the cart join looks for client code 'null'.
		if (clientData == null) {
			clientData = new String[15];
		}

		// Barcode scanner
		scanner = new q2.a_2(m());
		scanner.b = this;
		scanner.d = q2.a_2.g;
		scanner.a("SCAN_ORIENTATION_LOCKED", true);
		scanner.e = CaptureActivityPortrait.class;
		scanner.a("SCAN_CAMERA_ID", 0);
		scanner.a("BEEP_ENABLED", true);
		scanner.a("CAMERA_FLASH_ON", true);
		scanner.a("BARCODE_IMAGE_ENABLED", true);

		database = DatabaseHelper.getInstance(m());

		new ActionDispatcher(m(), m());
		Boolean locationEnabled = ActionDispatcher.isLocationEnabled();
		if (!locationEnabled) {
			new ActionDispatcher(m(), m()).askToEnableLocation();
		}
	}

	@Override
	public void B(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.filter_main, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

		if (searchView != null) {
			searchView.setQueryHint("Buscar por...");
            searchView.setOnQueryTextListener(this);
		}
	}

	@Override
	public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.article_list, container, false);
		recyclerView = v.findViewById(R.id.recycler_view);
		emptyText = v.findViewById(2131296570);

		// Get the value of the preference
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(o());
		// When the preference is unset, only articles with ARTINV > 0 are listed.
		inventoryOnly = pref.getBoolean("artinve", true);

		if (SellerUtils.isAirplaneModeOn(m())) {
			SellerUtils.showNoConnectionDialog(m());
		}

		new ActionDispatcher(o(), m());
		Boolean locationEnabled = ActionDispatcher.isLocationEnabled();
		if (!locationEnabled) {
			new ActionDispatcher(o(), m()).askToEnableLocation();
		}

		try {
			// Animation for RecyclerView
			layoutAnimation = AnimationUtils.loadLayoutAnimation(m(), R.anim.layout_animation_fall_down);
			recyclerView.setLayoutAnimation(layoutAnimation);
			recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
			refreshLayout = v.findViewById(R.id.swiperefresh);
			refreshLayout.setColorSchemeResources(R.color.blue);
			refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
			refreshLayout.setOnRefreshListener(new ActionDispatcher(10, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

    @Override
    public void L() {
        super.L();
        try {
            m().getSharedPreferences("User", 0).getString("TIPO", "");
            // Loading runs on its own thread on every call.
            new Thread(new ActionRunnable(this, 0)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void D() {
        super.D();
		try {
			if (articleCursor != null) {
				articleCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    @Override
    public boolean J(MenuItem item) {
        int id = item.getItemId();
		if (id == R.id.action_filter) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(m());
				Cursor cursor = database.runCursorQuery("SELECT DISTINCT CATEGO FROM ARTI ORDER BY CATEGO ");
				categoryCursor = cursor;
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
				// searchText is cleared before the dialog. Unless a choice sets it, the positive
				// button then searches with an empty text.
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

			scanner.a("PROMPT_MESSAGE", "Escanea un código de barra.");
			// CaptureActivity is used only when no capture screen was set. The setup in A sets the
			// portrait one.
			if (scanner.e == null) {
				scanner.e = CaptureActivity.class;
			}
			Activity activity = scanner.a;
			Intent intent = new Intent(activity, scanner.e);
			intent.setAction("com.google.zxing.client.android.SCAN");
			// Limit the scan to the configured barcode formats
			if (scanner.d != null) {
				// Formats are joined with commas, so ["X", "Y"] is sent as "X,Y".
				StringBuilder formats = new StringBuilder();
				for (String format : (Collection<String>) scanner.d) {
					if (formats.length() > 0) {
						formats.append(',');
					}
					formats.append(format);
				}
				intent.putExtra("SCAN_FORMATS", formats.toString());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// Pass the scanner options as extras of their own type
			for (Object option : scanner.c.entrySet()) {
				Map.Entry entry = (Map.Entry) option;
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				if (value instanceof Integer) {
					intent.putExtra(key, (Integer) value);
				} else if (value instanceof Long) {
					intent.putExtra(key, (Long) value);
				} else if (value instanceof Boolean) {
					intent.putExtra(key, (Boolean) value);
				} else if (value instanceof Double) {
					intent.putExtra(key, (Double) value);
				} else if (value instanceof Float) {
					intent.putExtra(key, (Float) value);
				} else if (value instanceof Bundle) {
					intent.putExtra(key, (Bundle) value);
				} else if (value instanceof int[]) {
					intent.putExtra(key, (int[]) value);
				} else if (value instanceof long[]) {
					intent.putExtra(key, (long[]) value);
				} else if (value instanceof boolean[]) {
					intent.putExtra(key, (boolean[]) value);
				} else if (value instanceof double[]) {
					intent.putExtra(key, (double[]) value);
				} else if (value instanceof float[]) {
					intent.putExtra(key, (float[]) value);
				} else if (value instanceof String[]) {
					intent.putExtra(key, (String[]) value);
				} else {
					intent.putExtra(key, value.toString());
				}
			}
			androidx.fragment.app.q_2 fragment = scanner.b;
			int requestCode = scanner.f;
			// Starting the scan from the fragment sends the result back to w in this fragment
			// rather than to the activity.
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		}
        // Returns false even when a menu action was handled.
        return false;
    }

	public void loadAllArticles() {
		try {
			String inventoryStock = "";

			if (inventoryOnly) {
				inventoryStock = " AND A.ARTINV > 0 ";
			}
			// Cart rows are joined only for this client. An article not in the cart gets CANCAR 0,
			// so articles already in the cart sort first.
			String query = "SELECT DISTINCT A.ARTCOD, A.ARTNM, A.ARTDES,  A.UNIDADM, A.ARTINV, IFNULL(A.ARTTRAN,0) AS ARTTRAN, A.CODBAR1,  IFNULL(A.RATING,0) AS RATING , A.FACTORC, A.ARTIMG, IFNULL(C.QTY, 0) AS CANCAR, IFNULL(C.NPED,0) AS NPED, IFNULL(C.PRECIO, 0.0) AS PRECIOCAR,  IFNULL(C.REFE ,'0') AS REFE  FROM ARTI AS A  LEFT JOIN CAR AS C ON A.ARTCOD = C.ARTCOD AND C.CODCLIE = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientData[0])) + " LEFT JOIN CLIE AS D ON C.CODCLIE = D.CODCLIE  WHERE A.ESTATUS = 'A' " + inventoryStock + "   ORDER BY CANCAR DESC, A.RATING DESC, A.ARTCOD";
			articleCursor = database.runCursorQuery(query);

			// A null cursor is reported as missing inventory, and the list is emptied.
			if (articleCursor == null) {
				Toast.makeText(m(), "No tiene inventario, actualice.", Toast.LENGTH_LONG).show();
				if (adapter != null) {
					adapter = null;
					recyclerView.setAdapter(null);
				}
			} else {
				adapter = new CartItemAdapter(m(), articleCursor, clientData[0]);
				recyclerView.setAdapter(adapter);
				emptyText.setText("Todas las Categorias");

				searching = false;
				adapter.clickListener = new ArticlePreviewClickListener(this, 0);
			}
			// Only this full reload stops the swipe-refresh indicator.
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
			// ARTCOD matches as a prefix, ARTDES and CATEGO as substrings, and CODBAR1 only as an
			// exact value, so a scanned barcode finds its article. An empty text turns the
			// patterns into '%', which lists every active article.
			String query = "SELECT DISTINCT A.ARTCOD, A.ARTNM, A.ARTDES,  A.UNIDADM, A.ARTINV, IFNULL(A.ARTTRAN,0) AS ARTTRAN, A.CODBAR1,  IFNULL(A.RATING,0) AS RATING , A.FACTORC, A.ARTIMG, IFNULL(C.QTY, 0) AS CANCAR, IFNULL(C.NPED,0) AS NPED,  IFNULL(C.PRECIO, 0.0) AS PRECIOCAR,  IFNULL(C.REFE ,'0') AS REFE  FROM ARTI AS A  LEFT JOIN CAR AS C ON A.ARTCOD = C.ARTCOD AND C.CODCLIE = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientData[0])) + " LEFT JOIN CLIE AS D ON C.CODCLIE = D.CODCLIE WHERE  A.ESTATUS = 'A' AND (A.ARTCOD LIKE '" + safeText + "%' or A.ARTDES LIKE '%" + safeText + "%' or A.CATEGO LIKE '%" + safeText + "%' or A.CODBAR1 = '" + safeText + "' ) " + inventoryStock + " ORDER BY A.RATING DESC, A.ARTCOD ";
			articleCursor = database.runCursorQuery(query);

			if (articleCursor == null) {
				searching = false;
			}

			if (articleCursor != null) {
				adapter = new CartItemAdapter(m(), articleCursor, clientData[0]);
				recyclerView.setAdapter(adapter);
				emptyText.setText(searchText);

				searching = false;
				adapter.clickListener = new ArticlePreviewClickListener(this, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void w(int requestCode, int resultCode, Intent data) {
		G1_2 result = q2.a_2.b(requestCode, resultCode, data);

		if (result != null) {
			// A null text means the scan was cancelled. An empty text is ignored. Scanned text is
			// trimmed but not upper-cased before searching.
			if (result.b == null) {
				Toast.makeText(o(), "Cancelado", Toast.LENGTH_SHORT).show();
				searching = false;
			} else if (!result.b.toString().equals("")) {
				searchArticles(result.b.toString().trim());
				Toast.makeText(o(), result.b.toString(), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Results the scanner helper does not recognise go to the default handler.
			super.w(requestCode, resultCode, data);
		}
	}

	@Override
	public void e(String s) {
		// An empty query is ignored, so clearing the box keeps the last results. Typed text is
		// upper-cased before searching.
		if (!s.equals("")) {
			String filterText = s.toUpperCase();
			searchArticles(filterText);
		}
	}

	@Override
	public void k(String s) {
		// Same rule as e: empty text is skipped and other text is upper-cased.
		if (!s.equals("")) {
			String filterText = s.toUpperCase();
			searchArticles(filterText);
		}
	}
}
