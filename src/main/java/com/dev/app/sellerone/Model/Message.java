/*
 * Holds one message record that Gson fills from JSON and that Java serialization can also store;
 * every field has a plain getter and setter that does no checks or conversion.
 */
package com.dev.app.sellerone.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Message model mapped by Gson under keys "A" to "F".
 */
public class Message implements Serializable {
  /**
   * id and uscod are primitive ints, so a missing key reads as 0 rather than null.
   */
  @SerializedName("A")
   private int id;
    @SerializedName("B")
  private   int uscod;
    @SerializedName("C")
  private   String message;
    @SerializedName("D")
  private   String createdAt;
    /**
     * A message built locally, or read without an "E" key, has tipo "t".
     */
    @SerializedName("E")
   private String tipo="t";
    @SerializedName("F")
   private String sync;
   private Boolean attach=false;

    public Boolean getAttach() {
        return attach;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getSync() {
        return sync;
    }

    public String getTipo() {
        return tipo;
    }

    public int getUscod() {
        return uscod;
    }

    public void setAttach(Boolean attach) {
        this.attach = attach;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUscod(int uscod) {
        this.uscod = uscod;
    }
}
