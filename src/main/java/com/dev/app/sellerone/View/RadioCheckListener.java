/*
 * One checked-change listener serves three radio groups, chosen by kind: 0 for the payment method
 * on ActivityReportarEntrega, 1 for the delivery status on the same screen, and any other value
 * for the map type on MapClientes. The host is cast to the activity its kind expects, so any other
 * pairing throws ClassCastException. Kind 1 restyles the status buttons and toggles sections. For
 * rbPagado or rbAnulado it may start one network request for invoice detail, guarded by the
 * screen's pendingSave and pendingSync flags.
 */
package com.dev.app.sellerone.View;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;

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
        AppCompatActivity host = this.host;
        switch (kind) {
            case 0:
                ActivityReportarEntrega paymentScreen = (ActivityReportarEntrega) host;
                // Card, cheque and transfer need a reference number and show the input; any other
                // checked button hides it. The hint is for a voucher only with a card.
                boolean voucher = checkedId == R.id.rbTarjeta;
                boolean needsReference = voucher || checkedId == R.id.rbCheque || checkedId == R.id.rbTransferencia;
                paymentScreen.referenceInput.setVisibility(needsReference ? View.VISIBLE : View.GONE);
                paymentScreen.referenceInput.setHint(voucher ? "No. de autorizaci\u00f3n del voucher" : "No. de cheque o de transferencia");
                // Clearing amountEdited before refreshAmount lets the recalculated amount apply
                // after a method change.
                paymentScreen.amountEdited = false;
                paymentScreen.refreshAmount();
                return;
            case 1:
                ActivityReportarEntrega deliveryScreen = (ActivityReportarEntrega) host;
                int[] pagoButtonIds = {R.id.rbEntregado, R.id.rbPagado, R.id.rbNoEntregado, R.id.rbDevuelto, R.id.rbDevolucionAnt, R.id.rbAnulado};
                // Outline the checked button, reset the others to the default background
                for (int i = 0; i < 6; i++) {
                    int resId = pagoButtonIds[i];
                    RadioButton rb = deliveryScreen.findViewById(resId);
                    if (resId == checkedId) {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        // Sizes are in dp and scaled by density: at density 2.0 the corner is 20
                        // px and the stroke 3 px, and at 1.0 the stroke truncates to 1 px.
                        drawable.setCornerRadius(deliveryScreen.getResources().getDisplayMetrics().density * 10.0f);
                        drawable.setColor(Color.WHITE);
                        drawable.setStroke((int) (deliveryScreen.getResources().getDisplayMetrics().density * 1.5), deliveryScreen.themeColor);
                        rb.setBackground(drawable);
                    } else {
                        rb.setBackgroundResource(R.drawable.radio_button_background_selector);
                    }
                }
                boolean isEntregado = checkedId == R.id.rbEntregado;
                deliveryScreen.titleLabel.setVisibility(isEntregado ? View.GONE : View.VISIBLE);
                boolean needsDetail = checkedId == R.id.rbPagado || checkedId == R.id.rbAnulado;
                deliveryScreen.headerView.setVisibility(needsDetail ? View.VISIBLE : View.GONE);
                // Fetch the invoice detail once for the logged-in user
                if (needsDetail && !deliveryScreen.pendingSave && !deliveryScreen.pendingSync) {
                    // Setting pendingSync before the request keeps later checks from sending
                    // another one; this listener never clears it.
                    deliveryScreen.pendingSync = true;
                    deliveryScreen.progressBar.setVisibility(View.VISIBLE);
                    deliveryScreen.statusText.setVisibility(View.GONE);
                    Cursor userCursor = deliveryScreen.database.runCursorQuery("SELECT CODUSER FROM USER WHERE LOGIN = 'A'");
                    // Falls back to user code 0 when the query returns no cursor.
                    int codUser = userCursor != null ? userCursor.getInt(userCursor.getColumnIndexOrThrow("CODUSER")) : 0;
                    if (userCursor != null) userCursor.close();
                    // The request runs asynchronously, and its response goes to
                    // ReportarEntregaCallback with code 0.
                    SellerUtils.createApiService()
                            .getDetalleFactura("DETALLE_FACTURA", deliveryScreen.invoiceId, String.valueOf(codUser), deliveryScreen.detailId)
                            .enqueue(new ReportarEntregaCallback(deliveryScreen, 0));
                }
                // The footer shows only for EN and PA, and the amount is refreshed only when
                // it shows.
                boolean showFooter = checkedId == R.id.rbEntregado || checkedId == R.id.rbPagado;
                deliveryScreen.footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
                if (showFooter) {
                    deliveryScreen.refreshAmount();
                    return;
                }
                return;
            default:
                // A map not yet set on MapClientes is null, and the change is then ignored.
                GoogleMap map = ((MapClientes) host).map;
                if (map != null) {
                    // rb_satelital selects MAP_TYPE_NORMAL and rb_none selects MAP_TYPE_HYBRID;
                    // any other ID leaves the type as it is.
                    if (checkedId == R.id.rb_satelital) {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        return;
                    } else if (checkedId == R.id.rb_none) {
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        return;
                    } else {
                        return;
                    }
                }
                return;
        }
    }
}
