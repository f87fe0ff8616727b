/*
 * Screen that creates a new client or edits an existing one in the local database, with an
 * optional photo taken by the camera. onCreate fills the department and segment spinners, then
 * either loads the client named by the CODCLIE intent extra into the form or works out the next
 * client code from the logged-in user's code block. Saving from the menu needs a non-zero location
 * and a form that passes validateFields. It then builds a Cliente and inserts or updates it,
 * writes a log entry through generateBitacora, and sends pending data when a network is available.
 * The photo lives in a per-client file; the camera, result and dialog code all reach it through
 * getImageFile. Listener classes receive this activity and are told apart by an integer mode.
 */
package com.dev.app.sellerone.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.LocationUpdateCallback;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.PinchZoomTouchListener;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.Model.Cliente;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NuevoCliente extends AppCompatActivity {
    /**
     * Location callback bound to this activity with mode 3; it is held in a final field so one
     * instance lasts for the whole activity.
     */
    public final LocationUpdateCallback locationCallback = new LocationUpdateCallback(this, 3);
    public TextView mNameTextView, businessTextView, neighborhoodTextView, addressTextView, rtnTextView, cedulaTextView, locationTextView, phoneTextView;
    public TextInputLayout tilName, tilBusiness, tilNeighborhood, tilAddress, tilRtn, tilCedula, tilPhone;
    public android.widget.CheckBox checkVlu, checkVma, checkVmi, checkVju, checkVvi, checkVsa, checkVdo;
    public android.widget.Spinner spinnerDepa, spinnerPobla, spinnerSegm;
    public String[] depas;
    public final java.util.ArrayList<String> segmentos = new java.util.ArrayList<>();
    public android.widget.ArrayAdapter<String> segmAdapter;
    public DatabaseHelper dbHelper;
    public ImageView clientPhoto;
    public EditText frequencyEditText;
    public Button btnPhoto,btnViewPhoto;
    public GoogleMap mapa;
    /**
     * CODCLIE is the client code as text and drives the photo path; on the edit path CODCLI holds
     * the same code parsed as an int.
     */
    public String CODCLIE, photoPath, poblacion;
    public boolean isEdit = false;
    /**
     * Reason text that generateBitacora consumes; it is set just before each call and reset to
     * empty after a log row is written.
     */
    public String razon = "";
    public Cliente clie;
    public int CODCLI;
    public FusedLocationProviderClient locationClient;
    /**
     * Client coordinates; 0.0/0.0 is treated as "no location", both when showing the client and
     * when blocking a save.
     */
    public Double lat = 0.0, lng = 0.0;
    public Marker marcador, myMarker;
    public boolean hasImage = false;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Builds the path of the client's photo from the device data directory and CODCLIE, e.g. code
     * "1501" gives .../app_data/imgs/1501/1501.jpeg. Every caller rebuilds it, so it always
     * follows the current CODCLIE.
     */
    public final File getImageFile() {
        return new File(new StringBuilder().append(Environment.getDataDirectory().getAbsolutePath())
                .append("/data/com.dev.app.sellerone/app_data/imgs/").append(CODCLIE).append("/").append(CODCLIE).append(".jpeg").toString());
    }

    /**
     * Prepares the photo file and launches the camera with request code 0, which onActivityResult
     * matches.
     */
    public final void dispatchTakePicture() {
        try {
            File imageFile = getImageFile();
            java.io.File parentFile = imageFile.getParentFile();
            // The per-client folder must exist before createNewFile, or that call throws
            // IOException.
            if (parentFile != null) parentFile.mkdirs();
            imageFile = getImageFile();
            try {
                // createNewFile returns false without error when the file already exists, so
                // retaking a photo reuses the same file.
                imageFile.createNewFile();
                Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes through a FileProvider content URI, and the two grant flags
                // let the camera app read and write that URI.
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.dev.app.sellerone", imageFile));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 0);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "No se pudo preparar el archivo de la foto: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any other failure, including one while building the URI or starting the camera,
            // lands here with a generic message.
            e.printStackTrace();
            Toast.makeText(this, "Error al iniciar la cámara.", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Writes one log row for the given client and action, but only when razon is non-empty. The
     * user id comes from the logged-in USER row, and the GPS address, latitude, longitude and fix
     * time come from the LNGLAT preferences.
     */
    public final void generateBitacora(String CODCLIE, String accionBtc){
        Bitacora bitacora = new Bitacora();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());

        if (!razon.isEmpty()) {
            Cursor cursor = dbHelper.runCursorQuery("SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI FROM USER WHERE LOGIN = 'A';");
            SharedPreferences lngLat = getSharedPreferences("LNGLAT", MODE_PRIVATE);
            // When no GPS fix time is stored, the log uses the current timestamp as its GPS date.
            String fechaGPS = lngLat.getString("FCH", "").isEmpty() ? date : lngLat.getString("FCH", "");

            bitacora.setCODUSER(cursor.getInt(cursor.getColumnIndexOrThrow("CODUSER")));

            bitacora.setCODCLIE(CODCLIE);
            bitacora.setNpedido(0);
            bitacora.setBtaccion(accionBtc);
            bitacora.setBtfecha(date);
            bitacora.setBtrazon(razon);
            bitacora.setTotal(0.0);
            bitacora.setBtDirecc(lngLat.getString("DRC", ""));
            bitacora.setBtlatitud(lngLat.getString("LAT", ""));
            bitacora.setBtlongitud(lngLat.getString("LNG", ""));
            bitacora.setFechagps(fechaGPS);
            bitacora.setSync("N");
            bitacora.setBatery(SellerUtils.getBatteryLevel(this));
            cursor.close();

            dbHelper.insertBitacora(bitacora);
            // Clearing razon means a second call without a new reason writes nothing.
            razon = "";
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The SellerUtils instance and the theme call come before super.onCreate and
        // setContentView.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.content_nuevo_cliente);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mNameTextView = findViewById(R.id.tv_nombre);
        businessTextView = findViewById(R.id.tv_nombrenegocio);
        neighborhoodTextView = findViewById(R.id.tv_barrio);
        addressTextView = findViewById(R.id.tv_direccion);
        rtnTextView = findViewById(R.id.tv_rtn);
        cedulaTextView = findViewById(R.id.tv_cedula);
        phoneTextView = findViewById(R.id.tv_telefono);
        clientPhoto = findViewById(R.id.img_foto);
        frequencyEditText = findViewById(R.id.et_frecu);
        btnPhoto = findViewById(R.id.btn_takePhoto);
        btnViewPhoto = findViewById(R.id.btn_viewphoto);
        locationTextView = findViewById(R.id.tv_location);
        tilName = findViewById(R.id.til_nombre);
        tilBusiness = findViewById(R.id.til_nombrenegocio);
        tilNeighborhood = findViewById(R.id.til_barrio);
        tilAddress = findViewById(R.id.til_direccion);
        tilRtn = findViewById(R.id.til_rtn);
        tilCedula = findViewById(R.id.til_cedula);
        tilPhone = findViewById(R.id.til_telefono);
        checkVlu = findViewById(R.id.check_vlu); checkVma = findViewById(R.id.check_vma); checkVmi = findViewById(R.id.check_vmi);
        checkVju = findViewById(R.id.check_vju); checkVvi = findViewById(R.id.check_vvi); checkVsa = findViewById(R.id.check_vsa);
        checkVdo = findViewById(R.id.check_vdo);
        spinnerDepa = findViewById(R.id.spinner_depa);
        spinnerPobla = findViewById(R.id.spinner_pobla);
        spinnerSegm = findViewById(R.id.spinner_segm);
        dbHelper = DatabaseHelper.getInstance(this);
        
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        
        // The writable database is also stored in DatabaseHelper's static field before the
        // department query runs.
        android.database.sqlite.SQLiteDatabase db = DatabaseHelper.database = dbHelper.getWritableDatabase();
        android.database.Cursor cursorDepas = db.rawQuery("SELECT NOMBRE FROM DPRT ORDER BY NOMBRE ", null);
        // Department names are copied into depas in the same order as the spinner, so an index in
        // depas is also a spinner position. An empty table yields an empty array rather than null.
        if (cursorDepas.getCount() > 0) {
            depas = new String[cursorDepas.getCount()];
            int i = 0;
            while (cursorDepas.moveToNext()) {
                depas[i] = cursorDepas.getString(cursorDepas.getColumnIndexOrThrow("NOMBRE"));
                i++;
            }
            cursorDepas.close();
        } else { depas = new String[0]; }
        android.widget.ArrayAdapter<String> adapterDepas = new android.widget.ArrayAdapter<>(this, R.layout.spinner_tv, depas);
        adapterDepas.setDropDownViewResource(R.layout.spinner_tv);
        spinnerDepa.setAdapter(adapterDepas);
        // The department listener gets this activity, so it can reach the public spinners and
        // fields.
        spinnerDepa.setOnItemSelectedListener(new DepartamentoSelectedListener(this));
        SharedPreferences userPrefs = getSharedPreferences("User", MODE_PRIVATE);
        userPrefs.getString("TIPO", "");

        // SEGM: se recarga desde la tabla local SEGM y se reemplaza la lista entera. Si el catalogo
        // viene vacio, se usa el arreglo de recursos "segmentos".
        segmentos.clear();
        java.util.ArrayList<String> segmentosDb = new java.util.ArrayList<>();
        Cursor cursorSegm = null;
        try {
            // Segments are sorted by ORDEN and then by name; a query error is only logged and
            // leaves segmentosDb empty, which brings in the resource fallback below.
            cursorSegm = dbHelper.getReadableDatabase().rawQuery("SELECT NOMBRE FROM SEGM ORDER BY ORDEN, NOMBRE", null);
            while (cursorSegm.moveToNext()) {
                segmentosDb.add(cursorSegm.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorSegm != null) cursorSegm.close();
        }
        segmentos.addAll(segmentosDb);
        if (segmentos.isEmpty()) {
            segmentos.addAll(java.util.Arrays.asList(getResources().getStringArray(R.array.segmentos)));
        }
        // The adapter wraps the segmentos list itself, so later edits to the list show once
        // notifyDataSetChanged is called.
        segmAdapter = new android.widget.ArrayAdapter<>(this, R.layout.spinner_tv, segmentos);
        segmAdapter.setDropDownViewResource(R.layout.spinner_tv);
        spinnerSegm.setAdapter(segmAdapter);
        
        CODCLIE = getIntent().getStringExtra("CODCLIE");
        // A CODCLIE extra means edit mode; its absence means a new client. Integer.parseInt throws
        // if the extra is not numeric.
        if (CODCLIE != null){
            int clientId = Integer.parseInt(CODCLIE);
            DatabaseHelper helperLocal = DatabaseHelper.getInstance(getApplication());
            String sqlCliente = "SELECT ifnull(NOMBRE,'N') as NOMBRE,RSOCIAL,CLDIRECC,CLTELEFONO,CLTELEFONOC,CLBARRIO,CLRTN,CLCEDULA,VLU,VMA,VMI,VJU,VVI,VSA,VDO, FRECU, CLPOBLA,CLESTADO, CLAT, CLNG, IFNULL(CLSEGM,'') AS CLSEGM FROM CLIE WHERE CODCLIE = " + clientId + " ";
            Cursor cursorCli = helperLocal.runCursorQuery(sqlCliente);
            CODCLI = clientId;
            // A null cursor is the not-found case here; finish() only schedules closing, so the
            // rest of onCreate still runs.
            if (cursorCli == null) {
                // The client is not stored on this device: tell the user to sync and close the screen.
                Toast.makeText(this, "No se encontró el cliente " + clientId + " en el equipo. Sincronice e intente de nuevo.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                try {
                    mNameTextView.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("NOMBRE")));
                    businessTextView.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("RSOCIAL")));
                    addressTextView.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLDIRECC")));
                    phoneTextView.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLTELEFONO")));
                    neighborhoodTextView.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLBARRIO")));
                    rtnTextView.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLRTN")));
                    cedulaTextView.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLCEDULA")));
                    frequencyEditText.setText(cursorCli.getString(cursorCli.getColumnIndexOrThrow("FRECU")));
                    // A NULL visit-day column counts as "0"; the matching checkbox is ticked only
                    // when the stored value is exactly "1".
                    String VLUCHECK = cursorCli.getString(cursorCli.getColumnIndexOrThrow("VLU")) == null ? "0" : cursorCli.getString(cursorCli.getColumnIndexOrThrow("VLU"));
                    String VMACHECK = cursorCli.getString(cursorCli.getColumnIndexOrThrow("VMA")) == null ? "0" : cursorCli.getString(cursorCli.getColumnIndexOrThrow("VMA"));
                    String VMICHECK = cursorCli.getString(cursorCli.getColumnIndexOrThrow("VMI")) == null ? "0" : cursorCli.getString(cursorCli.getColumnIndexOrThrow("VMI"));
                    String VJUCHECK = cursorCli.getString(cursorCli.getColumnIndexOrThrow("VJU")) == null ? "0" : cursorCli.getString(cursorCli.getColumnIndexOrThrow("VJU"));
                    String VVICHECK = cursorCli.getString(cursorCli.getColumnIndexOrThrow("VVI")) == null ? "0" : cursorCli.getString(cursorCli.getColumnIndexOrThrow("VVI"));
                    String VSACHECK = cursorCli.getString(cursorCli.getColumnIndexOrThrow("VSA")) == null ? "0" : cursorCli.getString(cursorCli.getColumnIndexOrThrow("VSA"));
                    String VDOCHECK = cursorCli.getString(cursorCli.getColumnIndexOrThrow("VDO")) == null ? "0" : cursorCli.getString(cursorCli.getColumnIndexOrThrow("VDO"));
                    poblacion = cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLPOBLA"));
                    String depa = cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLESTADO"));
                    lat = cursorCli.getDouble(cursorCli.getColumnIndexOrThrow("CLAT"));
                    lng = cursorCli.getDouble(cursorCli.getColumnIndexOrThrow("CLNG"));
                    // A client stored with 0.0/0.0 shows the "no location" text instead of
                    // coordinates.
                    if ((lat == 0.0) && lng == 0.0) locationTextView.setText("Cliente sin Ubicación");
                    else locationTextView.setText(lat + "/" + lng);
                    // The department spinner is set to the first exact, case-sensitive name match;
                    // with no match it keeps its default selection.
                    if ((depa != null) && !depa.isEmpty())
                        for (int i = 0; i < depas.length; i++) {
                            if (depa.equals(depas[i])) {
                                spinnerDepa.setSelection(i);
                                break;
                            }

                    }
                    // Segmento guardado del cliente: seleccionarlo en el spinner. Si no esta en la lista,
                    // se agrega al inicio para conservar el dato del cliente.
                    String clSegm = cursorCli.getString(cursorCli.getColumnIndexOrThrow("CLSEGM")).trim();
                    // The segment match ignores case, so "FARMACIA" selects "Farmacia". A value
                    // missing from the list is put at index 0 so the saved value is kept, and the
                    // adapter is notified before the selection is made.
                    if (!clSegm.isEmpty()) {
                        int segmSel = -1;
                        for (int si = 0; si < segmentos.size(); si++) {
                            if (segmentos.get(si).equalsIgnoreCase(clSegm)) { segmSel = si; break; }
                        }
                        if (segmSel < 0) {
                            segmentos.add(0, clSegm);
                            segmAdapter.notifyDataSetChanged();
                            segmSel = 0;
                        }
                        spinnerSegm.setSelection(segmSel);
                    }
                    checkVlu.setChecked(VLUCHECK.equals("1"));
                    checkVma.setChecked(VMACHECK.equals("1"));
                    checkVmi.setChecked(VMICHECK.equals("1"));
                    checkVju.setChecked(VJUCHECK.equals("1"));
                    checkVvi.setChecked(VVICHECK.equals("1"));
                    checkVsa.setChecked(VSACHECK.equals("1"));
                    checkVdo.setChecked(VDOCHECK.equals("1"));
                } finally {
                    cursorCli.close();
                }
            }
            // Edit mode is set even when the client was not found.
            isEdit = true;
            this.getSupportActionBar().setTitle("Editar Cliente");
            File imageFile = getImageFile();
            // A non-empty local file is preferred. Otherwise a download is started and the photo
            // is loaded from the server URL built from the same code.
            if ((imageFile.exists()) && imageFile.length() > 0) {
                hasImage = true;
                photoPath = imageFile.getAbsolutePath();
            } else {
                SellerUtils.downloadImage(CODCLIE);
                photoPath = SellerUtils.server() + "api/client/imgs/" + CODCLIE + ".jpeg";
            }
        } else {
            // Creating new clients requires the user's CTRL2 flag.
            isEdit = false;
            // Without the CTRL2 flag a non-cancelable dialog is shown and the return skips code
            // generation, the photo load and listener setup.
            if (!dbHelper.getUserFlag("CTRL2")) {
                new android.app.AlertDialog.Builder(this)
                    .setTitle("Sin autorización")
                    .setMessage("No tiene autorización para crear clientes nuevos, contacte con el administrador.")
                    .setCancelable(false)
                    .setPositiveButton("Entendido", new NuevoClienteDialogClickListener(this, 0))
                    .show();
                return;
            }
            int nextCode;
            android.database.sqlite.SQLiteDatabase dbUser = dbHelper.getReadableDatabase();
            android.database.Cursor cUser = dbUser.rawQuery("SELECT RANGODESDE as RD, RANGOHASTA as RH, RANGOULT as RU FROM USER WHERE LOGIN = 'A';", null);
            int userMin = 0, userMax = 0, userLast = 0;
            // If no logged-in USER row exists, all three values stay 0, which selects the ULTCLI
            // path below.
            if (cUser.getCount() > 0) {
                cUser.moveToNext();
                userMin  = cUser.getInt(cUser.getColumnIndexOrThrow("RD"));
                userMax  = cUser.getInt(cUser.getColumnIndexOrThrow("RH"));
                userLast = cUser.getInt(cUser.getColumnIndexOrThrow("RU"));
            }
            cUser.close();
            if (userMin > 0) {
                // Range mode: next code after RANGOULT within [RANGODESDE, RANGOHASTA]; 0 when the block is exhausted.
                int next = Math.max(userLast, userMin - 1) + 1;
                nextCode = (next <= userMax) ? next : 0;
            } else {
                // No range assigned: next code after MAX(ULTCLI).
                android.database.Cursor cUlt = dbHelper.getReadableDatabase().rawQuery("SELECT MAX(ULTCLI) as ULTCLI FROM USER WHERE LOGIN = 'A';", null);
                int ultcli = 0;
                if (cUlt.getCount() > 0) {
                    cUlt.moveToNext();
                    ultcli = cUlt.getInt(cUlt.getColumnIndexOrThrow("ULTCLI"));
                }
                cUlt.close();
                // Without a range the code is simply one past the stored ULTCLI, e.g. 350 gives
                // 351, and an empty result gives 1.
                nextCode = ultcli + 1;
            }
            // A result of 0 only arises from an exhausted range block. The dialog blocks creation
            // and returns before a code is assigned.
            if (nextCode == 0) {
                // Block exhausted: the user has to sync to receive a new one.
                new android.app.AlertDialog.Builder(this)
                    .setTitle("Sincronización requerida")
                    .setMessage("Se agotó el bloque de códigos de cliente asignado. Sincronice (botón de sincronizar en la pantalla principal) para recibir un bloque nuevo antes de crear otro cliente.")
                    .setCancelable(false)
                    .setPositiveButton("Entendido", new NuevoClienteDialogClickListener(this, 1))
                    .show();
                return;
            }
            // The proposed code is held as text; nothing is stored until the save from the menu.
            CODCLIE = String.valueOf(nextCode);
            this.getSupportActionBar().setTitle("Cliente Nuevo");
        }
        // On the new-client path photoPath is still null, so Glide shows the no_image drawable.
        // Disk caching is off so a photo replaced at the same path is not served stale.
        Glide.with(this).load(photoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(clientPhoto);
        btnViewPhoto.setOnClickListener(new NuevoClienteClickListener(this, 0));
        // The photo gets a click listener that does nothing and a long-press listener for retaking
        // it. The buttons use NuevoClienteClickListener, mode 0 to view and mode 1 to take a
        // photo.
        clientPhoto.setOnClickListener(new NoOpViewClickListener());
        clientPhoto.setOnLongClickListener(new PhotoRetakeLongClickListener(this));
        btnPhoto.setOnClickListener(new NuevoClienteClickListener(this, 1));
    }

    /**
     * Shows the photo in a dialog titled with the client code and refreshes the form's thumbnail.
     * It uses the same local-file-or-server choice as onCreate and updates photoPath and hasImage
     * along the way.
     */
    public final void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NuevoCliente.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_photo, null);
        builder.setView(dialogView);
        builder.setTitle(CODCLIE);
        ImageView image = dialogView.findViewById(R.id.imgDialog);
        File localFile = getImageFile();
        if ((localFile.exists()) && localFile.length() > 0) {
            hasImage = true;
            photoPath = localFile.getAbsolutePath();
        } else {
            SellerUtils.downloadImage(CODCLIE);
            photoPath = SellerUtils.server() + "api/client/imgs/" + CODCLIE + ".jpeg";
        }
        // Both loads use the application context, so they are not tied to the dialog's life.
        Context ctx = getApplicationContext();
        Glide.with(ctx).load(photoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(image);
        Glide.with(getApplicationContext()).load(photoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(clientPhoto);
        image.setOnTouchListener(new PinchZoomTouchListener());
        File imageFile = getImageFile();
        // The background save runs in mode 1 only when a local file exists, whatever its size.
        if (imageFile.exists()) {
            new Thread(new ClientPhotoSaveRunnable(this, imageFile, 1)).start();
        }
        builder.setPositiveButton("Aceptar", new NuevoClienteDialogClickListener(this, 4));
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0 && resultCode == android.app.Activity.RESULT_OK) {
            Toast.makeText(this, "Fotografía guardada.", Toast.LENGTH_SHORT).show();
            hasImage = true;
            // The camera wrote straight into getImageFile(), so the path is reset to that local
            // file even if a server URL was shown before.
            photoPath = getImageFile().getAbsolutePath();
            Context ctx = getApplicationContext();
            Glide.with(ctx).load(photoPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(clientPhoto);
            File imageFile = getImageFile();
            // The photo is handed to ClientPhotoSaveRunnable in mode 0 on a new thread, so that
            // work stays off the UI thread.
            new Thread(new ClientPhotoSaveRunnable(this, imageFile, 0)).start();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nuevo_cliente, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.menu_save) {
            // A save with no location, 0.0/0.0, only shows an information dialog; no validation or
            // write happens.
            if ((lat == 0.0 ) && (lng == 0.0 )) {

                Boolean falseFlag = Boolean.FALSE;
                Activity activity = SellerUtils.currentActivity;

                try {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(NuevoCliente.this);
                    builder.setTitle("Información");
                    builder.setMessage("Seleccione una ubicación para el cliente en el mapa.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Aceptar" , new ActionClickListener(falseFlag,1,this));
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                try {
                    // validateFields marks every bad field on the form; when it returns false,
                    // nothing is written and no message beyond the field errors is shown.
                    if (validateFields()) {

                        clie = new Cliente();
                        DatabaseHelper db = DatabaseHelper.getInstance(getApplication());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String fechadate = sdf.format(new Date());
                        String queryUser = "SELECT CODUSER, RUTA, IFNULL(LISTABASE, '1') AS LISTABASE FROM USER WHERE LOGIN = 'A'";
                        Cursor cursorUser = db.runCursorQuery(queryUser);
                        // A new client uses the generated code as both its code and its previous
                        // code and is tagged CREAR. An edit reuses the parsed CODCLI and is tagged
                        // MODIFICAR.
                        if (!isEdit) {
                            String CODCLI = CODCLIE;
                            String CODANT = String.valueOf(CODCLIE);
                            clie.setClcod(CODCLI);
                            clie.setCodante(CODANT);
                            clie.setNuevo("CREAR");
                        } else {
                            String CODCLI = String.valueOf(this.CODCLI);
                            clie.setClcod(CODCLI);
                            clie.setNuevo("MODIFICAR");
                        }
                        cursorUser.getString(cursorUser.getColumnIndexOrThrow("CODUSER"));
                        // IFNULL in the query makes a missing LISTABASE read as price list 1.
                        int LISTABASE = cursorUser.getInt(cursorUser.getColumnIndexOrThrow("LISTABASE"));
                        String RUTA = cursorUser.getString(cursorUser.getColumnIndexOrThrow("RUTA"));
                        clie.setRuta(RUTA);
                        clie.setNombrecl(mNameTextView.getText().toString().trim());
                        clie.setNegociocl(businessTextView.getText().toString().trim());
                        clie.setDireccioncl(addressTextView.getText().toString().trim());
                        clie.setTelefonocl(phoneTextView.getText().toString().trim());
                        clie.setTelefonoc("0");
                        clie.setBarriocl(neighborhoodTextView.getText().toString().trim());
                        clie.setRtncl(rtnTextView.getText().toString().trim());
                        clie.setCedula(cedulaTextView.getText().toString().trim());
                        String frecuStr = frequencyEditText.getText().toString().trim();
                        // Frequency is optional: empty saves as 0, and otherwise validateFields
                        // has already made sure it parses as a non-negative int.
                        clie.setFrecu(frecuStr.isEmpty() ? 0 : Integer.parseInt(frecuStr));
                        clie.setPrcsite("N");
                        clie.setVtasite("N");
                        clie.setEstatus("A");
                        clie.setCNDPAGO("CC");
                        clie.setLmtcre(0.0);
                        clie.setSaldo(0.0);
                        cursorUser.close();
                        clie.setVlu(checkVlu.isChecked() ? "1" : "0");
                        clie.setVma(checkVma.isChecked() ? "1" : "0");
                        clie.setVmi(checkVmi.isChecked() ? "1" : "0");
                        clie.setVju(checkVju.isChecked() ? "1" : "0");
                        clie.setVvi(checkVvi.isChecked() ? "1" : "0");
                        clie.setVsa(checkVsa.isChecked() ? "1" : "0");
                        clie.setVdo(checkVdo.isChecked() ? "1" : "0");
                        clie.setLstprecl(LISTABASE);
                        // Spinner values are joined to "" so an empty spinner is stored as the
                        // text "null" rather than a null value.
                        clie.setClsegm("" + spinnerSegm.getSelectedItem());
                        clie.setPoblacl("" + spinnerPobla.getSelectedItem());
                        clie.setEstadocl("" + spinnerDepa.getSelectedItem());
                        clie.setClat(lat);
                        clie.setClng(lng);
                        clie.setFechacl(fechadate);
                        clie.setSync("N");
                        // The create path inserts first and then moves the user's counters, so the
                        // next code generated in onCreate follows this one.
                        if (!isEdit) {
                            String newCode = clie.getClcod();
                            db.insertClientes(java.util.Collections.singletonList(clie));
                            // RANGOULT only moves to the new code when it lies inside [RANGODESDE, RANGOHASTA].
                            db.execSql("UPDATE USER SET ULTCLI = " + newCode +
                                ", RANGOULT = CASE WHEN RANGODESDE > 0 AND " + newCode + " BETWEEN RANGODESDE AND RANGOHASTA THEN " + newCode + " ELSE RANGOULT END" +
                                " WHERE LOGIN = 'A'; ");
                            // Setting razon just before generateBitacora is what makes the log row
                            // get written.
                            razon = "Nuevo cliente creado";
                            generateBitacora(newCode, "N");
                            Toast.makeText(this, "Datos Guardados.", Toast.LENGTH_LONG).show();
                            try {
                                // A dispatcher is built before the static network check. Any error
                                // while sending is only logged, because the client is already
                                // saved locally.
                                new ActionDispatcher(this, MainActivity.instance);
                                if (ActionDispatcher.isNetworkAvailable()) {
                                    SellerUtils.sendPendingData(Boolean.FALSE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A new client ends with the "sell to this client?" dialog instead of
                            // closing the screen.
                            showSaveDialog();
                        } else {
                            // As on the create path, failures while sending are only logged: the
                            // update is already written.
                            db.updateCliente(clie);
                            razon = "Cliente modificado";
                            // The edit log uses action "M" and the client's existing code, then
                            // the screen closes once sending has been tried.
                            generateBitacora(clie.getClcod(), "M");
                            Toast.makeText(this, "Datos Modificados.", Toast.LENGTH_LONG).show();
                            try {
                                new ActionDispatcher(this, MainActivity.instance);
                                if (ActionDispatcher.isNetworkAvailable())
                                    SellerUtils.sendPendingData(Boolean.FALSE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new android.app.AlertDialog.Builder(NuevoCliente.this)
                        .setTitle("No se pudo guardar")
                        .setMessage("Ocurrió un error al guardar los datos del cliente. Intente de nuevo; si el problema sigue, contacte a la oficina.")
                        .setCancelable(false)
                        .setPositiveButton("Entendido", null)
                        .show();
                }
            }
            return true;
        }

        // Up navigation closes the screen and then still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // On every resume with a network, pending data is sent and a system sync is started, so
        // returning to this screen can trigger network work.
        new ActionDispatcher(this, this);
        if (ActionDispatcher.isNetworkAvailable()){
            Boolean falseFlag = Boolean.FALSE;
            SellerUtils.sendPendingData(falseFlag);
            SellerUtils.syncSystemData(falseFlag,"SYNC", falseFlag);
        }
            super.onResume();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 with a granted first permission opens the camera; a denial does
        // nothing.
        if ((requestCode == 1001) && (grantResults.length > 0) && (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            dispatchTakePicture();
        }
    }

    /**
     * Non-cancelable, so the user must answer. Yes and No go to the dialog listener in modes 2 and
     * 3.
     */
    public final void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cliente nuevo.");
        builder.setMessage("¿Cliente guardado, desea hacer una venta a este cliente?");
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new NuevoClienteDialogClickListener(this, 2));
        builder.setNegativeButton(android.R.string.no, new NuevoClienteDialogClickListener(this, 3));
        builder.create().show();
    }

    /**
     * Checks every field instead of stopping at the first error, so all problems show at once;
     * focus then goes to the first failing field in form order.
     */
    public final boolean validateFields() {
        // Errors from an earlier attempt are cleared first, so only the current problems stay
        // marked.
        tilName.setError(null);
        tilBusiness.setError(null);
        tilPhone.setError(null);
        tilCedula.setError(null);
        tilRtn.setError(null);
        tilNeighborhood.setError(null);
        tilAddress.setError(null);
        boolean ok = true;
        android.view.View firstFocus = null;

        if (mNameTextView.getText().toString().trim().isEmpty()) {
            tilName.setError("Campo obligatorio");
            firstFocus = tilName;
            ok = false;
        }
        if (businessTextView.getText().toString().trim().isEmpty()) {
            tilBusiness.setError("Campo obligatorio");
            if (firstFocus == null) firstFocus = tilBusiness;
            ok = false;
        }
        if (phoneTextView.getText().toString().trim().isEmpty()) {
            tilPhone.setError("Campo obligatorio");
            if (firstFocus == null) firstFocus = tilPhone;
            ok = false;
        }
        if (cedulaTextView.getText().toString().trim().isEmpty()) {
            tilCedula.setError("Campo obligatorio");
            if (firstFocus == null) firstFocus = tilCedula;
            ok = false;
        }
        if (rtnTextView.getText().toString().trim().isEmpty()) {
            tilRtn.setError("Campo obligatorio");
            if (firstFocus == null) firstFocus = tilRtn;
            ok = false;
        }
        String barrio = neighborhoodTextView.getText().toString().trim();
        if (barrio.isEmpty()) {
            tilNeighborhood.setError("Campo obligatorio");
            if (firstFocus == null) firstFocus = tilNeighborhood;
            ok = false;
        } else if (barrio.length() < 10) {
            tilNeighborhood.setError("Mínimo 10 caracteres");
            if (firstFocus == null) firstFocus = tilNeighborhood;
            ok = false;
        }
        String direccion = addressTextView.getText().toString().trim();
        if (direccion.isEmpty()) {
            tilAddress.setError("Campo obligatorio");
            if (firstFocus == null) firstFocus = tilAddress;
            ok = false;
        } else if (direccion.length() < 10) {
            tilAddress.setError("Mínimo 10 caracteres");
            if (firstFocus == null) firstFocus = tilAddress;
            ok = false;
        }

        String frecuTxt = frequencyEditText.getText().toString().trim();
        frequencyEditText.setError(null);
        // An empty frequency is accepted. "12" passes, while "1.5", "-3" and values beyond int
        // range all fail the parse or the sign check and show the same message.
        if (!frecuTxt.isEmpty()) {
            try {
                int frequency = Integer.parseInt(frecuTxt);
                if (frequency < 0) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                frequencyEditText.setError("Debe ser un número entero");
                if (firstFocus == null) firstFocus = frequencyEditText;
                ok = false;
            }
        }

        // requestFocus on a TextInputLayout passes focus to its text field, which brings the first
        // bad field into view.
        if (firstFocus != null) firstFocus.requestFocus();
        return ok;
    }
}
