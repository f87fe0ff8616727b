/*
 * Read-only holder for an invoice and detail id, a client with address and coordinates, a visiting
 * order, a status code and a total. It has no setters and no constructor, so its fields keep the
 * Java defaults (0, 0.0, null) unless something assigns them by reflection.
 */
package com.dev.app.sellerone.Model;

public class RepartoItem {
    private int idFactura;
    private int idDetalle;
    private String idCliente;
    private String nombreCliente;
    private String direccion;
    private double latitud;
    private double longitud;
    private int orden;
    private String estadoEntrega;
    private String comentario;
    private String numeroFactura;
    private double total;

    // Getters
    public int getIdFactura() {
        return idFactura;
    }

    public int getIdDetalle() {
        return idDetalle;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public String getDireccion() {
        return direccion;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public int getOrden() {
        return orden;
    }

    public String getEstadoEntrega() {
        return estadoEntrega;
    }

    public String getComentario() {
        return comentario;
    }

    public String getNumeroFactura() {
        return numeroFactura;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Only the codes "PE" and "ER" count as pending. The literal is the receiver of equals, so a
     * null estadoEntrega gives false without an exception, as does any other code such as "EN".
     */
    public boolean isPendiente() {
        return "PE".equals(estadoEntrega) || "ER".equals(estadoEntrega);
    }
}
