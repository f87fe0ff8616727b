/*
 * Holds one customer record, mapped to short JSON keys for Gson and Serializable for Java
 * serialization, with plain getters and setters and no logic. Most fields carry a @SerializedName
 * key. estadocl, email, telefonoc, diavcl, codnuevo and nuevo have none, so Gson reads and writes
 * them under their own field names. Several fields start with defaults, while the boxed Double
 * fields start as null, so code reading the object has to tell an absent value apart from zero.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * serial version, and older serialized customers fail to load.
 */
public class Cliente implements Serializable {

    /**
     * The keys run "A" to "Z", then "AA" to "AC", plus "SG", "dd" and "FR". Key "Q" for lstprecl
     * is declared near the end, which makes no difference because Gson matches by key, not by
     * position.
     */
    @SerializedName("A")
    private String ruta;
    @SerializedName("B")
    private String clcod;
    @SerializedName("C")
    private String nombrecl;
    @SerializedName("D")
    private String negociocl;
    @SerializedName("E")
    private String barriocl;
    @SerializedName("F")
    private String direccioncl;
    /**
     * estadocl has no annotation, so Gson uses the key "estadocl"; it defaults to an empty string.
     */
    private String estadocl="";
    @SerializedName("G")
    private String poblacl;
    /**
     * telefonocl starts as "", so a response without "H" leaves a non-null value. An explicit JSON
     * null still replaces it with null.
     */
    @SerializedName("H")
    private String telefonocl="";
    @SerializedName("I")
    private String cedula;
    @SerializedName("J")
    private String rtncl;
    /**
     * email also lacks an annotation and defaults to "", so its JSON key is "email".
     */
    private String email="";
    @SerializedName("K")
    private String vlu;
    @SerializedName("L")
    private String vma;
    @SerializedName("M")
    private String vmi;
    @SerializedName("N")
    private String vju;
    @SerializedName("O")
    private String vvi;
    @SerializedName("P")
    private String vsa;
    /**
     * telefonoc is unannotated too, so its key is "telefonoc", distinct from telefonocl's key "H";
     * it also defaults to "".
     */
    private String telefonoc="";
    /**
     * diavcl has neither an annotation nor an initializer, so it stays null unless JSON key
     * "diavcl" or setDiavcl supplies it.
     */
    private String diavcl;
    /**
     * clat and clng are boxed Doubles, so a missing "R" or "S" leaves them null, and unboxing them
     * for double arithmetic then throws NullPointerException.
     */
    @SerializedName("R")
    private Double clat;
    @SerializedName("S")
    private Double clng;

    @SerializedName("T")
    private String codante;
    /**
     * codnuevo defaults to "0" and nuevo to "N". Both are unannotated, so their JSON keys are the
     * field names themselves.
     */
    private String codnuevo="0";
    private String nuevo="N";
    @SerializedName("U")
    private String Estatus;
    /**
     * Codupd is a primitive int, so a missing "V" reads as 0. setCodupd takes codupd and assigns
     * it to the capitalised field.
     */
    @SerializedName("V")
    private int Codupd;
    @SerializedName("W")
    private String sync;
    @SerializedName("X")
    private String CNDPAGO;
    @SerializedName("Y")
    private String prcsite;
    /**
     * lmtcre and saldo, under keys "Z" and "AA", are boxed Doubles that stay null when absent,
     * unlike the int fields, which fall back to 0.
     */
    @SerializedName("Z")
    private Double lmtcre;
    @SerializedName("AA")
    private Double saldo;
    @SerializedName("AB")
    private String vtasite;
    @SerializedName("AC")
    private String fechacl;
    @SerializedName("Q")
    private int lstprecl;
    /**
     * clsegm defaults to "", vdo to "0" and frecu to 0, so a response without "SG", "dd" or "FR"
     * still leaves usable values.
     */
    @SerializedName("SG")
    private String clsegm="";
    @SerializedName("dd")
    private String vdo="0";
    @SerializedName("FR")
    private int frecu=0;



    public String getBarriocl() {
        return barriocl;
    }

    public String getCNDPAGO() {
        return CNDPAGO;
    }

    public String getCedula() {
        return cedula;
    }

    public Double getClat() {
        return clat;
    }

    public String getClcod() {
        return clcod;
    }

    public Double getClng() {
        return clng;
    }

    public String getClsegm() {
        return clsegm;
    }

    public String getCodante() {
        return codante;
    }

    public String getCodnuevo() {
        return codnuevo;
    }

    public int getCodupd() {
        return Codupd;
    }

    public String getDiavcl() {
        return diavcl;
    }

    public String getDireccioncl() {
        return direccioncl;
    }

    public String getEmail() {
        return email;
    }

    public String getEstadocl() {
        return estadocl;
    }

    public String getEstatus() {
        return Estatus;
    }

    public String getFechacl() {
        return fechacl;
    }

    public int getFrecu() {
        return frecu;
    }

    public Double getLmtcre() {
        return lmtcre;
    }

    public int getLstprecl() {
        return lstprecl;
    }

    public String getNegociocl() {
        return negociocl;
    }

    public String getNombrecl() {
        return nombrecl;
    }

    public String getNuevo() {
        return nuevo;
    }

    public String getPoblacl() {
        return poblacl;
    }

    public String getPrcsite() {
        return prcsite;
    }

    public String getRtncl() {
        return rtncl;
    }

    public String getRuta() {
        return ruta;
    }

    public Double getSaldo() {
        return saldo;
    }

    public String getSync() {
        return sync;
    }

    public String getTelefonoc() {
        return telefonoc;
    }

    public String getTelefonocl() {
        return telefonocl;
    }

    public String getVdo() {
        return vdo;
    }

    public String getVju() {
        return vju;
    }

    public String getVlu() {
        return vlu;
    }

    public String getVma() {
        return vma;
    }

    public String getVmi() {
        return vmi;
    }

    public String getVsa() {
        return vsa;
    }

    public String getVtasite() {
        return vtasite;
    }

    public String getVvi() {
        return vvi;
    }

    public void setBarriocl(String barriocl) {
        this.barriocl = barriocl;
    }

    public void setCNDPAGO(String CNDPAGO) {
        this.CNDPAGO = CNDPAGO;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public void setClat(Double clat) {
        this.clat = clat;
    }

    public void setClcod(String clcod) {
        this.clcod = clcod;
    }

    public void setClng(Double clng) {
        this.clng = clng;
    }

    public void setClsegm(String clsegm) {
        this.clsegm = clsegm;
    }

    public void setCodante(String codante) {
        this.codante = codante;
    }

    public void setCodnuevo(String codnuevo) {
        this.codnuevo = codnuevo;
    }

    public void setCodupd(int codupd) {
        Codupd = codupd;
    }

    public void setDiavcl(String diavcl) {
        this.diavcl = diavcl;
    }

    public void setDireccioncl(String direccioncl) {
        this.direccioncl = direccioncl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEstadocl(String estadocl) {
        this.estadocl = estadocl;
    }

    public void setEstatus(String estatus) {
        Estatus = estatus;
    }

    public void setFechacl(String fechacl) {
        this.fechacl = fechacl;
    }

    public void setFrecu(int frecu) {
        this.frecu = frecu;
    }

    public void setLmtcre(Double lmtcre) {
        this.lmtcre = lmtcre;
    }

    public void setLstprecl(int lstprecl) {
        this.lstprecl = lstprecl;
    }

    public void setNegociocl(String negociocl) {
        this.negociocl = negociocl;
    }

    public void setNombrecl(String nombrecl) {
        this.nombrecl = nombrecl;
    }

    public void setNuevo(String nuevo) {
        this.nuevo = nuevo;
    }

    public void setPoblacl(String poblacl) {
        this.poblacl = poblacl;
    }

    public void setPrcsite(String prcsite) {
        this.prcsite = prcsite;
    }

    public void setRtncl(String rtncl) {
        this.rtncl = rtncl;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setTelefonoc(String telefonoc) {
        this.telefonoc = telefonoc;
    }

    public void setTelefonocl(String telefonocl) {
        this.telefonocl = telefonocl;
    }

    public void setVdo(String vdo) {
        this.vdo = vdo;
    }

    public void setVju(String vju) {
        this.vju = vju;
    }

    public void setVlu(String vlu) {
        this.vlu = vlu;
    }

    public void setVma(String vma) {
        this.vma = vma;
    }

    public void setVmi(String vmi) {
        this.vmi = vmi;
    }

    public void setVsa(String vsa) {
        this.vsa = vsa;
    }

    public void setVtasite(String vtasite) {
        this.vtasite = vtasite;
    }

    public void setVvi(String vvi) {
        this.vvi = vvi;
    }
}
