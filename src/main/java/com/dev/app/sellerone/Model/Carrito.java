/*
 * Holds one cart line as a flat record, with each field mapped to a short JSON key for Gson and
 * the class Serializable for Java serialization. Identifying fields such as nfactura, nlinea,
 * clavecl and the user fields sit beside quantity and amount fields. The class does no arithmetic:
 * precio, cantidad, descu, isv, impbtr, tisv and total are each stored as given. Whatever fills
 * the object must keep them consistent with one another.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, any change to the fields changes the computed serial version,
 * and previously serialized carts no longer load.
 */
public class Carrito implements Serializable {

    /**
     * The keys run "A" to "Z" plus "TF", and "TF" is declared between "W" and "V". Declaration
     * order has no effect on the JSON mapping; only the key string matters.
     */
    @SerializedName("A")
    private int nfactura;
    @SerializedName("B")
    private String artcod;
    @SerializedName("C")
    private String unidadm;
    @SerializedName("D")
    private String artdes;
    /**
     * cantidad is a boxed Double, unlike the other numbers. It is null until set or when the JSON
     * omits "E", and then getCantidad returns null, so unboxing it into a double throws
     * NullPointerException.
     */
    @SerializedName("E")
    private Double cantidad;
    @SerializedName("F")
    private double precio;
    /**
     * descu starts at 0.00, so a line without key "G" reads as 0.0 rather than failing.
     */
    @SerializedName("G")
    private double descu=0.00;
    @SerializedName("H")
    private double isv;
    @SerializedName("I")
    private int nlinea;
    @SerializedName("J")
    private String fecha;
    @SerializedName("K")
    private String fechaupd;
    @SerializedName("L")
    private String tipop;
    @SerializedName("M")
    private String fechaenv;
    @SerializedName("N")
    private String clavecl;
    @SerializedName("O")
    private double impbtr;
    @SerializedName("P")
    private double tisv;
    @SerializedName("Q")
    private String estatus;
    @SerializedName("R")
    private double total;
    @SerializedName("S")
    private String sync;
    /**
     * Gson uses the annotation keys, so renaming CODUSER or USERN in Java leaves the JSON keys "T"
     * and "U" unchanged. It does, however, change the accessor names callers use and the Java
     * serialization layout.
     */
    @SerializedName("T")
    private int CODUSER;
    @SerializedName("U")
    private String USERN;
    /**
     * rtn, TF and nombre start as empty strings, so without a matching key they read as "" and
     * string calls on them do not throw. An explicit JSON null still sets them to null.
     */
    @SerializedName("W")
    private String rtn="";
    @SerializedName("TF")
    private String TF="";
    @SerializedName("V")
    private String coment;

    /**
     * refe and percen default to 0 and 0.00 when keys "X" and "Y" are missing.
     */
    @SerializedName("X")
    private int refe=0;
    @SerializedName("Y")
    private double percen=0.00;
    @SerializedName("Z")
    private String nombre="";

    public String getArtcod() {
        return artcod;
    }

    public String getArtdes() {
        return artdes;
    }

    public int getCODUSER() {
        return CODUSER;
    }

    public Double getCantidad() {
        return cantidad;
    }

    public String getClavecl() {
        return clavecl;
    }

    public String getComent() {
        return coment;
    }

    public double getDescu() {
        return descu;
    }

    public String getEstatus() {
        return estatus;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFechaenv() {
        return fechaenv;
    }

    public String getFechaupd() {
        return fechaupd;
    }

    public double getImpbtr() {
        return impbtr;
    }

    public int getNfactura() {
        return nfactura;
    }

    public int getNlinea() {
        return nlinea;
    }

    public String getNombre() {
        return nombre;
    }

    public double getPercen() {
        return percen;
    }

    public double getPrecio() {
        return precio;
    }

    public int getRefe() {
        return refe;
    }

    public String getRtn() {
        return rtn;
    }

    public String getSync() {
        return sync;
    }

    public String getTF() {
        return TF;
    }

    public String getTipop() {
        return tipop;
    }

    public double getTisv() {
        return tisv;
    }

    public double getTotal() {
        return total;
    }

    public String getUSERN() {
        return USERN;
    }

    public String getUnidadm() {
        return unidadm;
    }

    /**
     * The isv accessors are named getisv and setisv, in lowercase after get and set, and callers
     * must use exactly those names.
     */
    public double getisv() {
        return isv;
    }

    public void setArtcod(String artcod) {
        this.artcod = artcod;
    }

    public void setArtdes(String artdes) {
        this.artdes = artdes;
    }

    public void setCODUSER(int CODUSER) {
        this.CODUSER = CODUSER;
    }

    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    public void setClavecl(String clavecl) {
        this.clavecl = clavecl;
    }

    public void setComent(String coment) {
        this.coment = coment;
    }

    public void setDescu(double descu) {
        this.descu = descu;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setFechaenv(String fechaenv) {
        this.fechaenv = fechaenv;
    }

    public void setFechaupd(String fechaupd) {
        this.fechaupd = fechaupd;
    }

    public void setImpbtr(double impbtr) {
        this.impbtr = impbtr;
    }

    public void setNfactura(int nfactura) {
        this.nfactura = nfactura;
    }

    public void setNlinea(int nlinea) {
        this.nlinea = nlinea;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPercen(double percen) {
        this.percen = percen;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public void setRefe(int refe) {
        this.refe = refe;
    }

    public void setRtn(String rtn) {
        this.rtn = rtn;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setTF(String TF) {
        this.TF = TF;
    }

    public void setTipop(String tipop) {
        this.tipop = tipop;
    }

    public void setTisv(double tisv) {
        this.tisv = tisv;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUSERN(String USERN) {
        this.USERN = USERN;
    }

    public void setUnidadm(String unidadm) {
        this.unidadm = unidadm;
    }

    public void setisv(double isv) {
        this.isv = isv;
    }
}
