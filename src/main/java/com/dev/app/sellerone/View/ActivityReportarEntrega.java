/*
 * Shows one invoice delivery read from intent extras and keeps an expected amount to collect in
 * step with the form. onCreate themes the toolbar and save button, fills the header texts, and
 * wires the payment-status and surcharge radio groups, the amount field, the save button and the
 * line adapter. The adapter gets the shared lines list and refreshAmount as its callback.
 * refreshAmount derives the amount from total, the returned quantities in lines and surchargePct,
 * then prefills amountInput. The amountEdited and internalChange flags, shared with the amount
 * watcher, keep a value the user typed from being overwritten.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.ThemeMap;
import com.dev.app.sellerone.Model.LineaFacturaReparto;
import com.dev.app.sellerone.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActivityReportarEntrega extends AppCompatActivity {

    /**
     * Shared by every instance; onCreate looks up the stored "thema" preference in it to pick the
     * screen color.
     */
    public static final ThemeMap THEME_COLORS;

    static {
        THEME_COLORS = new ThemeMap( 12 );
    }

    public int themeColor;

    public View headerView;

    public TextView titleLabel;
    public RecyclerView linesView;
    public EditText noteInput;
    public Button saveButton;

    /**
     * Taken from the ID_DETALLE and ID_FACTURA extras, and 0 when an extra is absent.
     */
    public int detailId, invoiceId;
    public double total;
    public DatabaseHelper database;
    /**
     * Card surcharge in percent, so 3.5 means 3.5%; 0, which is also the default when the extra is
     * absent, turns the surcharge off in refreshAmount.
     */
    public double surchargePct;
    public ProgressBar progressBar;
    public TextView statusText;
    public com.dev.app.sellerone.Controller.RepartoDevolucionAdapter lineAdapter;
    public boolean submitting = false;
    /**
     * Final and handed to lineAdapter by reference, so the adapter and refreshAmount read the same
     * list; it can only be changed in place.
     */
    public final ArrayList<LineaFacturaReparto> lines = new ArrayList<>();
    public View footerView;
    public RadioGroup methodGroup, paymentGroup;
    public boolean pendingSave = false, pendingSync = false;
    /**
     * amountEdited turns true on any change to amountInput made while internalChange is false, and
     * once set it stops further prefills; internalChange is true only while refreshAmount writes
     * the field.
     */
    public boolean amountEdited = false, internalChange = false;
    public TextView expectedText;
    public EditText amountInput, referenceInput;
    public final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy( FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES )
            .setLenient()
            .create();



    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        // Runs before super.onCreate and setContentView, so whatever theme it applies is in place
        // before the layout is inflated.
        new SellerUtils( this );
        SellerUtils.applyThemeFromPrefs();

        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_reportar_entrega );

        SharedPreferences prefs = this.getSharedPreferences( "Style", Context.MODE_PRIVATE );

        // Falls back to #128c7e when the stored key has no entry in THEME_COLORS.
        themeColor = (Integer) THEME_COLORS.getOrDefault( prefs.getString( "thema", "" ), Color.parseColor( "#128c7e" ) );

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        toolbar.setBackgroundColor( themeColor );
        // setSupportActionBar must come before the getSupportActionBar calls below, which would
        // otherwise have no toolbar to return.
        setSupportActionBar( toolbar );

        getSupportActionBar().setDisplayShowTitleEnabled( false );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowHomeEnabled( true );

        toolbar.setTitle( "Reportar entrega" );

        database = DatabaseHelper.getInstance( this );

        detailId = getIntent().getIntExtra( "ID_DETALLE", 0 );
        invoiceId = getIntent().getIntExtra( "ID_FACTURA", 0 );
        String numero = getIntent().getStringExtra( "NUMERO_FACTURA" );
        String nombreCliente = getIntent().getStringExtra( "NOMBRE_CLIENTE" );
        String direccionCliente = getIntent().getStringExtra( "DIRECCION" );
        total = getIntent().getDoubleExtra( "TOTAL", 0 );
        surchargePct = getIntent().getDoubleExtra( "RECARGO_TARJETA_PCT", 0 );

        ( (TextView) findViewById( R.id.txt_cliente ) ).setText( nombreCliente);

        ( (TextView) findViewById( R.id.txt_direccion ) ).setText( direccionCliente);

        ( (TextView) findViewById( R.id.txt_factura ) ).setText( "Factura #" + numero );
        TextView txtTotal = (TextView) findViewById( R.id.txt_total );

        // The pattern adds a literal "L " prefix and grouping, so 1234.5 becomes "L 1,234.50" with
        // comma grouping; values below 1 lose the leading zero, as in "L .50".
        txtTotal.setText( new DecimalFormat( "L #,###.00" ).format( total ) );
        txtTotal.setTextColor( themeColor );

        paymentGroup = findViewById( R.id.rg_payment_method );
        noteInput = findViewById( R.id.et_note );
        titleLabel = findViewById( R.id.titleLabel );
        saveButton = findViewById( R.id.btn_save );

        saveButton.setBackgroundColor( themeColor );

        headerView = findViewById( R.id.header_view );
        progressBar = findViewById( R.id.pb_registrando );
        statusText = findViewById( R.id.tvEstadoregreso );

        linesView = findViewById( R.id.rv_lineas );
        linesView.setLayoutManager( new LinearLayoutManager( this ));
        lineAdapter = new com.dev.app.sellerone.Controller.RepartoDevolucionAdapter( lines, this::refreshAmount );


        linesView.setAdapter( lineAdapter );
        footerView = findViewById( R.id.footer_view );

        expectedText = findViewById( R.id.tv_expected );
        methodGroup = findViewById( R.id.rg_surcharge_method );
        amountInput = findViewById( R.id.et_amount );
        referenceInput = findViewById( R.id.et_reference );

        methodGroup.setOnCheckedChangeListener( new RadioCheckListener( this, 0 ) );
        // Any text change counts as a user edit unless internalChange is set, so refreshAmount's
        // own setText does not mark the amount as edited.
        amountInput.addTextChangedListener( new RunnableTextWatcher( () -> { if( !internalChange ) amountEdited = true; } ) );
        paymentGroup.setOnCheckedChangeListener( new RadioCheckListener( this, 1 ) );
        saveButton.setOnClickListener( new MultiClickListener( 0, this ) );

    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem item ) {

        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and just closes this screen.
        if( id == android.R.id.home ) {

            finish();
            return true;

        }

        return super.onOptionsItemSelected( item );

    }

    /**
     * Recomputes the amount to collect and shows it in expectedText. Nothing changes while no
     * payment-status button is checked, because getCheckedRadioButtonId then returns -1 and the
     * method returns early.
     */
    public final void refreshAmount() {

        int method = paymentGroup.getCheckedRadioButtonId();

        double expected;

        if( method == R.id.rbEntregado ) {

            expected = total;

        } else if( method == R.id.rbPagado ) {

            double devoluciones = 0;

           for( LineaFacturaReparto l : lines ) {

                // Each line adds its returned quantity times its unit price; for example, 2 units
                // at 50 add 100.
                devoluciones += l.getCantidadDevuelta() * l.getPrecio();

            }

            // Clamped so returns worth more than the invoice yield 0; for example, a total of 1000
            // with 100 returned gives 900.
            expected = Math.max( total - devoluciones, 0 );

        } else {

            return;

        }

        DecimalFormat fmt = new DecimalFormat( "L #,###.00" );

        int surcharge = methodGroup.getCheckedRadioButtonId();

        if( surcharge == R.id.rbTarjeta && surchargePct > 0 ) {

            // Rounds the surcharge to cents, since expected times the percent is a hundredfold the
            // surcharge: 900 at 3.5 gives 3150, which becomes 31.50, for 931.50 in all.
            double recargo = ( Math.round( expected * surchargePct ) / 100.0 );

            double conRecargo = expected + recargo;

            expectedText.setText( "Monto esperado: " + fmt.format( expected )
                    + "\n+ Recargo POS " + new DecimalFormat( "0.##" ).format( surchargePct ) + "%: " + fmt.format( recargo )
                    + "\nCobrar con tarjeta: " + fmt.format( conRecargo ) );

            // The prefill below then uses the surcharged figure.
            expected = conRecargo;

        } else {

            expectedText.setText( "Monto esperado: " + fmt.format( expected ) );

        }

        // Prefill the amount only while it was not edited; internalChange marks this update as programmatic
        if( !amountEdited ) {

            // setText notifies the text watcher synchronously, so the flag has to be set before
            // the call and cleared after it.
            internalChange = true;

            // Written with two decimals and no grouping separators, using MainActivity.US_SYMBOLS.
            amountInput.setText( new DecimalFormat( "0.00", MainActivity.US_SYMBOLS ).format( expected ) );

            internalChange = false;

        }

    }



}
