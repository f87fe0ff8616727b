/*
 * Gson model for a no-sale visit reason, with JSON key B filling the name.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Motivo de visita sin venta (tabla MOTIVOS).
 */
public class Motivos {
    @SerializedName("B")
    private String nombre;

    public String getNombre() {
        return nombre;
    }
}
