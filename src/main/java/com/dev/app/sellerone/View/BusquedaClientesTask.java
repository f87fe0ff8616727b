package com.dev.app.sellerone.View;

import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.dev.app.sellerone.Controller.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// -------------------------------------------------------------------------
// Llena la lista de clientes a partir del texto del buscador.
// Los que ya están agregados no entran en la lista.
// -------------------------------------------------------------------------

public final class BusquedaClientesTask implements Runnable {

            // Referencia a la instancia de ActivityProponerRuta para acceder a sus miembros
            public final ActivityProponerRuta actividad;

            // Variables para almacenar los datos necesarios al buscar clientes
            public final List                       codigos;
            /**
             * codigos and etiquetas are kept parallel: the code at index i belongs to the label at
             * index i.
             */
            public final List                       etiquetas;
            public final EditText                   campoBusqueda;
            public final Set                excluidos;
            public final ArrayAdapter<String>       adaptador;

            public BusquedaClientesTask(ActivityProponerRuta actividad,
                                        ArrayList                    codigos,
                                        ArrayList                    etiquetas,
                                        EditText                     campoBusqueda,
                                        HashSet              excluidos,
                                        ArrayAdapter<String>         adaptador) {
                this.actividad     = actividad;
                this.codigos       = codigos;
                this.etiquetas     = etiquetas;
                this.campoBusqueda = campoBusqueda;
                this.excluidos     = excluidos;
                this.adaptador     = adaptador;
            }

            @Override
            public final void run() {

                // ── Preparación de las listas vacías para almacenar los resultados, limpiándolas si ya tienen datos previos ──
                codigos.clear();
                etiquetas.clear();

                // ── Extracción del texto ingresado por el usuario en el cuadro de búsqueda y limpieza de posibles comillas simples para evitar errores en la consulta SQL ──
                String entrada = campoBusqueda.getText().toString().trim()
                            .replace("'", "''"); // escapa comillas simples para la consulta

                // Filtro parcial por nombre o código
                String filtro = entrada.isEmpty() ? ""
                        : " AND (RSOCIAL LIKE '%" + entrada + "%'"
                        + " OR NOMBRE LIKE '%" + entrada + "%'"
                        + " OR CODCLIE = '" + entrada + "')";

                // Traer máximo 60 clientes de la base de datos con información relevante para el buscador
                Cursor cur = DatabaseHelper.getInstance(actividad).runCursorQuery(
                        "SELECT CODCLIE, IFNULL(RSOCIAL, NOMBRE) AS N, "
                        + ActivityProponerRuta.DAY_CODES[actividad.selectedDay - 1] + " AS HOY "
                        + "FROM CLIE WHERE ESTATUS = 'A'"
                        + filtro
                        + " ORDER BY " + ActivityProponerRuta.DAY_CODES[actividad.selectedDay - 1] + " DESC, RSOCIAL LIMIT 60");
                // Recorrer el cursor fila por fila para extraer los datos de cada cliente y agregarlos a las listas
                if (cur != null) {
                    try {
                        // The first row is read before any move, so the cursor must arrive already
                        // positioned on a row.
                        do {
                            String cod = cur.getString(0);
                            if (!excluidos.contains(cod)) {
                                codigos.add(cod);
                                etiquetas.add(cur.getString(1)
                                        + "  ·  " + cod
                                        + (cur.getInt(2) == 1 ? "  ·  de este día" : ""));
                            }
                        } while (cur.moveToNext());
                    } finally {
                        // The cursor is closed even if reading a row throws.
                        cur.close();
                    }
                }
                // The adapter is notified even when nothing matched, so the cleared list is what
                // gets shown.
                adaptador.notifyDataSetChanged();
            }
        }
