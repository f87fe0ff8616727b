/*
 * Holds one log entry: a client code, a user, an order number, the action, reason and note,
 * position, GPS time, battery, total, article and address, each with a getter and setter. It has
 * no @SerializedName annotations, so when DataModel reads its "Btc" list through Gson, each JSON
 * key must equal the field name exactly, case included, such as CODCLIE, CODUSER or btDirecc.
 * Unlike Articulo, Carrito and Cliente, it does not implement Serializable.
 */
package com.dev.app.sellerone.Model;

public class Bitacora {

    /**
     * CODCLIE and CODUSER keep their upper-case spelling on the wire too, because no annotation
     * renames them, so renaming either field changes its JSON key.
     */
    private String CODCLIE;
    private int CODUSER;
    /**
     * npedido and CODUSER are primitives and stay 0 when their keys are absent.
     */
    private int npedido;
    private String btfecha;
    private String sync;
    private String btaccion;
    private String btrazon;
    /**
     * btlatitud and btlongitud are Strings, so any numeric use needs parsing first, and a null or
     * non-numeric value fails at that step rather than when the JSON is read.
     */
    private String btlatitud;
    private String btlongitud;
    private String btnota;
    private String fechagps;
    /**
     * Stays 0 when the batery key is missing.
     */
    private int batery=0;
    /**
     * Boxed, so total is null until set or read. Unboxing getTotal() into a double then throws
     * NullPointerException.
     */
    private Double total;
    private String artcod;
    private String btDirecc;

    public String getArtcod() {
        return artcod;
    }

    public int getBatery() {
        return batery;
    }

    public String getBtDirecc() {
        return btDirecc;
    }

    public String getBtaccion() {
        return btaccion;
    }

    public String getBtfecha() {
        return btfecha;
    }

    public String getBtlatitud() {
        return btlatitud;
    }

    public String getBtlongitud() {
        return btlongitud;
    }

    public String getBtnota() {
        return btnota;
    }

    public String getBtrazon() {
        return btrazon;
    }

    public String getCODCLIE() {
        return CODCLIE;
    }

    public int getCODUSER() {
        return CODUSER;
    }

    public String getFechagps() {
        return fechagps;
    }

    public int getNpedido() {
        return npedido;
    }

    public String getSync() {
        return sync;
    }

    public Double getTotal() {
        return total;
    }

    public void setArtcod(String artcod) {
        this.artcod = artcod;
    }

    public void setBatery(int batery) {
        this.batery = batery;
    }

    public void setBtDirecc(String btDirecc) {
        this.btDirecc = btDirecc;
    }

    public void setBtaccion(String btaccion) {
        this.btaccion = btaccion;
    }

    public void setBtfecha(String btfecha) {
        this.btfecha = btfecha;
    }

    public void setBtlatitud(String btlatitud) {
        this.btlatitud = btlatitud;
    }

    public void setBtlongitud(String btlongitud) {
        this.btlongitud = btlongitud;
    }

    public void setBtnota(String btnota) {
        this.btnota = btnota;
    }

    public void setBtrazon(String btrazon) {
        this.btrazon = btrazon;
    }

    public void setCODCLIE(String CODCLIE) {
        this.CODCLIE = CODCLIE;
    }

    public void setCODUSER(int CODUSER) {
        this.CODUSER = CODUSER;
    }

    public void setFechagps(String fechagps) {
        this.fechagps = fechagps;
    }

    public void setNpedido(int npedido) {
        this.npedido = npedido;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}
