/*
 * Wraps a response made of a message, an integer status and two lists: articles under "Arti" and
 * price lists under "Preci". These are the same keys DataModel uses for those lists.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticuloModel {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private int status;

    /**
     * Both lists start as null and stay null when their key is absent, so callers must check them
     * before iterating.
     */
    @SerializedName("Arti")
    private List<Articulo> listArti = null;

    @SerializedName("Preci")
    private List<ListaPrecio> listPre = null;

    public List<Articulo> getListArti() {
        return listArti;
    }

    public List<ListaPrecio> getListPre() {
        return listPre;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setListArti(List<Articulo> listArti) {
        this.listArti = listArti;
    }

    public void setListPre(List<ListaPrecio> listPre) {
        this.listPre = listPre;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
