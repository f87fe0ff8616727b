package com.dev.app.sellerone.Controller;

import com.dev.app.sellerone.Model.RepartoItem;

/**
 * Host of the delivery list; a row tap opens its action sheet. Listeners cast it to ActivityMisEntregas.
 */
public interface EntregasHost {
    void showContexSheetEntregaClick(RepartoItem item);
}
