package com.dev.app.sellerone.View;

import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.ThemeMap;
import com.dev.app.sellerone.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;

/**
 * Reacts to radio changes on three screens. Kind 0 and kind 1 cast the host to
 * ActivityReportarEntrega, and any other kind casts it to MapClientes, so a mismatched host throws
 * ClassCastException.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final AppCompatActivity host;

    public RadioCheckListener(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int kind = this.kind;
        int gone = 8;
        AppCompatActivity host = this.host;
        switch (kind) {
            case 0:
                ActivityReportarEntrega paymentScreen = (ActivityReportarEntrega) host;
                ThemeMap themeMap = ActivityReportarEntrega.THEME_COLORS;
                paymentScreen.getClass();
                boolean voucher = checkedId == R.id.rbTarjeta;
                // A reference number is asked for only with voucher, cheque or transfer, and the
                // hint text distinguishes voucher from the other two.
                boolean needsReference = voucher || checkedId == R.id.rbCheque || checkedId == R.id.rbTransferencia;
                paymentScreen.referenceInput.setVisibility(needsReference ? View.VISIBLE : gone);
                paymentScreen.referenceInput.setHint(voucher ? "No. de autorizaci\u00f3n del voucher" : "No. de cheque o de transferencia");
                // This flag is cleared on every method change, before refreshAmount runs.
                paymentScreen.amountEdited = false;
                paymentScreen.refreshAmount();
                return;
            case 1:
                ActivityReportarEntrega mainActivity = (ActivityReportarEntrega) host;
                ThemeMap themeMap2 = ActivityReportarEntrega.THEME_COLORS;
                mainActivity.getClass();
                int[] pagoButtonIds = {R.id.rbEntregado, R.id.rbPagado, R.id.rbNoEntregado, R.id.rbDevuelto, R.id.rbDevolucionAnt, R.id.rbAnulado};
                // Outline the checked button, reset the others to the default background
                for (int i = 0; i < 6; i++) {
                    int resId = pagoButtonIds[i];
                    RadioButton rb = mainActivity.findViewById(resId);
                    if (resId == checkedId) {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        // Sizes scale with screen density. At density 2.0 the radius is 20 px and
                        // the stroke 3 px; at 1.5 the stroke 2.25 truncates to 2 px.
                        drawable.setCornerRadius(mainActivity.getResources().getDisplayMetrics().density * 10.0f);
                        // -1 is opaque white.
                        drawable.setColor(-1);
                        drawable.setStroke((int) (mainActivity.getResources().getDisplayMetrics().density * 1.5), mainActivity.themeColor);
                        rb.setBackground(drawable);
                    } else {
                        rb.setBackgroundResource(R.drawable.radio_button_background_selector);
                    }
                }
                boolean isDetallada = checkedId == R.id.rbEntregado;
                mainActivity.titleLabel.setVisibility(isDetallada ? gone : View.VISIBLE);
                boolean isDetalladaTarjeta = checkedId == R.id.rbPagado || checkedId == R.id.rbAnulado;
                mainActivity.headerView.setVisibility(isDetalladaTarjeta ? View.VISIBLE : gone);
                // Fetch the invoice detail once for the logged-in user
                if (isDetalladaTarjeta && !mainActivity.pendingSave && !mainActivity.pendingSync) {
                    // The flag is set before the request is queued, so checking again while this
                    // is true starts no second request.
                    mainActivity.pendingSync = true;
                    mainActivity.progressBar.setVisibility(View.VISIBLE);
                    mainActivity.statusText.setVisibility(gone);
                    Cursor userCursor = mainActivity.database.runCursorQuery("SELECT CODUSER FROM USER WHERE LOGIN = 'A'");
                    // If the query returns no cursor, user code 0 is sent.
                    int codUser = userCursor != null ? userCursor.getInt(userCursor.getColumnIndexOrThrow("CODUSER")) : 0;
                    if (userCursor != null) userCursor.close();
                    SellerUtils.createApiService()
                            .getDetalleFactura("DETALLE_FACTURA", mainActivity.invoiceId, String.valueOf(codUser), mainActivity.detailId)
                            .enqueue(new ReportarEntregaCallback(mainActivity, 0));
                }
                // The footer shows only for EN and PA, and the amount is refreshed only when
                // it shows.
                boolean showFooter = checkedId == R.id.rbEntregado || checkedId == R.id.rbPagado;
                mainActivity.footerView.setVisibility(showFooter ? View.VISIBLE : gone);
                if (showFooter) {
                    mainActivity.refreshAmount();
                    return;
                }
                return;
            default:
                GoogleMap map = ((MapClientes) host).map;
                // With no map, nothing happens. Buttons other than rb_satelital and rb_none leave
                // the map type unchanged.
                if (map != null) {
                    if (checkedId == R.id.rb_satelital) {
                        map.setMapType(1);
                        return;
                    } else if (checkedId == R.id.rb_none) {
                        map.setMapType(4);
                        return;
                    } else {
                        return;
                    }
                }
                return;
        }
    }
}
