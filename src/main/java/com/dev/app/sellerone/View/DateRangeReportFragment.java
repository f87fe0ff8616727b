/*
 * Shows a sales report for a date range as a list, built with SQL over the local order tables and
 * narrowed by an optional code prefix. The `mode` field must be set before onCreateView, which
 * reads it. It decides which fields can be edited and which query runs: "D" sums order lines per
 * article, "G" sums order headers per client, and "C" lists today's route clients that have no
 * BITC row. Two date pickers fill the dd-MM-yyyy fields. The search menu item checks them with
 * validateDates, rewrites them as yyyy-MM-dd and binds the cursor to ReportCursorAdapter. For
 * modes other than "C" and "VP" it also adds up the TOTAL column into the footer label.
 */
package com.dev.app.sellerone.View;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.ReportCursorAdapter;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

import com.dev.app.sellerone.util.DateUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateRangeReportFragment extends Fragment implements android.view.View.OnClickListener{

	/**
	 * Created in onCreate and used by validateDates to parse both fields. The US locale keeps the
	 * digits ASCII, so the fixed-position substrings in onOptionsItemSelected line up.
	 */
	public SimpleDateFormat dateFormat;
	public EditText fromDateField;
	public EditText toDateField;
	public EditText clientFilter;
	public DatePickerDialog toDatePicker;
	public DatePickerDialog fromDatePicker; 
	/**
	 * Holds the cursor from the latest search. It stays null until a query runs.
	 */
	public Cursor results = null;
	public ListView resultList;
	public TextView totalLabel;
	/**
	 * Report kind, compared against "L", "C", "D", "G" and "VP". It must be non-null before
	 * onCreateView, which calls equals on it.
	 */
	public String mode;
	
	public DateRangeReportFragment(){}
	
	// The parameter is not used.
	public DateRangeReportFragment(int i){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
	}
	 
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 
		inflater.inflate(R.menu.menu_dates, menu);
	 	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.layout_datesreport, container, false);
		
		resultList = rootView.findViewById(android.R.id.list);	 
		
		// This local format shadows the field; like it, it writes US digits, which validateDates and the search read.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US); 
		String dateCurrent = DateUtils.format(dateFormat) ;
		
		fromDateField = rootView.findViewById(R.id.editext1);
		fromDateField.setInputType(InputType.TYPE_NULL);
		fromDateField.requestFocus();
		
		toDateField = rootView.findViewById(R.id.edittext2);
		toDateField.setInputType(InputType.TYPE_NULL);
		
		clientFilter = rootView.findViewById(R.id.etxcodclie);
		totalLabel =  rootView.findViewById(R.id.totalLabel);
	
		// In "L" and "C" only the start date stays editable. The end date and the code filter are
		// disabled.
		if((mode.equals("L") || mode.equals("C"))) { 
			  
			  toDateField.setEnabled(false);
			  clientFilter.setEnabled(false);
			  fromDateField.setVisibility(View.VISIBLE);
				
		  } else {
			  
			    toDateField.setVisibility(View.VISIBLE);
				fromDateField.setVisibility(View.VISIBLE);
				clientFilter.setVisibility(View.VISIBLE);
		  }
		  
		 	 
		// Both fields start at today's date, so a search made without picking any date covers only
		// the current day.
		fromDateField.setText(dateCurrent);
		toDateField.setText(dateCurrent);
			
		fromDateField.setOnClickListener(this);
		toDateField.setOnClickListener(this);
				 
		Calendar calendar = Calendar.getInstance();
				
		// Each picker gets its own DateRangePickerListener, built with this fragment and an index:
		// 0 for the from picker, 1 for the to picker. Both open at the device's current date.
		fromDatePicker = new DatePickerDialog(getActivity(), new DateRangePickerListener(this,0),calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		toDatePicker = new DatePickerDialog(getActivity(), new DateRangePickerListener(this,1),calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
	
		return rootView;
	}
		 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  
		DatabaseHelper database;
		
		if (item.getItemId() == R.id.i_searchdates) {
			
			// A null result means the range is usable. Each field is then cut by fixed positions
			// (day 0-2, month 3-5, year 6-10) and rebuilt as yyyy-MM-dd, so it compares as text
			// against FECHA.
			if (validateDates() == null) {
				 
				database = DatabaseHelper.getInstance(getActivity());
				 
				String fromDay = fromDateField.getText().toString().trim().substring(0, 2);
				String fromMonth = fromDateField.getText().toString().trim().substring(3, 5);
				String fromYear = fromDateField.getText().toString().trim().substring(6, 10);
						
				final String dateFrom = fromYear + "-" + fromMonth + "-" + fromDay;
						
				String toDay = toDateField.getText().toString().trim().substring(0, 2);
				String toMonth = toDateField.getText().toString().trim().substring(3, 5);
				String toYear = toDateField.getText().toString().trim().substring(6, 10);
						
				// FECHA carries the time of day, so the to date runs to the end of that day.
				final String dateTo  = toYear + "-" + toMonth + "-" + toDay + " 23:59:59";
					
				totalLabel.setText("");
				
				// There is no default branch. A mode without a case here, such as "L", leaves
				// results as the last search set it (null at first).
				switch (mode) {
					
					case "D":
						
						// In "D" each row is one article, with its summed line amounts (price
						// times quantity plus FCTISV) and its count of order lines. Orders with
						// status 'C' are skipped. F1 and F2 repeat the range in every row.
						final String sqlRefa ="SELECT A.ARTCOD as _id, C.ARTDES as NOMBRE, SUM((A.PRECIO * A.QTY) + A.FCTISV) as TOTAL, COUNT(A.NPED) AS CANPD, '" + dateFrom + "' as F1, '" + dateTo + "' as F2  FROM PEDDET as A"
								+ " INNER JOIN PEDENC AS B ON A.NPED = B.NPED INNER JOIN ARTI as C ON A.ARTCOD = C.ARTCOD"
								+ " WHERE FECHA BETWEEN '" + dateFrom + "' and '"+  dateTo +"' AND B.ESTATUS != 'C'  ";
						
						
						// A non-empty filter becomes a prefix match on the article code. Single
						// quotes are doubled so the typed text stays inside the SQL literal.
						// Without a filter, only the grouping and ordering are appended.
						results = database.runCursorQuery(  !(clientFilter.getText().toString().trim().equals("")) ?   (sqlRefa + " AND A.ARTCOD LIKE '"
																												+ clientFilter.getText().toString().trim().replace("'", "''")
																												+ "%' GROUP BY A.ARTCOD ORDER BY A.ARTCOD")
																												:   (DateUtils.concat(sqlRefa, "GROUP BY A.ARTCOD ORDER BY A.ARTCOD")));
						
						
						
					    break;
					    
					case "G":   
						   
						// In "G" each row is one client, with the summed header TOTAL and the
						// number of orders in the range. Both bounds are inclusive.
						String sql ="SELECT A.CODCLIE as _id, B.NOMBRE||'/'||B.RSOCIAL as NOMBRE, SUM(A.TOTAL) as TOTAL, COUNT(A.NPED) AS CANPD, '" + dateFrom + "' as F1, '" + dateTo + "' as F2 " 
								+ "  FROM PEDENC as A"
								+ " INNER JOIN CLIE as B ON A.CODCLIE = B.CODCLIE WHERE (FECHA >='" + dateFrom + "' and FECHA <= '"+  dateTo +"')";
							 

						// Cancelled orders (ESTATUS 'C') are excluded in both branches.
						results = database.runCursorQuery( !(clientFilter.getText().toString().trim().equals("")) ?  (sql + " AND A.CODCLIE LIKE '"
																												+ clientFilter.getText().toString().trim().replace("'", "''")
						                                                                                        + "%' AND A.ESTATUS != 'C' "
						                                                                                        + "  GROUP BY A.CODCLIE ORDER BY A.CODCLIE")
						                                                                                        :  (DateUtils.concat(sql," AND A.ESTATUS != 'C' GROUP BY A.CODCLIE ORDER BY A.CODCLIE")));
					
						break;
						
					case "C" : 

						// "C" ignores the date fields. "EEEE" without a locale gives the weekday
						// in the device's default language. Accented Spanish names and English
						// names are both reduced to unaccented Spanish; for example "WEDNESDAY"
						// and "MIÉRCOLES" both become "MIERCOLES". Names in other languages pass
						// through unchanged to getDayColumnCondition.
						SimpleDateFormat formatToday = new SimpleDateFormat ("EEEE");
						String today =  formatToday.format(new Date()).toUpperCase();
						
						if(today.equals("MI\u00c9RCOLES")) {
							 
							today = "MIERCOLES";
						}
						
						if(today.equals("S\u00c1BADO")) {
							 
							today = "SABADO" ;
						}
						
						if (today.equals("MONDAY")) {
							
							today = "LUNES" ; 
							
						}
						
						if (today.equals("TUESDAY")) {
							
							today = "MARTES" ; 
							
						}
						
						if (today.equals("WEDNESDAY")) {
							
							today = "MIERCOLES" ; 
							
						}
						
						if (today.equals("THURSDAY")) {
							
							today = "JUEVES" ; 
							
						}
						
						if (today.equals("FRIDAY")) {
							
							today = "VIERNES" ; 
							
						}
						
						if (today.equals("SATURDAY")) {
							
							today = "SABADO" ; 
							
						}
						
						// Selects clients whose day condition matches today and whose code never
						// appears in BITC. TOTAL is an empty string here, which is why the summing
						// step below leaves out mode "C".
						String cadena = "SELECT DISTINCT B.CODCLIE as _id, B.NOMBRE||'/'||B.RSOCIAL as NOMBRE, '' as TOTAL "
				 				+ " FROM CLIE as B "
				 				+ " WHERE "
				 				+ SellerUtils.getDayColumnCondition(today) + " AND B.CODCLIE NOT IN (SELECT DISTINCT CODCLIE FROM BITC WHERE CODCLIE NOTNULL)"
				 				+ " GROUP BY B.CODCLIE ORDER BY B.CODCLIE ";
					
			 
						results = database.runCursorQuery(cadena);
						 
						break;
				}
			
				// The toast does not stop the flow. The adapter is still built and set with the
				// same cursor.
				if(results == null) { Toast.makeText(getActivity(), "No hay Informaci\u00f3n.", Toast.LENGTH_SHORT).show(); }
			
				ReportCursorAdapter dateCursorAdapter = new ReportCursorAdapter(getActivity(), results, 1);
				resultList.setAdapter(dateCursorAdapter); 
				
					
				// Every row's TOTAL is parsed as a double and summed. With comma grouping, a sum
				// of 1234.5 is shown as "Total: L 1,234.50".
				if (results != null && (!mode.equals("C") && !mode.equals("VP")))  {
				
					Double total = Double.valueOf(0.0);  
					String pattern = "L #,###.00";
					DecimalFormat decimalFormat = new DecimalFormat(pattern);
					 
					for (int i=0; i < results.getCount(); i++) {
							
						results.moveToPosition(i);	
							
						total += (Double.parseDouble(results.getString(results.getColumnIndexOrThrow("TOTAL")))); 
					
					}
					
					totalLabel.setText("Total: " + decimalFormat.format(total));
							 
				}
					 
				} else {
				
					// validateDates runs a second time here, only to get the message to show.
					Toast.makeText(getActivity(), validateDates(), Toast.LENGTH_LONG).show();
			
				}
				
				// This check also runs after a failed validation, so a cursor kept from an earlier
				// search still shows this toast.
				if(results != null)
				{
					Toast.makeText(getActivity(), "Generando.", Toast.LENGTH_LONG).show();
				}
				 
				return true;
              
			} else if (item.getItemId()  == android.R.id.home)  {
				
				getActivity().finish();
				
			}
			 
		 	return false;
		}
	
		/**
		 * Returns null when both fields parse and the end date is not before the start date;
		 * otherwise it returns a Spanish error text. Empty fields are reported before parsing.
		 * Equal dates give cmp 0 and pass.
		 */
		public String validateDates(){
			String msgError = null;
			
			if(fromDateField.getText().toString().trim().equals("") || toDateField.getText().toString().trim().equals("")) 
			{ return "ERROR! Ingrese fechas!."; }
			
			
			Date fromDate = null;
			Date toDate = null;
			
			try 
			{
				fromDate = dateFormat.parse(fromDateField.getText().toString().trim());
				toDate = dateFormat.parse(toDateField.getText().toString().trim());
				
			} catch (ParseException e) {
				
				e.printStackTrace();
			}

		 	int cmp = toDate.compareTo(fromDate); 
		 	
		 	if(cmp<0) 
		 	{
		 		msgError = "ERROR! En el rango de fechas!.";
		 	} 

		 	return msgError;
		}
		
		 @Override
		public void onClick(View view) {
			
			// Opening the from picker also moves focus to the to field.
			if (view == fromDateField) { fromDatePicker.show(); toDateField.requestFocus();}
			else if (view == toDateField) { toDatePicker.show(); }
			
		}

	
}
