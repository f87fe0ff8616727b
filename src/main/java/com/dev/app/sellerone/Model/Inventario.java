/*
 * Holds an artcod together with its artinv, Estatus, Codupd and fechaInv values, mapped to letter
 * keys for Gson, with plain accessors and no logic.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Inventario implements Serializable {

    /**
     * The keys differ from Articulo's for the same field names: artinv is "C" here but "K" in
     * Articulo, so JSON written for one class does not fill artinv in the other.
     */
    @SerializedName("A")
    private String artcod;
    @SerializedName("B")
    private String Estatus;
    /**
     * artinv and Codupd are primitive ints, so absent keys read as 0.
     */
    @SerializedName("C")
    private int artinv = 0;
    @SerializedName("D")
    private int Codupd;
    @SerializedName("E")
    private String fechaInv;

    public String getArtcod() {
        return artcod;
    }

    public int getArtinv() {
        return artinv;
    }

    public int getCodupd() {
        return Codupd;
    }

    public String getEstatus() {
        return Estatus;
    }

    public String getFechaInv() {
        return fechaInv;
    }

    public void setArtcod(String artcod) {
        this.artcod = artcod;
    }

    public void setArtinv(int artinv) {
        this.artinv = artinv;
    }

    public void setCodupd(int codupd) {
        Codupd = codupd;
    }

    public void setEstatus(String estatus) {
        Estatus = estatus;
    }
}
