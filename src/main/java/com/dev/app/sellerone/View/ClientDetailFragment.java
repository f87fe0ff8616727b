/*
 * Shows one client's details from a string array passed in the fragment arguments under
 * "datosclie", loads the client's photo on a separate thread, and offers a menu to record a visit
 * or open the client editor. Recording a visit spans several calls. onOptionsItemSelected opens a
 * single-choice dialog of reason names, giving its item listener this fragment and those names,
 * with a ClientDialogListener on the confirm button. saveVisit then writes a Bitacora row from
 * visitReason, the logged-in user and the location values kept in the "LNGLAT" preferences.
 * saveVisit writes nothing until visitReason has been filled.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.R;

import java.text.SimpleDateFormat;

import com.dev.app.sellerone.util.DateUtils;

public class ClientDetailFragment extends Fragment {
    /**
     * Reason picked in the visit dialog. It is cleared when the dialog opens and after each save,
     * and saveVisit only shows a prompt while it is empty.
     */
    public String visitReason = "";
    public TextView codeText;
    public TextView nameText;
    public TextView taxIdText;
    public TextView zoneText;
    public TextView phoneText;
    public TextView emailText;
    public TextView addressText;
    public TextView contactText;
    public TextView noteText;
    public ImageView photoView;
    public static final int DEFAULT_INDEX = 0;
    public View rootView;
    public DatabaseHelper dbHelper;
    /**
     * Client fields by fixed index. Index 0 is the client code, used in the photo path, the visit
     * record and the edit screen.
     */
    public String[] clientData;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, so the menu and its actions never
        // appear.
        this.setHasOptionsMenu(true);
        final Bundle args = this.getArguments();
        if (args != null) {
            clientData = args.getStringArray("datosclie");
        }
        // With no arguments, a blank array of 15 slots keeps the index reads below from failing.
        // Its null entries then print as the word "null" after each caption.
        if (clientData == null) {
            clientData = new String[15];
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_clie_detail, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_client_detail, container, false);
        try {
            codeText = rootView.findViewById(R.id.frag_client_detail_textview1);
            nameText = rootView.findViewById(R.id.frag_client_detail_textview3);
            taxIdText = rootView.findViewById(R.id.frag_client_detail_textview2);
            zoneText = rootView.findViewById(R.id.frag_client_detail_textview11);
            phoneText = rootView.findViewById(R.id.frag_client_detail_textview5);
            emailText = rootView.findViewById(R.id.frag_client_detail_textview8);
            addressText = rootView.findViewById(R.id.frag_client_detail_textview4);
            contactText = rootView.findViewById(R.id.frag_client_detail_textview7);
            noteText = rootView.findViewById(R.id.frag_client_detail_textview10);
            photoView = rootView.findViewById(R.id.frag_client_detail_imageview1);
            // Each value is appended to the text the layout already holds, so that text serves as
            // the caption. Every caller fills the array in one order: 2 business name, 3 barrio,
            // 4 address, 5 phone, 7 RTN, 11 email and 12 second phone.
            codeText.setText(codeText.getText() + clientData[0]);
            nameText.setText(nameText.getText() + clientData[1]);
            taxIdText.setText(taxIdText.getText() + clientData[2]);
            zoneText.setText(zoneText.getText() + clientData[5]);
            phoneText.setText(phoneText.getText() + clientData[3]);
            emailText.setText(emailText.getText() + clientData[4]);
            addressText.setText(addressText.getText() + clientData[7]);
            // Only indexes 11 and 12 are checked for null. Any other null entry is concatenated as
            // "null".
            contactText.setText(contactText.getText() + (clientData[11] != null ? clientData[11] : ""));
            noteText.setText(noteText.getText() + (clientData[12] != null ? clientData[12] : ""));
            // The no-connection dialog is only a notice, and the photo load below still starts.
            if (SellerUtils.isAirplaneModeOn(getContext())) {
                SellerUtils.showNoConnectionDialog(getActivity());
            }
            // The folder and file are both named by the client code, so code C01 gives
            // .../imgs/C01/C01.jpeg under the data directory.
            final String photoPath = Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + clientData[0] + "/" + clientData[0] + ".jpeg";
            final String clientCode = clientData[0];
            // The photo loads on a new thread, so this method returns the view before the image is
            // ready.
            new Thread(new PhotoWorker(this, photoPath, clientCode, 1)).start();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the new-visit branch sets this to true. The edit branch starts the editor but still
        // reports the item as not handled.
        boolean result = false;
        final int itemId = item.getItemId();
        if (itemId == R.id.action_newsale) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Reason names come from the database. If loading or building the dialog throws,
                // the user gets a toast and no dialog.
                final String[] opciones = DatabaseHelper.getInstance(getActivity()).getMotivosNombres();
                builder.setTitle("Motivos de Visita");
                // Reset before the dialog opens, so a choice from an earlier dialog cannot be
                // saved by mistake.
                visitReason = "";
                // A checked index of -1 opens the list with no item preselected.
                builder.setSingleChoiceItems(opciones, -1, new ActionClickListener(this, opciones, 4));
                builder.setPositiveButton(android.R.string.yes, new ClientDialogListener(this, 0));
                final AlertDialog dialog = builder.create();
                dialog.show();
            } catch (final Exception e) {
                e.printStackTrace();
                if(getActivity()!=null)  Toast.makeText(getActivity(), "Error al cargar motivos.", Toast.LENGTH_SHORT).show();
            }
            result = true;
        } else if (itemId == R.id.action_edit_client) {
            Toast.makeText(getActivity(), "Modificando.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), NuevoCliente.class).putExtra("CODCLIE", clientData[0]));
        }
        return result;
    }

    // Records a visit with the selected reason and the last stored location.
    public void saveVisit() {
        // Several values fall back to defaults. Missing DRC, LAT and LNG preferences are saved as
        // empty strings.
        Bitacora bitacora = new Bitacora();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String currentTimeStamp = DateUtils.format(dateFormat);
        // With no reason chosen, nothing is written, and the user is asked to pick one.
        if(!visitReason.isEmpty()){
            DatabaseHelper database = DatabaseHelper.getInstance(getActivity());
            Cursor userCursor = database.runCursorQuery("SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI FROM USER WHERE LOGIN = 'A';");
            // A null cursor ends the save silently, with no record and no toast.
            if (userCursor == null) return;
            final SharedPreferences prefs = getActivity().getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
            String fechaGPS = currentTimeStamp;
            // A missing FCH key returns the "" default, so the first test covers it. Either way
            // the GPS date falls back to the current timestamp.
            if ((prefs.getString("FCH", "").equals("")) || (prefs.getString("FCH", "") == null)) {
                fechaGPS = currentTimeStamp;
            } else {
                fechaGPS = prefs.getString("FCH", "");
            }

            bitacora.setCODUSER(userCursor.getInt( userCursor.getColumnIndexOrThrow("CODUSER") ));
            bitacora.setCODCLIE(clientData[0]);
            bitacora.setBtaccion("V");
            bitacora.setBtfecha(currentTimeStamp);
            bitacora.setBtrazon(visitReason);
            bitacora.setTotal(0.0d);
            bitacora.setBtDirecc(prefs.getString("DRC", ""));
            bitacora.setBtlatitud(prefs.getString("LAT", ""));
            bitacora.setBtlongitud(prefs.getString("LNG", ""));
            bitacora.setFechagps(fechaGPS);
            // "N" marks the row as not yet sent.
            bitacora.setSync("N");
            bitacora.setBatery(SellerUtils.getBatteryLevel(getContext()));
            // The cursor is closed only after CODUSER has been read from it.
            userCursor.close();
            database.insertBitacora(bitacora);
            Toast.makeText(getActivity(), "Guardado.", Toast.LENGTH_SHORT).show();
            visitReason = "";
        }else{
            Toast.makeText(getActivity(), "Seleccione una opcion.", Toast.LENGTH_SHORT).show();
        }
    }

}
