/*
 * Lists today's orders from PEDENC, joined with client data, and lets the seller finish the route.
 * onCreateView loads the cursor and attaches PedidoCursorAdapter only when BITC holds pending
 * actions; it also starts sending pending invoices. The cursor is kept for the context menu header
 * and closed in onDestroy. The finish-route item checks for pending actions and a network, then
 * asks before sending the day's data through SendPendingDataListener.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Context;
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

import androidx.fragment.app.Fragment;

import com.dev.app.sellerone.Controller.CarritoAdapter;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.PedidoCursorAdapter;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.dev.app.sellerone.listeners.ItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PendingOrdersFragment extends Fragment implements View.OnCreateContextMenuListener{

	public ListView ordersList; 
	public DatabaseHelper database;
	public Cursor pendingCursor;
	public ListView docLinesList; 
	public LayoutInflater layoutInflater;
	
	
	public PendingOrdersFragment(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	 
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 
		inflater.inflate(R.menu.menu_finroute, menu);
	 	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.layout_salesorder, container, false);
		this.layoutInflater = inflater;
		
		ordersList = rootView.findViewById(android.R.id.list); 
		ordersList.setOnCreateContextMenuListener(this);	
		database = DatabaseHelper.getInstance(getActivity());
		  
 		try {
			// Today's orders are matched by a yyyy-MM-dd prefix of FECHA, formatted in the default
			// locale, so any time stored after the date still matches.
			String sql = "SELECT  DISTINCT A.CODCLIE as _id, A.NPED, B.NOMBRE, B.RSOCIAL, A.FECHA, B.CLDIRECC, A.TOTAL,"
					+ " A.FCHENVIO, A.TIPO, A.ESTATUS, A.COMENT, A.SYNC, IFNULL(A.COMENT,'') AS COMENT FROM PEDENC as A"
				    + " INNER JOIN CLIE as B ON A.CODCLIE = B.CODCLIE WHERE "
					+ " A.FECHA LIKE '" + new SimpleDateFormat ("yyyy-MM-dd").format(new Date()) + "%' ORDER BY A.FECHA DESC  ";
			 
			 pendingCursor = database.runCursorQuery(sql);
		
			 if ( pendingCursor == null) {
               Toast.makeText(getActivity(), "No hay datos pendientes.", Toast.LENGTH_LONG).show(); 
				
			}
			 
			// The adapter is set only when BITC has pending actions. Otherwise the list stays
			// empty even if today has orders.
			if(hasPendingTransactions()){
				PedidoCursorAdapter pedidoAdapter = new PedidoCursorAdapter(getActivity(), pendingCursor, false);
				ordersList.setAdapter(pedidoAdapter);
			}    
 		
 		} catch (Exception e) {
			e.printStackTrace();
		}
		
		getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
		
		// ItemClickListener receives this fragment, index 2 and the container.
		ordersList.setOnItemClickListener(new ItemClickListener(this, 2, container));
		
		SellerUtils.sendPendingInvoices(false);
		
		return ordersList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try
		{
			// The cursor stays open until here because the context menu moves and reads it after
			// onCreateView.
			if(pendingCursor != null) {  pendingCursor.close() ; }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	 	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		
		if (item.getItemId() == R.id.action_finRoute2) {
  
			// When nothing is pending in BITC, the route is treated as finished and nothing is
			// sent.
			if (hasPendingTransactions()) {
				
				new ActionDispatcher(getActivity(), MainActivity.instance);
				if (ActionDispatcher.isNetworkAvailable()) {
					
				    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

					alert.setTitle("Finalizar Ruta");
					alert.setMessage("\u00bfDesea enviar la informaci\u00f3n del dia?");
					
					// Not cancellable, so the dialog closes only through yes or no. Yes hands off
					// to SendPendingDataListener with mode 1.
					alert.setCancelable(false);

					alert.setPositiveButton(android.R.string.yes, new SendPendingDataListener(this,1));

					alert.setNegativeButton(android.R.string.no, null);

					alert.create().show(); 
					
				} else {
					Toast.makeText(getActivity(),"No hay conexi\u00f3n, revice su Datos o Wi-Fi.", Toast.LENGTH_LONG).show();
				}
					
			} else {
				 SellerUtils.showRouteFinishedDialog();
			}
			
			return true;

		} else if (item.getItemId()  == android.R.id.home)  {
			
			getActivity().finish();
		}

		return false;
	}
	
	/**
	 * Returns true only when BITC has a row whose btaccion is not 'I' and the CODUSER read at the
	 * cursor's position is non-empty. Any exception yields false.
	 */
	public Boolean hasPendingTransactions() { 
		
		Boolean pending = Boolean.valueOf(false);
		try 
		{
      	String   sql = "SELECT DISTINCT CODUSER,CODCLIE,NPED FROM BITC where btaccion != 'I' ";
      	  
      	  Cursor transactions = database.runCursorQuery(sql); 
          
          if ( transactions != null && transactions.getCount() > 0 ) { 
    		        
        	  if(!transactions.getString(transactions.getColumnIndexOrThrow("CODUSER")).equals("")) {
        		 
        		transactions.close();
        		pending = Boolean.valueOf(true);
        		   
        	  }
          }    
    	    
		} catch (Exception e) {
			e.printStackTrace(); 
		}   
		
		return pending;
	}
	
	/**
	 * Inflates with the inflater saved in onCreateView, so it must run after the view exists. The
	 * lines come from getPedidoDetalle for the order number and client. Aceptar hands off to
	 * SendPendingDataListener with mode 0.
	 */
	public void showDocumentLines (String customer, int docNo, ViewGroup container){
		
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		builderSingle.setTitle("Doc. N\u00b0: " + docNo);  

		View invDetail = layoutInflater.inflate( R.layout.layout_pending_documents, container , false);
		docLinesList = invDetail.findViewById(android.R.id.list);
		builderSingle.setView(invDetail); 
		
		CarritoAdapter adapter = new CarritoAdapter(getActivity(), database.getPedidoDetalle(docNo, customer), customer);
		docLinesList.setAdapter(adapter); 
		
		builderSingle.setPositiveButton("Aceptar", new SendPendingDataListener(this,0));
		
		builderSingle.create().show();
	}
	
	@Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Moves the shared cursor to the long-pressed row, so the header shows that row's client
		// code and order number.
		pendingCursor.moveToPosition(info.position);
 		menu.setHeaderTitle(pendingCursor.getString(pendingCursor.getColumnIndexOrThrow("_id")) + " N\u00b0:" + pendingCursor.getString(pendingCursor.getColumnIndexOrThrow("NPED")));
	}	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		int itemId = item.getItemId();
		// These context menu items are consumed without further action.
		return itemId == 503 || itemId == 505 || itemId == 554;
	}

}
