/*
 * Wraps a response envelope: a message, an integer status and thirteen typed lists, each of which
 * Gson reads from its own JSON key. Any list whose key is absent from the response stays null, so
 * every list getter may return null and callers must check before iterating. The accessors only
 * return or replace the field, so a returned list is the very one Gson created, and changes to it
 * are visible through this object.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DataModel {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private int status;

    /**
     * Most lists are explicitly initialized to null. motivosList and segmentosList have no
     * initializer but are null by default as well, so all thirteen lists behave the same way.
     */
    @SerializedName("Rgl")
    private List<Regla> listRegla=null;

    @SerializedName("Arti")
    private List<Articulo> listArti = null;

    @SerializedName("Clie")
    private List<Cliente> listClie = null;

    @SerializedName("Usrs")
    private List<Usuario> listUsrs = null;

    /**
     * Entries under "Msg" are read into Usuario objects, the same element type as "Usrs". Gson
     * fills only the Usuario fields whose keys appear in those entries and leaves the rest at
     * their defaults.
     */
    @SerializedName("Msg")
    private List<Usuario> listMsg = null;

    @SerializedName("Emps")
    private List<Empresa> listEmps = null;

    @SerializedName("Preci")
    private List<ListaPrecio> listPre = null;

    @SerializedName("Btc")
    private List<Bitacora> listaBitacora = null;

    @SerializedName("Mtv")
    private List<Motivos> motivosList;

    @SerializedName("Seg")
    private List<SegmentoCliente> segmentosList;

    @SerializedName("Inv")
    private List<Inventario> listInv = null;

    /**
     * Elements under "Crg" are decoded with Carrito's own letter keys, exactly as a standalone
     * Carrito would be.
     */
    @SerializedName("Crg")
    private List<Carrito> listCargas = null;

    /**
     * listCht is declared as ArrayList rather than List, so Gson builds an ArrayList for it and
     * setListCht accepts only an ArrayList.
     */
    @SerializedName("Cht")
    private ArrayList<Message> listCht = null;

    public List<Articulo> getListArti() {
        return listArti;
    }

    public List<Carrito> getListCargas() {
        return listCargas;
    }

    public ArrayList<Message> getListCht() {
        return listCht;
    }

    public List<Cliente> getListClie() {
        return listClie;
    }

    public List<Empresa> getListEmps() {
        return listEmps;
    }

    public List<Inventario> getListInv() {
        return listInv;
    }

    public List<Usuario> getListMsg() {
        return listMsg;
    }

    public List<ListaPrecio> getListPre() {
        return listPre;
    }

    public List<Regla> getListRegla() {
        return listRegla;
    }

    public List<Usuario> getListUsrs() {
        return listUsrs;
    }

    public List<Bitacora> getListaBitacora() {
        return listaBitacora;
    }

    public String getMessage() {
        return message;
    }

    public List<Motivos> getMotivosList() {
        return motivosList;
    }

    public List<SegmentoCliente> getSegmentosList() {
        return segmentosList;
    }

    public int getStatus() {
        return status;
    }

    public void setListArti(List<Articulo> listArti) {
        this.listArti = listArti;
    }

    public void setListCargas(List<Carrito> listCargas) {
        this.listCargas = listCargas;
    }

    public void setListCht(ArrayList<Message> listCht) {
        this.listCht = listCht;
    }

    public void setListClie(List<Cliente> listClie) {
        this.listClie = listClie;
    }

    public void setListEmps(List<Empresa> listEmps) {
        this.listEmps = listEmps;
    }

    public void setListInv(List<Inventario> listInv) {
        this.listInv = listInv;
    }

    public void setListPre(List<ListaPrecio> listPre) {
        this.listPre = listPre;
    }

    public void setListRegla(List<Regla> listRegla) {
        this.listRegla = listRegla;
    }

    public void setListUsrs(List<Usuario> listUsrs) {
        this.listUsrs = listUsrs;
    }

    public void setListaBitacora(List<Bitacora> listaBitacora) {
        this.listaBitacora = listaBitacora;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMotivosList(List<Motivos> motivosList) {
        this.motivosList = motivosList;
    }

    public void setSegmentosList(List<SegmentoCliente> segmentosList) {
        this.segmentosList = segmentosList;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
