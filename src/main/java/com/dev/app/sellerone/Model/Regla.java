/*
 * Carries one rule record between JSON and Java as a Serializable bean, with each field bound by
 * Gson to the key in its annotation. Values are stored exactly as received. The three date fields
 * stay Strings that nothing here parses or compares, so any check against fechaini or fechafin
 * belongs to the code that reads them.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Regla implements Serializable {
    @SerializedName("A")
private String artcod;
    @SerializedName("B")
private String codclie;
    @SerializedName("C")
private String unidadm;
    @SerializedName("D")
private int regla=0;
    /**
     * percent and valor are boxed Doubles that start at 0.0. Since setPercent and setValor accept
     * null, a caller that unboxes getPercent() or getValor() into a double gets a
     * NullPointerException when null was stored.
     */
    @SerializedName("E")
private Double percent=0.0;
    @SerializedName("F")
private Double valor=0.0;
    @SerializedName("G")
    private String fechaini;
    @SerializedName("H")
    private String fechafin;
    @SerializedName("I")
    private int idregla;
    /**
     * fechaupd has a getter but no setter in this class, so it changes only through
     * deserialization.
     */
    @SerializedName("K")
    private String fechaupd;

    public String getArtcod() {
        return artcod;
    }

    public String getCodclie() {
        return codclie;
    }

    public String getFechafin() {
        return fechafin;
    }

    public String getFechaini() {
        return fechaini;
    }

    public String getFechaupd() {
        return fechaupd;
    }

    public int getIdregla() {
        return idregla;
    }

    public Double getPercent() {
        return percent;
    }

    public int getRegla() {
        return regla;
    }

    public String getUnidadm() {
        return unidadm;
    }

    public Double getValor() {
        return valor;
    }

    public void setArtcod(String artcod) {
        this.artcod = artcod;
    }

    public void setCodclie(String codclie) {
        this.codclie = codclie;
    }

    public void setFechafin(String fechafin) {
        this.fechafin = fechafin;
    }

    public void setFechaini(String fechaini) {
        this.fechaini = fechaini;
    }

    public void setIdregla(int idregla) {
        this.idregla = idregla;
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    public void setRegla(int regla) {
        this.regla = regla;
    }

    public void setUnidadm(String unidadm) {
        this.unidadm = unidadm;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}
