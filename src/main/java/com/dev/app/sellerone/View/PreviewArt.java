/*
 * Shows one catalogue article at a time for the client passed in "datosclie", lets the user move
 * between articles, set quantity, price and unit, and writes the choice to the CAR table. onCreate
 * reads the starting article from intent extras, builds articleCursor with loadArticles and finds
 * that article's row. showArticle then fills every view from the cursor row and calls loadImages,
 * which rebuilds the image pager and starts a background download. updateCart is a static method
 * that takes the activity and reads the fields showArticle leaves behind (currentPosition, price,
 * stock, quantity, unit) to save or delete a cart row. onResume reloads the cursor and the cart
 * badge count, and the camera menu entry goes through a permission request, the camera intent and
 * then onActivityResult.
 */
package com.dev.app.sellerone.View;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.ImageCursorAdapter;
import com.dev.app.sellerone.Controller.ImageDownloadTask;
import com.dev.app.sellerone.Controller.ImagePagerAdapter;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.badge.BadgeHelper;
import com.dev.app.sellerone.watcher.AmountTextWatcher;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class PreviewArt extends AppCompatActivity {

    /**
     * Assigned by loadImages rather than in onCreate, so it is null until the first loadImages
     * call has run.
     */
    public ViewPager imagePager;
    public ImagePagerAdapter imageAdapter;


    public static final int DEFAULT_ID = 0;

    public ImageView zoomButton, shareButton, backButton, forwardButton;
    public RecyclerView topList;
    /**
     * Index 0 holds the client code that every cart and article query filters CODCLIE on.
     */
    public String[] clientData;
    public ImageCursorAdapter topAdapter;
    public DatabaseHelper db;

    public TextView quantityView, codeView, productNameView, movementView, descriptionView, stockView, noteView, salesTypeView, barcodeView;
    public Spinner priceSpinner, unitSpinner;
    public EditText searchField;
    public RatingBar ratingBar;
    public ScrollView scrollView;
    public SharedPreferences locationPrefs;
    /**
     * Row index in articleCursor of the article on screen. showArticle sets it, and updateCart
     * moves the cursor back to it before reading price-per-box, unit and factor columns.
     */
    public int currentPosition;
    public Cursor articleCursor, topCursor;
    /**
     * Values for the article on screen, set by onCreate and showArticle; updateCart compares
     * quantity against stock and overwrites price with the unit-adjusted price it saves.
     */
    public Double price, stock, quantity;
    public String unit, photoPath, userType;
    /**
     * The fixed pattern with US symbols always uses a dot as the decimal separator, so its output
     * can go straight into Double.parseDouble; for example 10.456 formats to "10.46".
     */
    public final DecimalFormat priceFormat = new DecimalFormat("0.00", MainActivity.US_SYMBOLS);

    /**
     * Sum of cart quantities for this client, computed by refreshCartCount and drawn as the badge
     * in onCreateOptionsMenu.
     */
    public int cartCount = 0;
    /**
     * Copied from the user's STKNEGA column in onCreate; "N" makes updateCart refuse a quantity
     * above stock, and any other value lets it through.
     */
    public String negativeStockFlag = "N";

    public boolean spinnerReady = false;

    public PreviewArtSpinnerListener spinnerListener;

    public PreviewArt() {
        new DecimalFormat("L #,###.00");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView, because views
        // inflated afterwards would not pick it up.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_art);



        // Any exception in setup, such as a missing extras bundle or a missing column, is caught
        // and only printed, which can leave later views unbound.
        try {
            db = DatabaseHelper.getInstance(this);
            clientData = getIntent().getStringArrayExtra("datosclie");
            // With no client array in the intent, a 15-slot array of nulls is used, so
            // clientData[0] reads give null instead of throwing, and sqlLiteral turns that null
            // into the text 'null'.
            if (clientData == null) clientData = new String[15];

            Toolbar mToolBar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolBar);
            // getSupportActionBar only returns the toolbar after setSupportActionBar has been
            // called on the line above.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mToolBar.setTitle("Artículos");

            backButton = findViewById(R.id.imageback);
            forwardButton = findViewById(R.id.imageforward);
            quantityView = findViewById(R.id.contador);
            zoomButton = findViewById(R.id.imagezoom);
            shareButton = findViewById(R.id.imageshare);
            salesTypeView = findViewById(R.id.ventas);
            noteView = findViewById(R.id.note);
            movementView = findViewById(R.id.movement);
            descriptionView = findViewById(R.id.descr);
            scrollView = findViewById(R.id.scrollpreviewart);
            topList = findViewById(R.id.itemsmasvhendidos);
            barcodeView = findViewById(R.id.barrado);
            SharedPreferences prefsUser = getSharedPreferences("User", MODE_PRIVATE);
            userType = prefsUser.getString("TIPO", "");
            locationPrefs = getSharedPreferences("LNGLAT", MODE_PRIVATE);

            String code = getIntent().getStringExtra("ARTCOD");
            if (code == null) code = "";
            String description = getIntent().getStringExtra("ARTDES");
            if (description == null) description = "";
            String productName = getIntent().getStringExtra("ARTNM");
            String imagePath = getIntent().getStringExtra("ARTIMG");
            // Bundle getters return 0 for absent keys, so a missing FACTORC gives factor 0 and,
            // like a factor of 1, the plain stock count below.
            double totalStock = getIntent().getExtras().getDouble("ARTINV");
            price = getIntent().getExtras().getDouble("PRECIOCAR");
            double factor = getIntent().getExtras().getDouble("FACTORC");
            String barcode = getIntent().getExtras().getString("CODBAR1");
            float rating = getIntent().getExtras().getFloat("RATING");
            int movement = getIntent().getExtras().getInt("ARTTRAN");
            // Splits the stock into whole factor-sized groups and a remainder; for example stock
            // 50 with factor 12 gives 4.17 (shown as 4) and 2, displayed as "4/2".
            double looseQty = totalStock % factor;
            double totalQtyBox = totalStock / factor;

            productNameView = findViewById(R.id.productname);
            codeView = findViewById(R.id.code);
            ratingBar = findViewById(R.id.rating);
            priceSpinner = findViewById(R.id.price);
            stockView = findViewById(R.id.stock);
            unitSpinner = findViewById(R.id.unidad);

            productNameView.setText(productName);
            codeView.setText(code);
            descriptionView.setText(description);
            barcodeView.setText(barcode);
            // A factor of 1 or 0 shows a plain count. Any other factor shows the whole part and the
            // remainder computed above.
            if (factor == 1 || factor == 0)
                stockView.setText("Stock.: " + (int)totalStock);
            else
                stockView.setText("Stock.: " + (int)totalQtyBox + "/" + (int)looseQty);
            movementView.setText("En Movimiento: " + movement);
            ratingBar.setRating(rating);
            // codeView already holds the article code at this point, and loadImages depends on
            // that because it uses the code as the image folder name.
            loadImages(imagePath);
            // Only the STKNEGA column is read here; if the query returns null, negativeStockFlag
            // keeps its default "N".
            Cursor userCursor = db.runCursorQuery("SELECT RUTA,USERN, STKNEGA FROM USER WHERE LOGIN = 'A'; ");
            if (userCursor != null) {
                negativeStockFlag = userCursor.getString(userCursor.getColumnIndexOrThrow("STKNEGA"));
            }
            // The reloaded cursor is ordered by rating and code, so the row index of the article
            // passed in must be found by scanning for its ARTCOD.
            loadArticles();

            // When no row matches the code, currentPosition keeps its earlier value, which is 0 on
            // a fresh activity, so the first article is shown.
            if (articleCursor.moveToFirst()) {
                do {
                    boolean corresponde = articleCursor.getString(articleCursor.getColumnIndexOrThrow("ARTCOD")).equals(code);
                    if (corresponde) {
                        currentPosition = articleCursor.getPosition();
                        break;
                    }
                } while (articleCursor.moveToNext());
            }

            articleCursor.moveToPosition(currentPosition);
            // imagePager exists only because loadImages ran above; page changes are handed to
            // PreviewArtSliderListener.
            imagePager.addOnPageChangeListener(new PreviewArtSliderListener(this));

            double isv = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("ARTISV"));
            quantityView.setText(articleCursor.getString(articleCursor.getColumnIndexOrThrow("CANCAR")));
            stock = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("ARTINV"));
            quantity = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("CANCAR"));

            // The price list comes from the database helper for this article code, and the cart
            // price from PRECIOCAR is then selected in the list by its String.valueOf text.
            String[] prices = db.getPrecios(code);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple, prices);
            adapter.setDropDownViewResource(R.layout.support_simple);

            spinnerReady = true; // Marcar como listo antes de establecer el adaptador

            priceSpinner.setAdapter(adapter);
            String priceText = String.valueOf(price);
            int selectedIndex = adapter.getPosition(priceText);
            priceSpinner.setSelection(selectedIndex);

            // post queues PreviewArtListenerTask on the UI thread, so it runs after onCreate
            // returns and after the adapter and selection above have been applied.
            spinnerListener = new PreviewArtSpinnerListener(this, 0);
            showArticle(currentPosition);
            priceSpinner.post(new PreviewArtListenerTask(this, 0));

            // All these views share ActionClickListener, and the integer argument selects which
            // action a click runs.
            backButton.setOnClickListener(new ActionClickListener(this, 3));
            forwardButton.setOnClickListener(new ActionClickListener(this, 4));
            zoomButton.setOnClickListener(new ActionClickListener(this, 5));
            shareButton.setOnClickListener(new ActionClickListener(this, 6));
            quantityView.setOnClickListener(new ActionClickListener(this, 7));
            // Changes to the quantity text go to AmountTextWatcher with mode 2.
            quantityView.addTextChangedListener(new AmountTextWatcher(this, 2));

            loadTopArticles();
            // The top-selling list scrolls horizontally; its adapter was attached by
            // loadTopArticles just above.
            topList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            salesTypeView.setOnClickListener(new ActionClickListener(this, 0));
            noteView.setOnClickListener(new ActionClickListener(this, 1));
            // Keeps the soft keyboard closed when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculates the distance between two coordinates in latitude and longitude.
     *
     * @param latitudeOne  the latitude of the first location
     * @param longitudeOne the longitude of the first location
     * @param latitudeTwo  the latitude of the second location
     * @param longitudeTwo the longitude of the second location
     * @return The distance in meters between two points.
     */
    public static double haversineDistance(double latitudeOne, double longitudeOne,
                                           double latitudeTwo, double longitudeTwo) {

        // Radius in meters, so the result is in meters; 6,378 km is the Earth's equatorial radius.
        final int EARTH_RADIUS = 6378000;

        double latitudeDifference = Math.toRadians((latitudeTwo - latitudeOne));
        double longitudeDifference = Math.toRadians((longitudeTwo - longitudeOne));

        // Calculate a
        double a = (Math.pow(Math.sin(latitudeDifference / 2), 2))
                //Half the difference in the latitude
                + Math.cos(Math.toRadians(latitudeOne))
                * Math.cos(Math.toRadians(latitudeTwo))
                * Math.pow(Math.sin(longitudeDifference / 2), 2);
        //Half the difference in the longitude

        // Calculate C
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // Worked example: two points 0.001 degrees of latitude apart on the same meridian give an
        // angle of about 1.745e-5 rad, so 6378000 times that is about 111 m. That distance is
        // already over the 100 m limit updateCart uses for site prices.
        return EARTH_RADIUS * c;
    }

    public final void showArticle(int position) {
        // An out-of-range position, or no cursor yet, leaves the screen unchanged, so callers may
        // pass a neighbour index without checking the bounds themselves.
        if (articleCursor == null || position < 0 || position >= articleCursor.getCount()) {
            return;
        }
        // The cursor stays on this row after the method returns, and updateCart relies on that
        // through currentPosition.
        articleCursor.moveToPosition(position);

        // Actualizar la posición actual
        currentPosition = position;

        // Cart quantity, from the CAR subquery, which is 0 when the article is not in this
        // client's cart.
        quantity = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("CANCAR"));
        quantityView.setText(articleCursor.getString(articleCursor.getColumnIndexOrThrow("CANCAR")));
        codeView.setText(articleCursor.getString(articleCursor.getColumnIndexOrThrow("ARTCOD")));
        productNameView.setText(articleCursor.getString(articleCursor.getColumnIndexOrThrow("ARTNM")));
        barcodeView.setText(articleCursor.getString(articleCursor.getColumnIndexOrThrow("CODBAR1")));
        descriptionView.setText(articleCursor.getString(articleCursor.getColumnIndexOrThrow("ARTDES")));

        double currentStock = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("ARTINV"));
        double cartPrice = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("PRECIOCAR"));
        double currentFactor = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("FACTORC"));
        float currentRating = articleCursor.getFloat(articleCursor.getColumnIndexOrThrow("RATING"));
        double currentISV = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("ARTISV"));
        // These fields carry the article's stock and current cart price into updateCart; price is
        // later replaced by the spinner selection when saving.
        stock = currentStock;
        price = cartPrice;

        // Must come after codeView is set above, because loadImages uses codeView's text as the
        // image folder.
        loadImages(articleCursor.getString(articleCursor.getColumnIndexOrThrow("ARTIMG")));

        String comment = articleCursor.getString(articleCursor.getColumnIndexOrThrow("COMENTART"));
        noteView.setHint("Nota");

        noteView.setText(comment != null && !comment.isEmpty() ? comment : "");

        movementView.setText("En Movimiento: " + articleCursor.getInt(articleCursor.getColumnIndexOrThrow("ARTTRAN")));

        // Same whole-group and remainder split as in onCreate, e.g. stock 25 with factor 6 shows
        // "4/1".
        double looseQty = currentStock % currentFactor;
        double totalQty = currentStock / currentFactor;

        if (currentFactor == 1 || currentFactor == 0)
            stockView.setText("Stock.: " + (int)currentStock);
        else
            stockView.setText("Stock.: " + (int)totalQty + "/" + (int)looseQty);

        // Zero or negative stock shows in red, anything above zero in green.
        int stockColor = (currentStock <= 0) ? Color.RED : 0xFF4CAF50;  // Rojo sin stock, verde con stock
        stockView.setTextColor(stockColor);

        ratingBar.setRating(currentRating);
        String unitM = articleCursor.getString(articleCursor.getColumnIndexOrThrow("UNIDADM"));
        String unitBase = articleCursor.getString(articleCursor.getColumnIndexOrThrow("UNIDADBASE"));
        // A missing base unit falls back to "Unidad" so it can appear in the unit list and be
        // compared below.
        if (unitBase == null || unitBase.isEmpty()) unitBase = "Unidad";
        String cartUnit = articleCursor.getString(articleCursor.getColumnIndexOrThrow("UNIDM"));

        String[] units;
        // Only articles packed in groups bigger than one offer the base unit as a second choice.
        if (currentFactor > 1) {
            units = new String[]{unitM, unitBase};
        } else {
            units = new String[]{unitM};
        }

        // Temporalmente desactivar el listener para evitar loops
        unitSpinner.setOnItemSelectedListener(null);

        ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(
                this.getBaseContext(),
                R.layout.spinner_layout,
                units
        );
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(unitAdapter);

        // Seleccionar la unidad una vez, sin loops
        if (units.length > 1 && (unitBase.equals(cartUnit) || "Unidad".equals(cartUnit))) {
            unitSpinner.setSelection(1);
            this.unit = unitBase;
        } else {
            this.unit = unitM;
        }

        // Queued so PreviewArtListenerTask with mode 1 runs after the new adapter and selection
        // are in place, since the listener was removed above.
        unitSpinner.post(new PreviewArtListenerTask(this, 1));
        // The price list follows the article shown, on its cart price or else the first price.
        ArrayAdapter<String> prices = new ArrayAdapter<>(this, R.layout.support_simple, db.getPrecios(codeView.getText().toString()));
        priceSpinner.setAdapter(prices);
        priceSpinner.setSelection(Math.max(0, prices.getPosition(String.valueOf(price))));
    }

    public final void takePhoto() {
        try {
            // Guardar el código del artículo para asociar la foto
            photoPath = codeView.getText().toString();

            // Every capture goes to the same file in the cache directory, so each new photo
            // replaces the previous one.
            File photoFile = new File(getCacheDir(), "camara_articulo.jpg");
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws and the toast below reports it.
            Uri photoUri = FileProvider.getUriForFile(getApplicationContext(),"com.dev.app.sellerone",photoFile);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The same request code is matched in onActivityResult to pick out this result.
            startActivityForResult(cameraIntent, 0x1006);

        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir la cámara: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    public final void loadImages(String imagePath) {
        // The image folder is named after the article code currently in codeView, so that view
        // must be set before this runs.
        String folderName = codeView.getText().toString();

        // Cada ruta de imagen va separada por |
        String[] fileNames;

        // An empty or missing path falls back to a single default file name.
        if (imagePath == null || imagePath.trim().isEmpty()) {
            // Si el articulo aun no tiene foto se usa img1.jpeg
            fileNames = new String[]{"img1.jpeg"};
        } else {
            String cleaned = imagePath.trim();

            // Separar por |
            String[] raw = cleaned.split("\\|");
            for (int i = 0; i < raw.length; i++) {
                String name = raw[i].trim();
                // Convertir .jpg a .jpeg
                if (name.toLowerCase(Locale.US).endsWith(".jpg")) {
                    name = name.substring(0, name.length() - 4) + ".jpeg";
                }
                raw[i] = name;
            }
            fileNames = raw;
        }

        // Each entry is a path relative to the article folder, built as code plus "/" plus the
        // file name.
        String[] localFilePaths = new String[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {
            localFilePaths[i] = folderName + "/" + fileNames[i];
        }

        // Instantiate the custom ImagePagerAdapter
        imageAdapter = new ImagePagerAdapter(this, localFilePaths);

        // Find the ViewPager in your layout
        imagePager = findViewById(R.id.imagesslider);

        // Set the adapter to the ViewPager
        imagePager.setAdapter(imageAdapter);

        // Tarea que se ejecuta al completar la descarga
        PhotoWorker onDownloadComplete = new PhotoWorker(this, folderName, localFilePaths, 3);

        // Iniciar el proceso de descarga y actualizacion de imagenes
        Thread downloadThread = new Thread(new ImageDownloadTask(
                folderName,     // nombre de la carpeta
                fileNames,      // nombres de archivos a descargar
                onDownloadComplete, // tarea que se ejecutara al completar la descarga
                2
        ));
        downloadThread.start();
    }

    public final void loadArticles() {
        String query;

        // Closing the old cursor before replacing it stops each reload from leaving one open; a
        // failed close is ignored.
        if (articleCursor != null) {
            try {
             articleCursor.close();
            } catch (Exception ignored) {}
        }

        // The four CAR subqueries attach this client's cart quantity, price, comment and unit to
        // each article, with 0, 0.0, '' and 0 when the article is not in the cart. The inner join
        // with CLIE means an unknown client code returns no rows at all.
        query = "SELECT DISTINCT A.ARTCOD, A.ARTNM, A.ARTDES, C.PRECIO, IFNULL(C.PRECIOCJ,0) AS PRECIOCJ, " +
                "A.UNIDADM, A.UNIDADBASE, A.ARTINV, C.ARTISV, A.CODBAR1, A.ARTTRAN, " +
                "IFNULL(A.RATING,0) AS RATING, A.FACTORC, A.ARTIMG, " +
                "D.PRCSITE, " +
                "IFNULL((SELECT QTY FROM CAR WHERE ARTCOD = A.ARTCOD AND CODCLIE = " + sqlLiteral(clientData[0]) + " "
                + ""
                + " ), 0) AS CANCAR, " +
                "IFNULL((SELECT PRECIO FROM CAR WHERE ARTCOD = A.ARTCOD AND CODCLIE = " + sqlLiteral(clientData[0]) + " "
                + ""
                + " ), 0.0) AS PRECIOCAR, " +
                " IFNULL((SELECT COMENT FROM CAR WHERE ARTCOD = A.ARTCOD AND CODCLIE = " + sqlLiteral(clientData[0]) + " "
                + ""
                + " ), '') AS COMENTART, " +
                "IFNULL((SELECT UNIDADM FROM CAR WHERE ARTCOD = A.ARTCOD AND CODCLIE = " + sqlLiteral(clientData[0]) + " "
                + ""
                + " ), 0) AS UNIDM "
                + "FROM ARTI AS A INNER JOIN LSTPR AS C ON A.ARTCOD = C.ARTCOD "
                +  "AND C.CODLST = (SELECT IFNULL(LISTABASE,1) FROM USER WHERE LOGIN='A') "
                + "INNER JOIN CLIE D ON D.CODCLIE = " + sqlLiteral(clientData[0]) + " "
                + " ORDER BY RATING DESC, A.ARTCOD";

        // The result replaces articleCursor, so any position saved in currentPosition has to be
        // re-applied with moveToPosition before reading.
        articleCursor = this.db.runCursorQuery(query);
    }

    private static String sqlLiteral(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote, e.g.
        // O'Neil becomes 'O''Neil'; String.valueOf turns null into the text null first.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // photoPath is only set by takePhoto, so a result that did not start there is ignored.
        if (requestCode == 0x1006 && resultCode == RESULT_OK && photoPath != null) {
            File imageFile = new File(getCacheDir(), "camara_articulo.jpg");

            // PhotoWorker in mode 2 handles the captured file on a separate thread, away from the
            // UI thread.
            new Thread(new PhotoWorker(this, photoPath, imageFile, 2)).start();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        // The cart icon must be a LayerDrawable for BadgeHelper to draw the count from cartCount
        // on it.
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        BadgeHelper.setBadgeCount(getApplication(), icon, cartCount);

        // Agregar opcion de tomar foto si el switch FOTART esta activo
        DatabaseHelper dbCam = DatabaseHelper.getInstance(this);
        // The camera entry appears only when the user's FOTART flag is set; its id 0x1005 is what
        // onOptionsItemSelected checks.
        if (dbCam.getUserFlag("FOTART")) {
            MenuItem camItem = menu.add(0, 0x1005, 50, "Tomar foto del artículo");
            camItem.setIcon(android.R.drawable.ic_menu_camera);
            camItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Without camera permission, the request code 0x1007 sends the answer to
        // onRequestPermissionsResult, which then calls takePhoto.
        if (id == 0x1005) {
            // Opcion del menu: tomar foto del articulo
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 0x1007);
            }
            return true;
        }

        if (id == R.id.action_cart) {
            // Opens the order screen with the full client array and then finishes this activity,
            // so going back does not return here.
            Intent intent = new Intent(this, TabDatosPedidos.class)
                    .putExtra("cliecod", clientData)
                    .putExtra("mdf", "false");
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted answer to the camera request opens the camera; a denial does nothing.
        if (requestCode == 0x1007 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    public final void onResume() {
        // The cart count and article cursor are rebuilt each time the screen comes back, so
        // changes made on other screens are shown.
        refreshCartCount();
        // Reloading resets the cursor position, which is why updateCart moves back to
        // currentPosition before reading it.
        loadArticles();
        super.onResume();
    }

    public final void refreshCartCount() {
        try {
            Cursor cursor;
            String sQuery = "SELECT CODCLIE,ARTCOD, QTY FROM CAR WHERE CODCLIE = " + sqlLiteral(clientData[0]);
            cursor = this.db.runCursorQuery(sQuery);
            if (cursor != null) {
                int cartTotal = 0;
                // Quantities are read with getInt, so the badge shows a whole-number total over
                // every cart row of this client.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    cartTotal += cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
                }
                cursor.close();
                cartCount = cartTotal;
                // Invalidating the menu makes Android call onCreateOptionsMenu again, which
                // redraws the badge with the new cartCount.
                invalidateOptionsMenu();
            } else {
                cartCount = 0;
                invalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateCart(PreviewArt art) {
        try {
            Carrito cartItem = new Carrito();
            // onResume and the save below reload articleCursor, which leaves it on its first row.
            art.articleCursor.moveToPosition(art.currentPosition);

            // Any user type other than "VentaDirecta" takes this branch; direct-sale users go to
            // the else branch, which adds the site-price distance check.
            if (!art.userType.equals("VentaDirecta")) {
                // Si la cantidad es mayor que 0
                if (art.quantity > 0) {
                    // Verifica si hay suficiente inventario
                    if (art.quantity > art.stock && art.negativeStockFlag.equals("N")) {
                        Toast.makeText(art, "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    art.quantityView.setText(art.quantity.toString());
                    // The price is taken from the selected spinner text, not from the cart price
                    // loaded by showArticle.
                    art.price = Double.valueOf(art.priceSpinner.getSelectedItem() + "");

                    // Obtiene el valor del impuesto (ISV) para el artículo seleccionado
                    Double isvValue = art.db.getIsv(art.codeView.getText().toString().trim());

                    // Removes the tax from a tax-inclusive price: price 115 with ISV 15 gives 115
                    // / 1.15 = 100, and the tax below is 0.15 × 100 = 15.
                    double priceWithoutIsv = art.price / ((isvValue / 100) + 1);

                    // Calcula el ISV basado en el precio del artículo
                    Double isv = (isvValue / 100) * priceWithoutIsv;

                    // Verifica si el código del artículo no empieza con "PV"
                    if (!art.codeView.getText().toString().trim().startsWith("PV")) {
                        // Ejecuta una consulta para obtener reglas relacionadas con el cliente
                        String query = "SELECT * FROM REGLA WHERE CODCLIE = " + sqlLiteral(art.clientData[0]) + " ORDER BY _ID DESC ;";
                        art.db.runCursorQuery(query);


                    }

                    // Obtiene el precio por caja
                    double priceBox = art.articleCursor.getDouble(art.articleCursor.getColumnIndexOrThrow("PRECIOCJ"));

                    // Si la unidad seleccionada no corresponde a la unidad predeterminada del artículo
                    if (!art.unit.equals(art.articleCursor.getString(art.articleCursor.getColumnIndexOrThrow("UNIDADM")))) {
                        // Si se vende por caja, usa el precio por caja
                        if (priceBox > 0) {
                            art.price = (art.price);
                        } else {
                            // Ajusta el precio dividiéndolo por el factor de conversión
                            art.price = (art.price / art.articleCursor.getDouble(art.articleCursor.getColumnIndexOrThrow("FACTORC")));
                        }
                    } else {
                        // Verifica si se vende por caja
                        if (priceBox > 0) {
                            art.price = priceBox;
                        }
                    }

                    // Establece los datos del artículo en el objeto `cartItem`
                    cartItem.setClavecl(art.clientData[0]);
                    cartItem.setArtcod(art.codeView.getText().toString().trim());
                    cartItem.setComent(art.noteView.getText().toString().trim());
                    cartItem.setUnidadm(art.unit);
                    cartItem.setCantidad(art.quantity);
                    // Price and tax are rounded to two decimals through priceFormat before saving,
                    // e.g. 10.456 is stored as 10.46.
                    cartItem.setPrecio(Double.parseDouble(art.priceFormat.format(art.price)));
                    cartItem.setisv(Double.parseDouble(art.priceFormat.format(isv)));

                    // Inicialmente, los campos de porcentaje y descuento se establecen en 0
                    cartItem.setPercen(0.0);
                    cartItem.setDescu(0.0);

                    String artCode = art.codeView.getText().toString().trim();

                    // Guarda en el carrito solo si la verificación del precio lo permite
                    if (art.db.checkPrice(artCode, Double.parseDouble(art.priceFormat.format(art.price)))) {
                        art.db.saveCarrito(cartItem, "N");
                    }
                    art.loadArticles();
                } else {
                    if (art.quantity == 0) {
                        // Removes only the row for this article, unit and client; the client code
                        // is bound as a parameter rather than placed into the text.
                        String sQuery = "DELETE FROM CAR WHERE ARTCOD = " + sqlLiteral(art.codeView.getText().toString().trim()) + " AND UNIDADM = " + sqlLiteral(art.unit);
                        art.db.execSql(sQuery + " AND CODCLIE = ?", art.clientData[0]);
                    }
                }
            } else {
                if (art.quantity > 0) {
                    if (art.userType.equals("VentaDirecta")) {
                        int isSitePriceEnabled = 0;
                        double distanceMeters = 0;

                        String clientQuery = "SELECT CLAT, CLNG,  IFNULL(VTASITE,'N') AS VTASITE FROM CLIE WHERE CODCLIE = " + sqlLiteral(art.clientData[0]) + " ;";

                        // Obtener la ubicación del cliente
                        Cursor clientCursor = art.db.runCursorQuery(clientQuery);
                        // Distance is worked out only when the client has a latitude other than
                        // empty or "0" and the device has a saved latitude. When either is
                        // missing, distanceMeters stays 0 and the check below does not block.
                        if (clientCursor != null && clientCursor.moveToFirst()) {
                            String clientLatitude = clientCursor.getString(clientCursor.getColumnIndexOrThrow("CLAT"));
                            String clientLongitude = clientCursor.getString(clientCursor.getColumnIndexOrThrow("CLNG"));

                            String deviceLatitude = art.locationPrefs.getString("LAT", "");
                            if (clientLatitude != null && !clientLatitude.isEmpty() && !clientLatitude.equals("0")) {
                                if (!deviceLatitude.isEmpty()) {
                                    try {
                                        double deviceLat = Double.parseDouble(deviceLatitude);
                                        double deviceLng = Double.parseDouble(art.locationPrefs.getString("LNG",""));
                                        distanceMeters = haversineDistance(deviceLat, deviceLng,
                                                Double.parseDouble(clientLatitude), Double.parseDouble(clientLongitude));

                                    } catch (NumberFormatException e) {

                                        // Unparseable coordinates make the distance the largest
                                        // double, so the 100 m check below always fails for them.
                                        distanceMeters = Double.MAX_VALUE; // Forzar fuera de rango

                                    }
                                }
                            }
                        }

                        if (clientCursor != null && clientCursor.moveToFirst()) {
                            String siteSale = clientCursor.getString(clientCursor.getColumnIndexOrThrow("VTASITE"));

                            // Only a VTASITE of "Y" turns the site-price rule on; the query turns
                            // a missing value into 'N'.
                            if ("Y".equals(siteSale)) {
                                isSitePriceEnabled = 1;
                            }
                        }

                        if (isSitePriceEnabled == 1) {
                            // With site prices on, saving more than 100 m from the client shows
                            // the dialog and returns without touching the cart.
                            if (distanceMeters > 100) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(art);
                                builder.setTitle("Precio Especial");
                                builder.setMessage("Tiene que estar en la ubicación del cliente para poder facturar con precio especial.");
                                builder.setCancelable(true);
                                builder.setPositiveButton(android.R.string.yes, new PreviewArtClickListener(art, 3));
                                builder.create().show();
                                clientCursor.close();

                                return;
                            }
                        }

                        if (clientCursor != null) {
                            clientCursor.close();
                        }
                    }

                    // Same stock rule as in the other branch: blocked only when the flag is "N".
                    if (art.quantity > art.stock && art.negativeStockFlag.equals("N")) {
                        Toast.makeText(art, "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Double price = art.price;
                    // The spinner's price, as in the other branch; art.price holds the cart's until a price is picked.
                    price = Double.valueOf(art.priceSpinner.getSelectedItem() + "");

                    Double isvValue = art.db.getIsv(art.codeView.getText().toString().trim());
                    art.price = Double.valueOf(price);
                    // Here the tax is computed on the line total, not on a tax-free unit price:
                    // price 50, quantity 3 and ISV 15 give 150 and a tax of 22.5.
                    double total = price * art.quantity;

                    Double isv = (isvValue / 100) * total;

                    String clientQuery = "SELECT CLAT, CLNG, PRCSITE FROM CLIE WHERE CODCLIE = " + sqlLiteral(art.clientData[0]) + " ;";
                    Cursor clientCursor = art.db.runCursorQuery(clientQuery);

                    if (!art.locationPrefs.getString("LAT","").equals("")) {
                        double deviceLat = Double.parseDouble(art.locationPrefs.getString("LAT",""));
                        if (deviceLat > 0 && !clientCursor.isNull(clientCursor.getColumnIndexOrThrow("CLAT")))
                            haversineDistance(Double.parseDouble(art.locationPrefs.getString("LAT","")),
                                Double.parseDouble(art.locationPrefs.getString("LNG","")),
                                Double.parseDouble(clientCursor.getString(clientCursor.getColumnIndexOrThrow("CLAT"))),
                                Double.parseDouble(clientCursor.getString(clientCursor.getColumnIndexOrThrow("CLNG"))));
                    }

                    if (!art.codeView.getText().toString().trim().startsWith("PV")) {
                        String query = "SELECT * FROM REGLA;";
                        Cursor cursor = art.db.runCursorQuery(query);
                        if (cursor != null) {
                            cursor.moveToFirst();
                        }
                    }

                    // Unit pricing follows the same rules as the other branch: in the base unit,
                    // the price is divided by FACTORC unless the article has a box price, and in
                    // the main unit a box price replaces the spinner price.
                    double priceBox = art.articleCursor.getDouble(art.articleCursor.getColumnIndexOrThrow("PRECIOCJ"));

                    if (!art.unit.equals(art.articleCursor.getString(art.articleCursor.getColumnIndexOrThrow("UNIDADM")))) {
                        if (priceBox > 0) {
                            art.price = (price);
                        } else {
                            art.price = (price / art.articleCursor.getDouble(art.articleCursor.getColumnIndexOrThrow("FACTORC")));
                        }
                    } else {
                        art.price = price;
                        if (priceBox > 0)
                            art.price = priceBox;
                    }

                    cartItem.setClavecl(art.clientData[0]);
                    cartItem.setArtcod(art.codeView.getText().toString().trim());
                    cartItem.setComent(art.noteView.getText().toString().trim());
                    cartItem.setUnidadm(art.unit);
                    cartItem.setCantidad(art.quantity);
                    cartItem.setPrecio(Double.parseDouble(art.priceFormat.format(art.price)));
                    cartItem.setisv(Double.parseDouble(art.priceFormat.format(isv)));
                    cartItem.setDescu(0.0);

                    art.db.saveCarrito(cartItem, "N");
                } else {
                    if (art.quantity == 0) {
                        // Same deletion rule as the other branch: article, unit and bound client
                        // code must all match.
                        String sQuery = "DELETE FROM CAR WHERE ARTCOD = " + sqlLiteral(art.codeView.getText().toString().trim()) + " AND UNIDADM = " + sqlLiteral(art.unit);
                        art.db.execSql(sQuery + " AND CODCLIE = ?", art.clientData[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Both cursors stay open for the life of the screen because the views read from them,
            // so they are closed only here.
            if (this.articleCursor != null) {
                this.articleCursor.close();
            }

            if (this.topCursor != null) {
                this.topCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadTopArticles() {
        try {
            // Adds up price × quantity plus tax for each article over all order lines that have an
            // order header and a catalogue entry, and keeps the ten highest totals.
            String sQuery = "SELECT A.ARTCOD,  C.ARTNM, SUM((A.PRECIO*A.QTY)+A.FCTISV) TOTALF  FROM PEDDET AS A "
                    + "INNER JOIN PEDENC as B ON " + "A.NPED = B.NPED INNER JOIN ARTI as C ON A.ARTCOD = C.ARTCOD"
                    + " GROUP BY A.ARTCOD ORDER BY TOTALF DESC LIMIT 10 ";
            topCursor = this.db.runCursorQuery(sQuery);
            topAdapter = new ImageCursorAdapter();
            topAdapter.context = this;
            // The adapter reads straight from topCursor, which stays open until onDestroy closes
            // it.
            topAdapter.cursor = topCursor;
            topList.setAdapter(topAdapter);
            // Clicks on top-selling items go to ActionClickListener with code 2.
            topAdapter.clickListener = new ActionClickListener(this, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
