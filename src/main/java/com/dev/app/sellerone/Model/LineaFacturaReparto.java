/*
 * Keeps its values in private fields and has no constructor. Apart from cantidadDevuelta, which
 * has a setter, the fields can only be filled through reflection such as Gson; otherwise they stay
 * 0 or null.
 */
package com.dev.app.sellerone.Model;

/**
 * Línea de factura de un reparto.
 */
public class LineaFacturaReparto {

    private String artcod;
    private String nombre;
    private String unidad;
    private int cantidad;
    /**
     * cantidadDevuelta is a double while cantidad is an int. total is stored as given, not
     * computed from precio and cantidad.
     */
    private double cantidadDevuelta;
    private double precio;
    private double total;
    private int esBonificacion;

    public String getArtcod() {
        return artcod;
    }

    public int getCantidad() {
        return cantidad;
    }

    public double getCantidadDevuelta() {
        return cantidadDevuelta;
    }

    public void setCantidadDevuelta(double cantidadDevuelta) {
        this.cantidadDevuelta = cantidadDevuelta;
    }

    public String getNombre() {
        return nombre;
    }

    public double getPrecio() {
        return precio;
    }

    public double getTotal() {
        return total;
    }

    public String getUnidad() {
        return unidad;
    }

    /**
     * Any nonzero esBonificacion counts as true, so 1, 2 or -1 all return true and only 0 returns
     * false.
     */
    public boolean isEsBonificacion() {
        return esBonificacion != 0;
    }
}
