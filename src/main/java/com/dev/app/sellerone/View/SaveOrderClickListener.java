/*
 * Saves the invoice screen's cart as an order when the confirm button of a dialog is pressed.
 * After checking that the reference field is filled, it closes the dialog. It then blocks a second
 * new order for the client on the same day unless the logged-in user's PERMULTIPED is "Y". Within
 * one transaction it writes or updates the header, replaces the detail lines, adjusts article
 * stock, clears the client's cart and stores the last order number. After the commit it calls the
 * fragment's logBitacora, finishes the activity for "Preventa" sales, calls
 * SellerUtils.sendPendingInvoices(false) and starts a SyncFlagResetter thread. Any exception shows
 * an error dialog instead.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.Carrito;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SaveOrderClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final InvoiceFragment fragment;

    public SaveOrderClickListener(InvoiceFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A blank or whitespace-only value stops here and leaves the dialog open with the field
        // focused.
        if (fragment.referenceField.getText().toString().trim().isEmpty()) {
            fragment.referenceField.setError("Ingrese un número de teléfono");
            fragment.referenceField.requestFocus();
            return;
        }
        // The dialog closes before the cart is checked, so an empty cart closes it without saving
        // or any message.
        this.dialog.dismiss();
        final String[] datosclie = fragment.clientData;
        try{
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String currentTimeStamp = dateFormat.format(new Date());

            if (fragment.cartAdapter.getCount() <= 0) return;
            Cursor userCursor = fragment.database.runCursorQuery("SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI,PERMULTIPED FROM USER WHERE LOGIN = 'A';");

            // The daily limit applies only to new orders. Editing an existing invoice skips it.
            // The "Y".equals form also treats a null PERMULTIPED as not allowed.
            if (!fragment.invoiceExists) {
                String permulti = userCursor.getString(userCursor.getColumnIndexOrThrow("PERMULTIPED"));
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (!"Y".equals(permulti) && fragment.database.existsPedidoOnDate(fragment.clientCodeView.getText().toString(), today)) {
                    new AlertDialog.Builder(fragment.getActivity())
                        .setTitle("Pedido no permitido")
                        .setMessage("Ya existe un pedido activo hoy para este cliente. No se puede crear otro -- si necesita una excepción, contacte a la oficina.")
                        .setCancelable(false)
                        .setPositiveButton("Entendido", null)
                        .show();
                    userCursor.close();
                    return;
                }
            }

            // The header gets a fresh Carrito, and its reference is copied from the first cart
            // line.
            fragment.currentCart = new Carrito();
            fragment.currentCart.setNfactura(fragment.invoiceNumber);
            fragment.currentCart.setFecha(currentTimeStamp);
            fragment.currentCart.setClavecl(fragment.clientCodeView.getText().toString());
            fragment.currentCart.setNombre(datosclie[2]);
            fragment.currentCart.setTipop(fragment.paymentType);
            fragment.currentCart.setRefe(((Carrito) fragment.cartAdapter.getItem(0)).getRefe());
            fragment.currentCart.setEstatus("A");
            fragment.currentCart.setFechaenv(currentTimeStamp);
            fragment.currentCart.setImpbtr(fragment.subtotal);
            fragment.currentCart.setTisv(fragment.taxTotal);
            fragment.currentCart.setDescu(fragment.discountTotal);
            // The total is formatted with the fragment's two-decimal formatter and parsed back, so
            // it keeps only what that format prints.
            fragment.currentCart.setTotal(Double.parseDouble(fragment.twoDecimalFormat.format(fragment.grandTotal)));
            fragment.currentCart.setCODUSER(userCursor.getInt(userCursor.getColumnIndexOrThrow("CODUSER")));
            fragment.currentCart.setUSERN(userCursor.getString(userCursor.getColumnIndexOrThrow("USERN")));
            userCursor.close();
            fragment.currentCart.setSync("N");
            // A trimmed value longer than five characters replaces the client's stored value.
            // Exactly five characters, such as "12345", falls back to datosclie[7].
            fragment.currentCart.setRtn(fragment.amountField.getText().toString().trim().length() > 5 ? fragment.amountField.getText().toString().trim() : datosclie[7]);
            // This overrides the name set earlier whenever the note holds more than one character
            // after trimming.
            fragment.currentCart.setNombre(fragment.noteField.getText().toString().trim().length() > 1 ? fragment.noteField.getText().toString().trim() : datosclie[2]);
            fragment.currentCart.setTF(fragment.referenceField.getText().toString().trim());

            final SQLiteDatabase db = fragment.database.getWritableDatabase();
            // If any step throws before setTransactionSuccessful, endTransaction rolls the
            // transaction back and the outer catch shows the error dialog.
            db.beginTransaction();
            try {
                if (!fragment.invoiceExists){
                    fragment.database.savePedido(fragment.currentCart);
                }else{
                    fragment.database.updatePedido(fragment.currentCart);
                    // The old lines' stock goes back first, by the same rule as the deduction below.
                    db.execSQL("UPDATE ARTI SET ARTINV = ARTINV + IFNULL((SELECT SUM(D.QTY * (CASE WHEN D.UNIDADM = ARTI.UNIDADM THEN ARTI.FACTORC ELSE 1 END))"
                            + " FROM PEDDET D WHERE D.NPED = ? AND D.ARTCOD = ARTI.ARTCOD), 0)", new Object[]{fragment.invoiceNumber});
                    // This delete must follow the stock restore, because the restore reads these
                    // same rows to know how much to return.
                    fragment.database.execSql("DELETE FROM PEDDET WHERE NPED = " + fragment.invoiceNumber);
                }

                // Each adapter item becomes a detail line numbered from 1. After the loop,
                // currentCart refers to the last line rather than the header.
                for (int i = 0; i < fragment.cartAdapter.getCount(); ++i) {
                    fragment.currentCart = (Carrito) fragment.cartAdapter.getItem(i);
                    fragment.currentCart.setNfactura(fragment.invoiceNumber);
                    fragment.currentCart.setComent(((Carrito) fragment.cartAdapter.getItem(i)).getComent());
                    fragment.currentCart.setNlinea(i + 1);
                    fragment.currentCart.setSync("N");
                    //INSERT TABLE PEDDET
                    fragment.database.insertPedidoDetalle(fragment.currentCart);

                    //Calculo descuento en inventario
                    double desmul = 1.0;
                    Cursor articleCursor;
                    // The conversion factor applies only when the line's unit equals the article's
                    // stored unit. Otherwise the multiplier stays 1.
                    articleCursor = db.rawQuery("SELECT UNIDADM, FACTORC FROM ARTI WHERE ARTCOD = ?", new String[]{String.valueOf(fragment.currentCart.getArtcod())});
					if (articleCursor != null) {
						if (articleCursor.moveToFirst()) {
							String arti_unidadm = articleCursor.getString(articleCursor.getColumnIndexOrThrow("UNIDADM"));
							if (arti_unidadm != null) {
								if (arti_unidadm.equals(fragment.currentCart.getUnidadm())) {
									desmul = articleCursor.getDouble(articleCursor.getColumnIndexOrThrow("FACTORC"));
								}
							}
						}
						articleCursor.close();
					}
					// For example, quantity 2 with a matching unit and FACTORC 12 subtracts 24.
					// With a different unit it subtracts 2.
					db.execSQL("UPDATE ARTI SET ARTINV = (ARTINV - ?) WHERE ARTCOD = ?", new Object[]{fragment.currentCart.getCantidad() * desmul, String.valueOf(fragment.currentCart.getArtcod())});
                }
                //clear cart
                db.execSQL("DELETE FROM CAR WHERE CODCLIE = ?", new Object[]{fragment.clientCodeView.getText().toString()});
                //store last invoice number
                fragment.database.execSql("UPDATE USER SET ULTNUM = " + fragment.invoiceNumber + " WHERE LOGIN = 'A'; ");
                // The cart delete and ULTNUM update just above are inside the transaction, and
                // only this call lets endTransaction commit them.
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
            // The log entry and the steps after it run outside the transaction, so they start only
            // after the order has been committed.
            fragment.logBitacora();
            Toast.makeText(fragment.getActivity(), "Guardado.", Toast.LENGTH_LONG).show();
            // Only "Preventa" sales close the screen. Sending and the reset thread still start
            // after finish is called.
            if (fragment.saleType.equals("Preventa")) {
                Intent returnIntentOK = new Intent();
                returnIntentOK.putExtra("close", 2);
                fragment.getActivity().setResult(2, returnIntentOK);
                fragment.getActivity().finish();
            }
            SellerUtils.sendPendingInvoices(false);
            new Thread(new SyncFlagResetter()).start();
        }catch(Exception e){
            e.printStackTrace();
            if(fragment.getActivity()!=null) new AlertDialog.Builder(fragment.getActivity()).setTitle("No se pudo guardar el pedido").setMessage("Ocurrió un error al guardar. Intente de nuevo; si el problema sigue, contacte a la oficina.").setCancelable(false).setPositiveButton("Entendido", null).show();

        }
    }
}
