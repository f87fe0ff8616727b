/*
 * Holds the user, company and device settings that arrive as one JSON object, with Gson mapping
 * each field to the short key in its annotation. Each field has a getter, but only DISTMTS,
 * Distancia, FOTART and STKNEGA have setters, so other values change only when a new object is
 * parsed. Fields with initializers keep those defaults whenever the JSON omits their key, because
 * Gson builds the object through the implicit no-arg constructor.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike ListaPrecio and Regla, this class does not implement Serializable, so it cannot be passed
 * where a Serializable is required without changing this declaration.
 */
public class Usuario {
    @SerializedName("A")
     private int CODUSER;
    /**
     * Keys do not follow field order: USERN is read from "C" and nombre from "B". Swapping these
     * two annotations would silently swap the two values.
     */
    @SerializedName("C")
   private  String USERN;
    @SerializedName("B")
   private  String nombre;
    @SerializedName("D")
 private    String PASSW;
    @SerializedName("E")
 private    String TIPO;
    @SerializedName("F")
  private   String almacen;
    /**
     * msg is the only field whose JSON key is the same as its Java name.
     */
    @SerializedName("msg")
  private   String msg;
    /**
     * phnumber and phserial start as "0", and ncai, serie, desde, hasta, fechalmt, macprint and
     * msgprint start as "". Their getters return those values rather than null when the keys are
     * absent, while the String fields without an initializer can return null.
     */
    @SerializedName("H")
 private    String phnumber="0";
    @SerializedName("I")
  private   String phserial="0";
    @SerializedName("G")
 private    String phimei;
    @SerializedName("J")
  private   String estatus;
    @SerializedName("K")
  private   String fechasync;
    @SerializedName("L")
  private   String fechasrv;
   @SerializedName("M")
    private String sync;
    @SerializedName("N")
   private String empresa;
    @SerializedName("O")
  private   String ncai="";
    @SerializedName("P")
  private   String serie="";
    @SerializedName("Q")
  private   String desde="";
    @SerializedName("R")
  private   String hasta="";
    @SerializedName("T")
  private String fechalmt="";
    @SerializedName("U")
  private String macprint="";
    @SerializedName("V")
  private String msgprint="";
    @SerializedName("W")
  private String lmtprint;
    @SerializedName("X")
  private String Ruta;
    @SerializedName("Y")
  private String ultcli;
    @SerializedName("Z")
  private int listabase;
    @SerializedName("AA")
  private String rtn;
    @SerializedName("AB")
  private String estado;
    @SerializedName("AC")
  private String ciudad;
    @SerializedName("AD")
  private String direccion1;
    @SerializedName("AE")
  private String direccion2;
    @SerializedName("AF")
  private String direccion3;
    @SerializedName("AG")
  private String telefonos;
    @SerializedName("AH")
  private String email;
    @SerializedName("AI")
  private String web;
    @SerializedName("AJ")
  private String url;
    @SerializedName("AK")
    private  String Chgubc;
    @SerializedName("AL")
    private  String updapk;
    @SerializedName("AM")
    private  int codupd;
    @SerializedName("AN")
    private  int CTRL1;
    @SerializedName("AO")
    private  String CTRL2;
    /**
     * Like the other int fields, ultnum is a primitive that starts at 0, so a missing key and a
     * real 0 look the same to callers.
     */
    @SerializedName("AP")
    private  int ultnum=0;
    /**
     * FOTART, PERMITE_MULTI_PEDIDO_DIA and STKNEGA are Strings that default to "N", not booleans.
     * Callers must compare text, for example "N".equals(getSTKNEGA()), and a null can still be
     * stored through setFOTART or setSTKNEGA.
     */
    @SerializedName("FOT")
    private String FOTART="N"; //Usar fotos de producto
    @SerializedName("AQ")
    private String PERMITE_MULTI_PEDIDO_DIA="N"; //Solo un pedido al dia

    /**
     * The three range values are separate ints that default to 0. This class keeps no relation
     * among RANGO_DESDE, RANGO_ULTIMO and RANGO_HASTA.
     */
    @SerializedName("RGD")
    private int RANGO_DESDE=0; //Inicio del rango
    @SerializedName("RGH")
    private int RANGO_HASTA=0;//Fin del rango
    @SerializedName("RGU")
    private int RANGO_ULTIMO=0;//Ultimo
    /**
     * Distancia is a boxed Double that starts at 15.0, while DISTMTS is an int that starts at 0.
     * Assigning getDistancia() to a double throws a NullPointerException if setDistancia(null) was
     * called.
     */
    @SerializedName("DT")
    private Double Distancia=15.0;
    @SerializedName("DTM")
    private int DISTMTS=0;//Distancia en metros
    @SerializedName("STN")
    private String STKNEGA="N"; //Permite vender stock en negativo

    public String getAlmacen() {
        return almacen;
    }

    public int getCODUSER() {
        return CODUSER;
    }

    public int getCTRL1() {
        return CTRL1;
    }

    public String getCTRL2() {
        return CTRL2;
    }

    public String getChgubc() {
        return Chgubc;
    }

    public String getCiudad() {
        return ciudad;
    }

    public int getCodupd() {
        return codupd;
    }

    public int getDISTMTS() {
        return DISTMTS;
    }

    public String getDesde() {
        return desde;
    }

    public String getDireccion1() {
        return direccion1;
    }

    public String getDireccion2() {
        return direccion2;
    }

    public String getDireccion3() {
        return direccion3;
    }

    public Double getDistancia() {
        return Distancia;
    }

    public String getEmail() {
        return email;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getEstado() {
        return estado;
    }

    public String getEstatus() {
        return estatus;
    }

    public String getFOTART() {
        return FOTART;
    }

    public String getFechalmt() {
        return fechalmt;
    }

    public String getFechasrv() {
        return fechasrv;
    }

    public String getFechasync() {
        return fechasync;
    }

    public String getHasta() {
        return hasta;
    }

    public int getListabase() {
        return listabase;
    }

    public String getLmtprint() {
        return lmtprint;
    }

    public String getMacprint() {
        return macprint;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgprint() {
        return msgprint;
    }

    public String getNcai() {
        return ncai;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPASSW() {
        return PASSW;
    }

    public String getPERMITE_MULTI_PEDIDO_DIA() {
        return PERMITE_MULTI_PEDIDO_DIA;
    }

    public String getPhimei() {
        return phimei;
    }

    public String getPhnumber() {
        return phnumber;
    }

    public String getPhserial() {
        return phserial;
    }

    public int getRANGO_DESDE() {
        return RANGO_DESDE;
    }

    public int getRANGO_HASTA() {
        return RANGO_HASTA;
    }

    public int getRANGO_ULTIMO() {
        return RANGO_ULTIMO;
    }

    public String getRtn() {
        return rtn;
    }

    public String getRuta() {
        return Ruta;
    }

    public String getSTKNEGA() {
        return STKNEGA;
    }

    public String getSerie() {
        return serie;
    }

    public String getSync() {
        return sync;
    }

    public String getTIPO() {
        return TIPO;
    }

    public String getTelefonos() {
        return telefonos;
    }

    public String getUSERN() {
        return USERN;
    }

    public String getUltcli() {
        return ultcli;
    }

    public int getUltnum() {
        return ultnum;
    }

    public String getUpdapk() {
        return updapk;
    }

    public String getUrl() {
        return url;
    }

    public String getWeb() {
        return web;
    }

    public void setDISTMTS(int DISTMTS) {
        this.DISTMTS = DISTMTS;
    }

    /**
     * The field is assigned without a this. prefix. This works only because the field name
     * Distancia differs in case from the parameter distancia.
     */
    public void setDistancia(Double distancia) {
        Distancia = distancia;
    }

    public void setFOTART(String FOTART) {
        this.FOTART = FOTART;
    }

    public void setSTKNEGA(String STKNEGA) {
        this.STKNEGA = STKNEGA;
    }
}
