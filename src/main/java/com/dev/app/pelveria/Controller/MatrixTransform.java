package com.dev.app.sellerone.Controller;

import android.accounts.Account;
import android.graphics.Matrix;

/**
 * Clase responsable de mantener y aplicar las transformaciones
 * necesarias para convertir coordenadas de valores a coordenadas de dibujo,
 * mediante tres matrices: vista, offset y total.
 */
public final class MatrixTransform {

    /**
     * The fields are typed Object, so each use casts them to Matrix or Z0.d_2.
     */
    public Object params;      //Parametros del area de dibujo

    public Object viewMatrix;    //Matriz view (escala y traslación de los valores)

    public Object offsetMatrix;    //Matriz offset

    public Object totalMatrix;    //Matriz total (view * params.a * offset)

    public Object spareMatrix;    //No se usa en las transformaciones

    /**
     * Constructor que recibe los parámetros de transformación base.
     *
     * @param params Parámetros que definen el área de dibujo.
     */
    public MatrixTransform(Z0.d_2 params) {
        // Every matrix starts as identity.
        viewMatrix = new Matrix();
        offsetMatrix = new Matrix();
        totalMatrix = new Matrix();
        spareMatrix = new Matrix();
        this.params = params;
    }

    /**
     * Crea un e1.d_2 con los valores guardados en los campos.
     *
     * @return Objeto e1.d_2 creado.
     */
    public e1.d_2 toParams() {
        e1.d_2 worldMap = new e1.d_2((Account) viewMatrix, (o.c_2) offsetMatrix, (String) params, (String) totalMatrix, (v1.a_2) spareMatrix);
        return worldMap;
    }

    /**
     * Devuelve la matriz total de transformación (vista * parámetros * offset).
     *
     * @return Matriz final combinada.
     */
    public Matrix combinedMatrix() {
        // The same totalMatrix instance is reused, so the next call overwrites the result. The
        // order is view, then params.a, then offset.
        Matrix total = (Matrix) totalMatrix;
        total.set((Matrix) viewMatrix);
        total.postConcat(((Z0.d_2) params).a);
        total.postConcat((Matrix) offsetMatrix);
        return total;
    }

    /**
     * Aplica la transformación inversa a una lista de coordenadas.
     *
     * @param points Arreglo de coordenadas a transformar (inline).
     */
    public void invertPoints(float[] points) {
        // The inverse undoes the steps in reverse order: offset, then params.a, then view.
        Matrix matrix = new Matrix();
        ((Matrix) offsetMatrix).invert(matrix);
        matrix.mapPoints(points);
        ((Z0.d_2) params).a.invert(matrix);
        matrix.mapPoints(points);
        ((Matrix) viewMatrix).invert(matrix);
        matrix.mapPoints(points);
    }

    /**
     * Aplica la transformación directa a una lista de coordenadas.
     *
     * @param points Arreglo de coordenadas a transformar (inline).
     */
    public void mapPoints2(float[] points) {
        ((Matrix) viewMatrix).mapPoints(points);
        ((Z0.d_2) params).a.mapPoints(points);
        ((Matrix) offsetMatrix).mapPoints(points);
    }

    /**
     * Reinicia la matriz offset según el área de dibujo.
     */
    public void resetOffset() {
        ((Matrix) offsetMatrix).reset();
        // The Y shift reduces to area.b.bottom. For example, d=500 and bottom=420 give 500-80=420.
        Z0.d_2 area = (Z0.d_2) params;
        ((Matrix) offsetMatrix).postTranslate(area.b.left, area.d - (area.d - area.b.bottom));
    }

    /**
     * Configura la matriz view con escala y traslación inicial.
     *
     * @param minX    Valor mínimo en X.
     * @param rangeX  Rango de valores en X.
     * @param rangeY  Rango de valores en Y.
     * @param minY    Valor mínimo en Y.
     */
    public void configureView(float minX, float rangeX, float rangeY, float minY) {
        // A range of zero gives an infinite scale. For example, width 200 and rangeX 50 give scale
        // 4.
        float scaleX = ((Z0.d_2) params).b.width() / rangeX;
        // The Y scale is negated below, so larger values are drawn higher up.
        float scaleY = ((Z0.d_2) params).b.height() / rangeY;
        ((Matrix) viewMatrix).reset();
        ((Matrix) viewMatrix).postTranslate(-minX, -minY);
        ((Matrix) viewMatrix).postScale(scaleX, -scaleY);
    }

    // Deja todos los campos en null; se asignan desde fuera.
    public MatrixTransform() {
    }
}
