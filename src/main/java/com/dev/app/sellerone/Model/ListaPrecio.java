/*
 * Holds one row of price-list data as a plain Serializable bean that Gson fills through the short
 * JSON key on each field. Callers read and change it only through the getters and setters. Every
 * getter returns its field unchanged and every setter overwrites it, so any check on prices,
 * percents or minimum quantities happens wherever instances are used.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListaPrecio implements Serializable {
    @SerializedName("AA")
    private int id=0;
    @SerializedName("A")
    private String lstpre;
    @SerializedName("B")
    private String artcod;
    @SerializedName("C")
    private String unidadm;
    @SerializedName("D")
    private double precio;
    @SerializedName("E")
    private double ARTISV;
    @SerializedName("F")
    private String artfechasync;
    @SerializedName("G")
    private double percent;
    @SerializedName("H")
    private int Codupd;

    /**
     * cantidadMinima and idPresentacion are primitives, so a missing key leaves 0 rather than
     * null, and a real 0 looks the same to callers.
     */
    @SerializedName("J")
    private double cantidadMinima;
    @SerializedName("K")
    private int idPresentacion;

    public double getARTISV() {
        return ARTISV;
    }

    public String getArtcod() {
        return artcod;
    }

    public String getArtfechasync() {
        return artfechasync;
    }

    public double getCantidadMinima() {
        return cantidadMinima;
    }

    public int getCodupd() {
        return Codupd;
    }

    public int getId() {
        return id;
    }

    public int getIdPresentacion() {
        return idPresentacion;
    }

    public String getLstpre() {
        return lstpre;
    }

    public double getPercent() {
        return percent;
    }

    public double getPrecio() {
        return precio;
    }

    public String getUnidadm() {
        return unidadm;
    }

    public void setARTISV(double ARTISV) {
        this.ARTISV = ARTISV;
    }


    public void setArtcod(String artcod) {
        this.artcod = artcod;
    }

    public void setArtfechasync(String artfechasync) {
        this.artfechasync = artfechasync;
    }

    public void setCantidadMinima(double cantidadMinima) {
        this.cantidadMinima = cantidadMinima;
    }

    public void setCodupd(int Codupd) {
        this.Codupd = Codupd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdPresentacion(int idPresentacion) {
        this.idPresentacion = idPresentacion;
    }

    public void setLstpre(String lstpre) {
        this.lstpre = lstpre;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public void setUnidadm(String unidadm) {
        this.unidadm = unidadm;
    }
}
