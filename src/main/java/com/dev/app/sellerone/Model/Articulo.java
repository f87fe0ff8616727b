/*
 * Holds one article record as Gson reads and writes it: each annotated field maps to a short JSON
 * key, and the getters and setters just read or replace the fields. Being Serializable, an
 * instance can also go through Java serialization, which stores the same fields whatever their
 * JSON keys are.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed serial version,
 * and instances serialized earlier then fail to deserialize.
 */
public class Articulo implements Serializable {

    /**
     * The letter keys only have meaning within this class. "A" is artcod here and also in
     * Inventario, but "C" here is unidadm while in Inventario it is artinv.
     */
    @SerializedName("A")
    private String artcod;

    @SerializedName("B")
    private String artdes;

    @SerializedName("C")
    private String unidadm;

    /**
     * factorc is a primitive int, so a missing or null "D" value leaves it at 0, never null.
     */
    @SerializedName("D")
    private int factorc;

    @SerializedName("E")
    private String artimg;

    @SerializedName("F")
    private String artsync;

    @SerializedName("G")
    private String fechasync;

    @SerializedName("I")
    private String catego;

    @SerializedName("J")
    private String Estatus;
    
    /**
     * Gson builds the object through the implicit no-argument constructor, which runs this
     * initializer, so a response without key "K" still reads as 0.
     */
    @SerializedName("K")
    private int artinv = 0;

    @SerializedName("X")
    private String codbar;

    @SerializedName("Y")
    private int codupd;

    @SerializedName("Z")
    private String unidadBase;

    public String getArtcod() {
        return artcod;
    }

    public String getArtdes() {
        return artdes;
    }

    public String getArtimg() {
        return artimg;
    }

    public int getArtinv() {
        return artinv;
    }

    public String getArtsync() {
        return artsync;
    }

    public String getCatego() {
        return catego;
    }

    public String getCodbar() {
        return codbar;
    }

    public int getCodupd() {
        return codupd;
    }

    public String getEstatus() {
        return Estatus;
    }

    public int getFactorc() {
        return factorc;
    }

    public String getFechasync() {
        return fechasync;
    }

    public String getUnidadBase() {
        return unidadBase;
    }

    public String getUnidadm() {
        return unidadm;
    }

    public void setArtcod(String artcod) {
        this.artcod = artcod;
    }

    public void setArtdes(String artdes) {
        this.artdes = artdes;
    }

    public void setArtimg(String artimg) {
        this.artimg = artimg;
    }

    public void setArtinv(int artinv) {
        this.artinv = artinv;
    }

    public void setArtsync(String artsync) {
        this.artsync = artsync;
    }

    public void setCatego(String catego) {
        this.catego = catego;
    }

    public void setCodbar(String codbar) {
        this.codbar = codbar;
    }

    public void setCodupd(int codupd) {
        this.codupd = codupd;
    }

    public void setEstatus(String estatus) {
        Estatus = estatus;
    }

    public void setFactorc(int factorc) {
        this.factorc = factorc;
    }

    public void setUnidadBase(String unidadBase) {
        this.unidadBase = unidadBase;
    }

    public void setUnidadm(String unidadm) {
        this.unidadm = unidadm;
    }
}
