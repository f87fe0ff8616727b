package com.dev.app.sellerone.View;

import android.view.View;

import com.dev.app.sellerone.R;

public final class ProponerRutaDragCallback extends f0.x_2 {
    public final ActivityProponerRuta activity;

    public ProponerRutaDragCallback(ActivityProponerRuta activity) {
        this.activity = activity;
        // Valores iniciales de configuración del callback
        a = -1;
        b = 0;
        c = 3;
    }

    /**
     * Runs when a drag ends. A saved alpha is restored only if it is a Float, and clearing the tag
     * lets the next drag store a fresh value. Offsets are reset so the card does not stay shifted.
     */
    @Override
    public final void a(f0.o0_2 viewHolder) {
        // Restaurar el valor guardado en la etiqueta de la tarjeta y su posición
        View itemView = viewHolder.a;
        Object savedAlpha = itemView.getTag(R.id.item_alpha_original);
        if (savedAlpha instanceof Float) {
            J.L_2.s(itemView,
                    (float) savedAlpha);
        }
        itemView.setTag(R.id.item_alpha_original, null);
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        activity.stopAdapter.d();
        activity.updateSummary();
    }

}
