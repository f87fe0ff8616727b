/*
 * Holds six private strings with no accessors, constructor or JSON annotations.
 */
package com.dev.app.sellerone.Model;

public class Empresa {

    private String propietario;
    private String razonsocial;
    private String nombre;
    private String logo;
    private String logo2;
    private String fechareg;
}
