/*
 * Static helpers for a vendor's daily route and its clients. loadRuta reads a route from the
 * MiRuta preferences, and parseRuta turns the route JSON into a RouteState. Its stops are then
 * marked from today's BITC visit rows in the local database and from skips queued offline under
 * saltos_pendientes. sendPendingSkips submits the first queued skip to the server API, and
 * openClientDetail opens a client's screen from the local CLIE table. The MiRuta preferences file
 * is the state shared by the load, parse and send methods.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.dev.app.sellerone.Model.RutaParada;
import com.dev.app.sellerone.View.TabDatosCliente;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class RouteHelper {

    /**
     * Java field names map to lower-case, underscore-separated JSON keys, so a field named
     * idParada is read from id_parada. Lenient parsing accepts loosely formed JSON.
     */
    public static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setLenient()
            .create();

    /**
     * Abre TabDatosCliente con los datos del cliente sacados de la tabla CLIE
     * local. Si el cliente no está en el celular se avisa y no se abre nada.
     */
    public static void openClientDetail(Activity activity, String clientKey) {
        // Quotes are doubled because the key is spliced into the SQL text.
        String key = clientKey.replace("'", "''");
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        Cursor cursor = db.runCursorQuery("SELECT CODCLIE, NOMBRE, RSOCIAL, CLBARRIO, CLDIRECC, CLTELEFONO, "
                + "CLRTN, CLAT, CLNG, IFNULL(LMTCRE,0) AS LMTCRE, EMAIL, CLTELEFONOC, IFNULL(SALDO,0) AS SALDO, "
                + "IFNULL(CNDPAGO,'CC') AS CNDPAGO FROM CLIE WHERE CODCLIE = '" + key + "' LIMIT 1");
        if (cursor == null) {
            Toast.makeText(activity, "Este cliente no está en el celular. Sincronice los clientes.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Slots 0 to 14 are filled below in the fixed order that the cliecod extra carries;
            // slot 15 stays null.
            String[] data = new String[16];
            data[0] = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE"));
            data[1] = cursor.getString(cursor.getColumnIndexOrThrow("NOMBRE"));
            data[2] = cursor.getString(cursor.getColumnIndexOrThrow("RSOCIAL"));
            data[3] = cursor.getString(cursor.getColumnIndexOrThrow("CLBARRIO"));
            data[4] = cursor.getString(cursor.getColumnIndexOrThrow("CLDIRECC"));
            data[5] = cursor.getString(cursor.getColumnIndexOrThrow("CLTELEFONO"));
            // día de visita = día de la semana actual
            java.util.Calendar cal = java.util.Calendar.getInstance();
            String visitaDia;
            // The visit day is always today's weekday name, not a stored value; Sunday falls to
            // the default branch.
            switch (cal.get(java.util.Calendar.DAY_OF_WEEK)) {
                case java.util.Calendar.MONDAY: visitaDia = "LUNES"; break;
                case java.util.Calendar.TUESDAY: visitaDia = "MARTES"; break;
                case java.util.Calendar.WEDNESDAY: visitaDia = "MIERCOLES"; break;
                case java.util.Calendar.THURSDAY: visitaDia = "JUEVES"; break;
                case java.util.Calendar.FRIDAY: visitaDia = "VIERNES"; break;
                case java.util.Calendar.SATURDAY: visitaDia = "SABADO"; break;
                default: visitaDia = "DOMINGO"; break;
            }
            data[6] = visitaDia;
            data[7] = cursor.getString(cursor.getColumnIndexOrThrow("CLRTN"));
            data[8] = cursor.getString(cursor.getColumnIndexOrThrow("CLAT"));
            data[9] = cursor.getString(cursor.getColumnIndexOrThrow("CLNG"));
            data[10] = cursor.getString(cursor.getColumnIndexOrThrow("LMTCRE"));
            data[11] = cursor.getString(cursor.getColumnIndexOrThrow("EMAIL"));
            data[12] = cursor.getString(cursor.getColumnIndexOrThrow("CLTELEFONOC"));
            data[13] = cursor.getString(cursor.getColumnIndexOrThrow("SALDO"));
            data[14] = cursor.getString(cursor.getColumnIndexOrThrow("CNDPAGO"));
            activity.startActivity(new Intent(activity, TabDatosCliente.class).putExtra("cliecod", data));
        } finally {
            // The cursor is closed even when a read or startActivity throws.
            cursor.close();
        }
    }

    /**
     * Lee del caché local la ruta guardada para una fecha. El caché guarda, por
     * separado, el JSON y la fecha a la que pertenece.
     *
     * @return el RouteState listo, o null si no hay caché para esa fecha
     */
    public static RouteState loadRuta(int vendorCode, android.content.Context ctx, String fecha) {
        android.content.SharedPreferences prefs =
                ctx.getSharedPreferences("MiRuta", android.content.Context.MODE_PRIVATE);
        // The cache only counts when its stored date equals fecha exactly. Each vendorCode has its
        // own fecha_<code> and ruta_<code> keys.
        String fechaCacheada = prefs.getString("fecha_" + vendorCode, "");
        // A route cached for any other day is ignored, not returned.
        if (!fecha.equals(fechaCacheada)) return null;
        String json = prefs.getString("ruta_" + vendorCode, null);
        if (json == null) return null;
        try {
            // A parse failure returns null just like a missing cache, and parseRuta itself gives
            // null when the JSON has no Ruta object.
            return parseRuta(ctx, com.google.gson.JsonParser.parseString(json).getAsJsonObject());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Los saltos marcados offline que aún no se envían al servidor
     * ({id_parada, motivo, ...}).
     */
    public static JsonArray loadPendingSkips(android.content.Context ctx) {
        android.content.SharedPreferences prefs =
                ctx.getSharedPreferences("MiRuta", android.content.Context.MODE_PRIVATE);
        // A missing key reads as an empty list, and text that is not a JSON array also yields an
        // empty array.
        String json = prefs.getString("saltos_pendientes", "[]");
        try {
            return com.google.gson.JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    /**
     * Envía el primer salto offline pendiente; si no hay ninguno, llama
     * directamente a {@code afterSync}.
     */
    public static void sendPendingSkips(android.content.Context ctx, final Runnable afterSync) {
        // Only the first queued skip is sent per call. The queue is read here but not changed;
        // what follows the response is left to SyncResponseCallback.
        final JsonArray pendientes = loadPendingSkips(ctx);
        if (pendientes.size() == 0) {
            if (afterSync != null) afterSync.run();
            return;
        }
        // The callback gets the application context, which outlives any activity passed in as ctx.
        final android.content.Context appCtx = ctx.getApplicationContext();
        JsonObject item = pendientes.get(0).getAsJsonObject();
        SellerUtils.createApiService().saltarParada(item, "SALTAR").enqueue(new SyncResponseCallback(1, appCtx, afterSync));
    }

    /** Formatea una distancia en metros: "45 m" o "1.2 km". */
    public static String formatDistance(double meters) {
        // Negative distances give an empty string. Below 1000 the value is rounded, so 45.4 gives
        // "45 m" but 999.6 gives "1000 m". From 1000 on it is shown in km with one decimal and a
        // dot; for example, 1234 gives "1.2 km".
        if (meters < 0) return "";
        if (meters < 1000) {
            return Math.round(meters) + " m";
        }
        return String.format(Locale.US, "%.1f km", meters / 1000.0);
    }

    public static String todayDate() {
        // Uses the same yyyy-MM-dd form as the route's fecha, so parseRuta can compare the two
        // strings directly.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
    }

    /**
     * Convierte el JSON de la ruta al RouteState. Si la ruta es de hoy, marca
     * las paradas según las visitas de BITC; además marca los saltos offline
     * todavía no enviados al servidor.
     */
    public static RouteState parseRuta(android.content.Context ctx, JsonObject json) {
        if (json == null || !json.has("Ruta") || json.get("Ruta").isJsonNull()) return null;

        JsonObject rutaJson = json.getAsJsonObject("Ruta");
        RouteState state = new RouteState();
        state.date = getStringOrEmpty(rutaJson, "fecha");
        state.name = getStringOrEmpty(rutaJson, "nombre");
        // An absent or empty modo becomes "L", and an absent radio_m becomes 80.
        state.mode = getStringOrEmpty(rutaJson, "modo").isEmpty() ? "L" : getStringOrEmpty(rutaJson, "modo");
        state.radius = rutaJson.has("radio_m") ? rutaJson.get("radio_m").getAsInt() : 80;

        JsonArray paradasArr = json.getAsJsonArray("Paradas");
        if (paradasArr != null) {
            for (com.google.gson.JsonElement el : paradasArr) {
                // Each stop is mapped by gson with the underscore naming policy and kept in JSON
                // order.
                RutaParada parada = gson.fromJson(el, RutaParada.class);
                state.stops.add(parada);
            }
        }
        JsonArray motivosArr = json.getAsJsonArray("MotivosSalto");
        if (motivosArr != null) {
            for (com.google.gson.JsonElement el : motivosArr) {
                state.skipReasons.add(el.getAsString());
            }
        }
        // When the route brings no skip reasons, four fixed reasons are used instead.
        if (state.skipReasons.isEmpty()) {
            state.skipReasons.add("Cerrado");
            state.skipReasons.add("No estaba el encargado");
            state.skipReasons.add("Sin dinero");
            state.skipReasons.add("Otro");
        }
        JsonArray zonasArr = json.has("Zonas") && json.get("Zonas").isJsonArray()
                ? json.getAsJsonArray("Zonas") : null;

        // A zone keeps its default color unless a non-empty color is given. Each point uses the
        // first two numbers of its array, and only zones with at least three points are kept. A
        // malformed zone is dropped by the catch without stopping the loop.
        if (zonasArr != null) {
            for (com.google.gson.JsonElement el : zonasArr) {
                try {
                    JsonObject zonaJson = el.getAsJsonObject();
                    RouteZone zona = new RouteZone();
                    String zonaColor = getStringOrEmpty(zonaJson, "color");
                    if (!zonaColor.isEmpty()) zona.color = zonaColor;
                    JsonArray puntos = zonaJson.getAsJsonArray("puntos");
                    for (com.google.gson.JsonElement puntoEl : puntos) {
                        JsonArray punto = puntoEl.getAsJsonArray();
                        zona.points.add(new double[]{punto.get(0).getAsDouble(), punto.get(1).getAsDouble()});
                    }
                    if (zona.points.size() >= 3) state.zones.add(zona);
                } catch (Exception ignored) {}
            }
        }

        String today = todayDate();
        // Visit rows are merged only into a route dated today.
        if (today.equals(state.date)) {
            java.util.HashMap<String, RutaParada> porCliente = new java.util.HashMap<>();
            // Stops are indexed by client key; if two stops share a client, only the last one is
            // updated from BITC.
            for (RutaParada parada : state.stops) porCliente.put(parada.getClclave(), parada);
            DatabaseHelper db = DatabaseHelper.getInstance(ctx);
            // Only rows from the route date with action P or V are read, oldest first.
            Cursor cur = db.runCursorQuery("SELECT CODCLIE, BTACCION, IFNULL(BTRAZON,'') AS BTRAZON, "
                    + "IFNULL(NPED,0) AS NPED FROM BITC "
                    + "WHERE BTFECHA LIKE '" + state.date + "%' AND BTACCION IN ('P','V') ORDER BY BTFECHA");
            if (cur != null) {
                try {
                    do {
                        RutaParada parada = porCliente.get(cur.getString(0));
                        // continue jumps to the moveToNext test, so rows for clients not on the
                        // route are skipped.
                        if (parada == null) continue;
                        // A P row marks the stop visited with its order number. A V row marks it S
                        // with its reason only if no P has made it V. So P wins in either order: V
                        // then P ends as V, and P then V stays V.
                        if ("P".equals(cur.getString(1))) {
                            parada.setEstado("V");
                            parada.setNpedido(cur.getInt(3));
                        } else if (!"V".equals(parada.getEstado())) {
                            parada.setEstado("S");
                            parada.setMotivoVisita(cur.getString(2));
                        }
                    } while (cur.moveToNext());
                } finally { cur.close(); }
            }
        }
        // saltos offline aún no enviados
        JsonArray pendientes = loadPendingSkips(ctx);
        // Queued skips apply on any date. Each one marks matching stops X with its reason and
        // flags them as not yet sent. A queued item without id_parada or motivo throws out of
        // parseRuta, which loadRuta turns into null.
        for (com.google.gson.JsonElement el : pendientes) {
            JsonObject salto = el.getAsJsonObject();
            int idParada = salto.get("id_parada").getAsInt();
            for (RutaParada parada : state.stops) {
                if (parada.getIdParada() == idParada && parada.isPendiente()) {
                    parada.setEstado("X");
                    parada.setMotivoSalto(salto.get("motivo").getAsString());
                    parada.setSaltoPendienteEnvio(true);
                }
            }
        }

        return state;
    }

    public static String getStringOrEmpty(JsonObject obj, String key) {
        // A missing key and a JSON null both give an empty string.
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }

    /**
     * Código del usuario logueado (USER.CODUSER), o 0 si no hay.
     */
    public static int getCodUser(android.content.Context ctx) {
        DatabaseHelper db = DatabaseHelper.getInstance(ctx);
        Cursor cursor = db.runCursorQuery("SELECT CODUSER FROM USER WHERE LOGIN = 'A'");
        // With no logged-in USER row, the code is 0.
        if (cursor == null) return 0;
        try {
            return cursor.getInt(cursor.getColumnIndexOrThrow("CODUSER"));
        } finally {
            cursor.close();
        }
    }
}
