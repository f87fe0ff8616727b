/*
 * Both modes run the same steps and differ only in their messages. The reason comes from
 * fragment.reason, which must be set before the click. The order of steps is: the status check,
 * the PEDENC and BITC updates, the stock return, then logBitacora, which consumes and clears the
 * reason, and finally closing the activity.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.widget.Toast;

// Confirmación de anulación (modo 0) o cancelación (otro modo) de un pedido del cliente.
// Si hay motivo y el pedido no estaba cancelado: marca PEDENC y su BITC como
// cancelados, devuelve las existencias al inventario, registra la bitácora y
// cierra la pantalla.
public final class OrderCancelListener implements DialogInterface.OnClickListener {

    public final ClientOrdersFragment fragment;
    public final int orderNumber;
    public final String clientCode;
    public final double total;
    /**
     * Any mode other than 0 takes the cancel branch.
     */
    public final int mode; // 0 = anular, otro = cancelar

    public OrderCancelListener(ClientOrdersFragment fragment, int orderNumber, String clientCode, double total, int mode) {
        this.fragment = fragment;
        this.orderNumber = orderNumber;
        this.clientCode = clientCode;
        this.total = total;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClientOrdersFragment fragment = this.fragment;
        int npedido = this.orderNumber;
        switch (mode) {
            case 0:
                // Without a reason nothing is written; only a prompt is shown.
                if (!fragment.reason.isEmpty()) {
                    // Skipping already-cancelled orders keeps the stock from being returned twice
                    // for the same order.
                    if (fragment.isCancelled(npedido)) {
                    Toast.makeText(fragment.getActivity(), "Este documento ya está anulado.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The reason is read here before logBitacora clears it, so these updates
                        // must stay ahead of that call.
                        fragment.db.execSql("UPDATE PEDENC SET ESTATUS = 'C', COMENT = '" + fragment.reason.replace("'", "''") + "', SYNC = 'N' WHERE NPED = " + npedido);
                        // The BITC total is zeroed and the row flagged unsynced, alongside the
                        // order header.
                        fragment.db.execSql("UPDATE BITC SET TOTAL = 0, BTACCION = 'C', SYNC = 'N' WHERE NPED = " + npedido);
                        fragment.restoreStock(npedido, this.clientCode);
                        fragment.logBitacora(this.clientCode, npedido, this.total);
                    Toast.makeText(fragment.getActivity(), "Factura Anulada.", Toast.LENGTH_LONG).show();
                    // Finishing is guarded because the fragment may no longer be attached to an
                    // activity.
                    if (fragment.getActivity() != null) fragment.getActivity().finish();
                    }
                } else {
                Toast.makeText(fragment.getActivity(), "Seleccione un motivo.", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                if (!fragment.reason.isEmpty()) {
                    if (fragment.isCancelled(npedido)) {
                    Toast.makeText(fragment.getActivity(), "Este documento ya está cancelado.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same steps as mode 0; see the notes there on reason order and the guard
                        // against a second cancellation.
                        fragment.db.execSql("UPDATE PEDENC SET ESTATUS = 'C', COMENT = '" + fragment.reason.replace("'", "''") + "', SYNC = 'N' WHERE NPED = " + npedido);
                        fragment.db.execSql("UPDATE BITC SET TOTAL = 0, BTACCION = 'C', SYNC = 'N' WHERE NPED = " + npedido);
                        fragment.restoreStock(npedido, this.clientCode);
                        fragment.logBitacora(this.clientCode, npedido, this.total);
                    Toast.makeText(fragment.getActivity(), "Documento Cancelado.", Toast.LENGTH_LONG).show();
                    if (fragment.getActivity() != null) fragment.getActivity().finish();
                    }
                } else {
                Toast.makeText(fragment.getActivity(), "Seleccione un motivo.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
