/*
 * Models a route stop whose getters replace missing values with defaults, so callers never see
 * null strings: null text becomes "" and a null estado becomes PENDIENTE. isPendiente, isResuelta
 * and estadoTexto all work from getEstado rather than the field, so a stop with no status counts
 * as pending everywhere. The two transient fields are left out of Java serialization and, by
 * Gson's default, out of JSON, so they hold only local state.
 */
package com.dev.app.sellerone.Model;

public class RutaParada {
    public static final String PENDIENTE = "P";
    public static final String SIN_VENTA = "S";
    public static final String CON_PEDIDO = "V";
    public static final String SALTADA = "X";

    private int idParada;
    private String clclave;
    private String negocio;
    private String direccion;
    private double lat;
    private double lng;
    private Integer orden;              // null se lee como 0
    private int fueraRuta;              // 1 = fuera de ruta
    private String estado;              // P / S / V / X
    private String motivoVisita;
    private int npedido;
    private String horaInicio;
    private String motivoSalto;
    /** true cuando el salto todavía está pendiente de envío. */
    private transient boolean saltoPendienteEnvio;
    /** Distancia al punto actual en metros; <0 = desconocida. Campo calculado, no se serializa. */
    private transient double distanciaM = -1;

    public int getIdParada() { return idParada; }
    public String getClclave() { return clclave == null ? "" : clclave; }
    /**
     * Falls back to the client key when negocio is null or only whitespace. That key itself falls
     * back to "", so the result is never null; for example, negocio "  " with clclave null returns
     * "".
     */
    public String getNegocio() { return negocio == null || negocio.trim().isEmpty() ? getClclave() : negocio; }
    public String getDireccion() { return direccion == null ? "" : direccion; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public int getOrden() { return orden == null ? 0 : orden; }
    /**
     * Only the exact value 1 gives true; 0, 2 or any other int gives false.
     */
    public boolean isFueraRuta() { return fueraRuta == 1; }
    public String getEstado() { return estado == null ? PENDIENTE : estado; }
    public String getMotivoVisita() { return motivoVisita == null ? "" : motivoVisita; }
    public int getNpedido() { return npedido; }
    public String getHoraInicio() { return horaInicio == null ? "" : horaInicio; }
    public String getMotivoSalto() { return motivoSalto == null ? "" : motivoSalto; }
    public boolean isSaltoPendienteEnvio() { return saltoPendienteEnvio; }
    public double getDistanciaM() { return distanciaM; }

    public void setEstado(String estado) { this.estado = estado; }
    public void setMotivoVisita(String motivoVisita) { this.motivoVisita = motivoVisita; }
    public void setNpedido(int npedido) { this.npedido = npedido; }
    public void setMotivoSalto(String motivoSalto) { this.motivoSalto = motivoSalto; }
    public void setSaltoPendienteEnvio(boolean saltoPendienteEnvio) { this.saltoPendienteEnvio = saltoPendienteEnvio; }
    public void setDistanciaM(double distanciaM) { this.distanciaM = distanciaM; }

    public boolean isPendiente() { return PENDIENTE.equals(getEstado()); }
    public boolean isResuelta() { return !isPendiente(); }
    /**
     * Both coordinates must be non-zero. A stop lying exactly on lat 0 or lng 0 counts as having
     * no location, just like a stop that was never given coordinates.
     */
    public boolean tieneUbicacion() { return lat != 0 && lng != 0; }

    /**
     * Unknown codes fall to the default branch; for example, "Z" shows "Pendiente". Switching on
     * getEstado() rather than the field avoids a NullPointerException when estado is null.
     */
    public String estadoTexto() {
        switch (getEstado()) {
            case SIN_VENTA: return "Sin venta";
            case CON_PEDIDO: return "Con pedido";
            case SALTADA: return "Saltada";
            default: return "Pendiente";
        }
    }
}
