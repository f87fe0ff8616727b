/*
 * Fills a raw HashMap with one fixed table, picked by the int given to the constructor. The table
 * maps theme names to drawable resource ids, theme names to color ints, delivery status codes to
 * color ints, or status codes to display labels. Because the map is raw, get returns Object, and
 * each caller casts to Integer or String to match the table it built. The table is written once at
 * construction and nothing in this class changes it later. The adapter keeps its three instances
 * in static fields shared by every adapter and row.
 */
package com.dev.app.sellerone.Controller;

import android.graphics.Color;

import com.dev.app.sellerone.R;

import java.util.HashMap;

/**
 * HashMap con los recursos y colores de los temas, o con los colores
 * y etiquetas de los estados de entrega, según el tipo indicado.
 */

public final class ThemeMap extends HashMap {
    /**
     * Each case puts its entries and returns, so cases never fall through; any type outside 1 to
     * 12 takes the default table. Every parseColor call runs at construction on a fixed literal,
     * so a malformed string would throw IllegalArgumentException when the map is built, not when
     * it is read.
     */
    public ThemeMap(int type) {
        switch (type) {
            // Six theme keys only: Indigo, Azul, Verde, Teal, Amarillo and Gris. Values are
            // drawable resource ids, to be resolved as drawables rather than used as colors.
            // Looking up Rojo, Naranja, Cyan or the Morado keys returns null here, so readers need
            // a default.
            case 1:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(R.drawable.round_bg_custom_indigo));
                put("OverlayPrimaryColorAzul", Integer.valueOf(R.drawable.round_bg_custom_azul));
                put("OverlayPrimaryColorVerde", Integer.valueOf(R.drawable.round_bg_custom_verde));
                put("OverlayPrimaryColorTeal", Integer.valueOf(R.drawable.round_bg_custom_teal));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(R.drawable.round_bg_custom_amarillo));
                put("OverlayPrimaryColorGris", Integer.valueOf(R.drawable.round_bg_custom_gris));
                return;
            // Twelve theme keys with eight-digit strings, which parseColor reads as alpha followed
            // by red, green and blue. All entries share the same leading pair, so every color here
            // has the same translucency. The default branch repeats this table entry for entry.
            case 2:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#7d3f51b5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#7d2196f3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#7d4caf50")));
                put("OverlayPrimaryColorRojo", Integer.valueOf(Color.parseColor("#7df44336")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#7d009688")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#7dffeb3b")));
                put("OverlayPrimaryColorNaranja", Integer.valueOf(Color.parseColor("#7dff9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#7d9e9e9e")));
                put("OverlayPrimaryColorCyan", Integer.valueOf(Color.parseColor("#7d00bcd4")));
                put("OverlayPrimaryColorNaranjaDrack", Integer.valueOf(Color.parseColor("#7dff5722")));
                put("OverlayPrimaryColorMorado", Integer.valueOf(Color.parseColor("#7d9c27b0")));
                put("OverlayPrimaryColorMoradoDrack", Integer.valueOf(Color.parseColor("#7d673ab7")));
                return;
            // Drawable ids again, for the same twelve keys as case 2: the six of case 1 plus Rojo,
            // Naranja, Cyan, NaranjaDrack, Morado and MoradoDrack.
            case 3:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(R.drawable.round_bg_custom_indigo));
                put("OverlayPrimaryColorAzul", Integer.valueOf(R.drawable.round_bg_custom_azul));
                put("OverlayPrimaryColorVerde", Integer.valueOf(R.drawable.round_bg_custom_verde));
                put("OverlayPrimaryColorRojo", Integer.valueOf(R.drawable.round_bg_custom_rojo));
                put("OverlayPrimaryColorTeal", Integer.valueOf(R.drawable.round_bg_custom_teal));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(R.drawable.round_bg_custom_amarillo));
                put("OverlayPrimaryColorNaranja", Integer.valueOf(R.drawable.round_bg_custom_naranja));
                put("OverlayPrimaryColorGris", Integer.valueOf(R.drawable.round_bg_custom_gris));
                put("OverlayPrimaryColorCyan", Integer.valueOf(R.drawable.round_bg_custom_cyan));
                put("OverlayPrimaryColorNaranjaDrack", Integer.valueOf(R.drawable.round_bg_custom_naranjadrack));
                put("OverlayPrimaryColorMorado", Integer.valueOf(R.drawable.round_bg_custom_morado));
                put("OverlayPrimaryColorMoradoDrack", Integer.valueOf(R.drawable.round_bg_custom_moradodrack));
                return;
            // Opaque colors, since parseColor gives six-digit strings full alpha. Cases 5, 6 and
            // 12 hold exactly these twelve entries, so a color changed here must be changed in
            // each of them for the tables to stay alike.
            case 4:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#3F51B5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#2196F3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#4CAF50")));
                put("OverlayPrimaryColorRojo", Integer.valueOf(Color.parseColor("#F44336")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#128c7e")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorNaranja", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#9E9E9E")));
                put("OverlayPrimaryColorCyan", Integer.valueOf(Color.parseColor("#00BCD4")));
                put("OverlayPrimaryColorNaranjaDrack", Integer.valueOf(Color.parseColor("#FF5722")));
                put("OverlayPrimaryColorMorado", Integer.valueOf(Color.parseColor("#9C27B0")));
                put("OverlayPrimaryColorMoradoDrack", Integer.valueOf(Color.parseColor("#673AB7")));
                return;
            case 5:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#3F51B5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#2196F3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#4CAF50")));
                put("OverlayPrimaryColorRojo", Integer.valueOf(Color.parseColor("#F44336")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#128c7e")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorNaranja", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#9E9E9E")));
                put("OverlayPrimaryColorCyan", Integer.valueOf(Color.parseColor("#00BCD4")));
                put("OverlayPrimaryColorNaranjaDrack", Integer.valueOf(Color.parseColor("#FF5722")));
                put("OverlayPrimaryColorMorado", Integer.valueOf(Color.parseColor("#9C27B0")));
                put("OverlayPrimaryColorMoradoDrack", Integer.valueOf(Color.parseColor("#673AB7")));
                return;
            // The table RepartoListAdapter builds as its theme map. Its Teal value is also that
            // adapter's fallback, so an unknown theme name colors rows the same as
            // OverlayPrimaryColorTeal, while OverlayPrimaryColorCyan gives #00BCD4.
            case 6:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#3F51B5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#2196F3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#4CAF50")));
                put("OverlayPrimaryColorRojo", Integer.valueOf(Color.parseColor("#F44336")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#128c7e")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorNaranja", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#9E9E9E")));
                put("OverlayPrimaryColorCyan", Integer.valueOf(Color.parseColor("#00BCD4")));
                put("OverlayPrimaryColorNaranjaDrack", Integer.valueOf(Color.parseColor("#FF5722")));
                put("OverlayPrimaryColorMorado", Integer.valueOf(Color.parseColor("#9C27B0")));
                put("OverlayPrimaryColorMoradoDrack", Integer.valueOf(Color.parseColor("#673AB7")));
                return;
            // Nine status codes to chip colors, with the same keys as case 8, so each colored code
            // also has a label. NE and RC share one value, and DE and CA share #757575. That gray
            // is also the adapter's color for codes missing here, so an unknown code draws like DE
            // or CA.
            case 7:
                put("PE", Integer.valueOf(Color.parseColor("#F87652")));
                put("ER", Integer.valueOf(Color.parseColor("#128c7e")));
                put("EN", Integer.valueOf(Color.parseColor("#009d55")));
                put("PA", Integer.valueOf(Color.parseColor("#B98300")));
                put("NE", Integer.valueOf(Color.parseColor("#E53935")));
                put("RC", Integer.valueOf(Color.parseColor("#E53935")));
                put("DL", Integer.valueOf(Color.parseColor("#8E24AA")));
                put("DE", Integer.valueOf(Color.parseColor("#757575")));
                put("CA", Integer.valueOf(Color.parseColor("#757575")));
                return;
            // The only table holding String values, so casting one of its entries to Integer
            // throws ClassCastException. The adapter upper-cases the label, so "NE" is shown as
            // "NO ENCONTRADO".
            case 8:
                put("PE", "Pendiente");
                put("ER", "En ruta");
                put("EN", "Entregado");
                put("PA", "Parcial");
                put("NE", "No encontrado");
                put("RC", "Rechazado");
                put("DL", "Sin localizar");
                put("DE", "Devuelto");
                put("CA", "Cancelado");
                return;
            // Cases 9, 10 and 11 are identical: the six keys of case 1 mapped to the same opaque
            // colors those keys have in case 4. Looking up Rojo, Cyan or any other key absent from
            // case 1 returns null.
            case 9:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#3F51B5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#2196F3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#4CAF50")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#128c7e")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#9E9E9E")));
                return;
            // Repeats case 9 exactly.
            case 10:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#3F51B5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#2196F3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#4CAF50")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#128c7e")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#9E9E9E")));
                return;
            case 11:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#3F51B5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#2196F3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#4CAF50")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#128c7e")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#9E9E9E")));
                return;
            // Repeats case 4 exactly, with all twelve opaque theme colors.
            case 12:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#3F51B5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#2196F3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#4CAF50")));
                put("OverlayPrimaryColorRojo", Integer.valueOf(Color.parseColor("#F44336")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#128c7e")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorNaranja", Integer.valueOf(Color.parseColor("#FF9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#9E9E9E")));
                put("OverlayPrimaryColorCyan", Integer.valueOf(Color.parseColor("#00BCD4")));
                put("OverlayPrimaryColorNaranjaDrack", Integer.valueOf(Color.parseColor("#FF5722")));
                put("OverlayPrimaryColorMorado", Integer.valueOf(Color.parseColor("#9C27B0")));
                put("OverlayPrimaryColorMoradoDrack", Integer.valueOf(Color.parseColor("#673AB7")));
                return;
            // Reached by any type not listed, including 0 and negatives. It repeats case 2 entry
            // for entry, so such types get the translucent twelve-key table.
            default:
                put("OverlayPrimaryColorIndigo", Integer.valueOf(Color.parseColor("#7d3f51b5")));
                put("OverlayPrimaryColorAzul", Integer.valueOf(Color.parseColor("#7d2196f3")));
                put("OverlayPrimaryColorVerde", Integer.valueOf(Color.parseColor("#7d4caf50")));
                put("OverlayPrimaryColorRojo", Integer.valueOf(Color.parseColor("#7df44336")));
                put("OverlayPrimaryColorTeal", Integer.valueOf(Color.parseColor("#7d009688")));
                put("OverlayPrimaryColorAmarillo", Integer.valueOf(Color.parseColor("#7dffeb3b")));
                put("OverlayPrimaryColorNaranja", Integer.valueOf(Color.parseColor("#7dff9800")));
                put("OverlayPrimaryColorGris", Integer.valueOf(Color.parseColor("#7d9e9e9e")));
                put("OverlayPrimaryColorCyan", Integer.valueOf(Color.parseColor("#7d00bcd4")));
                put("OverlayPrimaryColorNaranjaDrack", Integer.valueOf(Color.parseColor("#7dff5722")));
                put("OverlayPrimaryColorMorado", Integer.valueOf(Color.parseColor("#7d9c27b0")));
                put("OverlayPrimaryColorMoradoDrack", Integer.valueOf(Color.parseColor("#7d673ab7")));
                return;
        }
    }
}
