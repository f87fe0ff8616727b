/*
 * Gson model for a client segment: JSON key A fills the name and key B the integer order, both
 * read through getters.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Segmento de cliente (tabla SEGM).
 */
public class SegmentoCliente {
    @SerializedName("A")
    private String nombre;
    @SerializedName("B")
    private int orden;

    public String getNombre() {
        return nombre;
    }

    public int getOrden() {
        return orden;
    }
}
