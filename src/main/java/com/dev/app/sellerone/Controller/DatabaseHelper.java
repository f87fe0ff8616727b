/*
 * Owns the ventas.db schema and every SQL statement the rest of the code sends to it. onCreate
 * builds the tables from TABLAS and seeds DPRT, and everything else runs on the writable database.
 * runCursorQuery returns a cursor already on its first row, or null. The private helpers valor,
 * lista and carritos turn that cursor into a number, a string array or cart lines and close it,
 * while guardar writes one row with INSERT OR REPLACE. The public methods are thin wrappers around
 * these, and the session user is looked up as the USER row with LOGIN = 'A'.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.Model.Cliente;
import com.dev.app.sellerone.Model.Message;
import com.dev.app.sellerone.Model.Usuario;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static SQLiteDatabase database;
    /**
     * Shared helper, built lazily by getInstance.
     */
    private static DatabaseHelper instance;

    /**
     * Each entry is the text that follows CREATE TABLE: a table name and its column list. onCreate
     * runs only when ventas.db is first created and onUpgrade is empty, so a change here does not
     * reach an existing database.
     */
    private static final String[] TABLAS = {
        "USER (CODUSER INTEGER PRIMARY KEY, USERN TEXT, NOMBRE TEXT, PASSW TEXT, TIPO TEXT, ALMACEN TEXT, PHIMEI TEXT, PHNUMBER TEXT, PHSERIE TEXT, ESTATUS TEXT, FECHASYNC TEXT, SERIE TEXT, DESDE INTEGER, HASTA INTEGER, FECHALMT TEXT, RUTA TEXT, ULTCLI INTEGER, LISTABASE INTEGER, URL TEXT, CHGUBC TEXT, UPDAPK TEXT, CODUPD INTEGER, CTRL1 INTEGER, CTRL2 TEXT, ULTNUM INTEGER, FOTART TEXT, PERMULTIPED TEXT, RANGODESDE INTEGER, RANGOHASTA INTEGER, RANGOULT INTEGER, STKNEGA TEXT, LOGIN TEXT)",
        "EMPRE (NOMBRE TEXT PRIMARY KEY)",
        "CLIE (CODCLIE TEXT PRIMARY KEY, CODANTE TEXT, RUTA TEXT, NOMBRE TEXT, RSOCIAL TEXT, CLBARRIO TEXT, CLDIRECC TEXT, CLPOBLA TEXT, CLESTADO TEXT, CLTELEFONO TEXT, CLTELEFONOC TEXT, EMAIL TEXT, CLCEDULA TEXT, CLRTN TEXT, VLU INTEGER, VMA INTEGER, VMI INTEGER, VJU INTEGER, VVI INTEGER, VSA INTEGER, VDO INTEGER, CLSEGM TEXT, CLAT REAL, CLNG REAL, CLFECHA TEXT, ESTATUS TEXT, LSTPRE INTEGER, NUEVO TEXT, SYNC TEXT, CODUPD INTEGER, CNDPAGO TEXT, PRCSITE TEXT, LMTCRE REAL, SALDO REAL, VTASITE TEXT, FRECU INTEGER)",
        "ARTI (ARTCOD TEXT PRIMARY KEY, ARTNM TEXT, ARTDES TEXT, UNIDADM TEXT, UNIDADBASE TEXT, FACTORC INTEGER, ARTINV REAL, ARTTRAN INTEGER, RATING INTEGER, CODBAR1 TEXT, ARTIMG TEXT, CATEGO TEXT, ESTATUS TEXT, FECHASYNC TEXT, FECHAINV TEXT, CODUPD INTEGER)",
        "LSTPR (CODLST INTEGER, ARTCOD TEXT, PRECIO REAL, PRECIOCJ REAL, ARTISV REAL, CANTMIN REAL, FCHUPD TEXT, CODUPD INTEGER)",
        "REGLA (_ID INTEGER PRIMARY KEY, ARTCOD TEXT, CODCLIE TEXT, UNIDADM TEXT, REGLA INTEGER, FECHAINI TEXT, FECHAFIN TEXT, FECHAUPD TEXT, CODUPD INTEGER)",
        "CAR (CODCLIE TEXT, ARTCOD TEXT, UNIDADM TEXT, QTY REAL, PRECIO REAL, FCTISV REAL, DESCU REAL, COMENT TEXT, REFE INTEGER, NPED INTEGER, UNIQUE (CODCLIE, ARTCOD, UNIDADM))",
        "PEDENC (NPED INTEGER PRIMARY KEY, REFE INTEGER, FECHA TEXT, CODCLIE TEXT, NOMBRE TEXT, TIPO TEXT, ESTATUS TEXT, FCHENVIO TEXT, TBRUTO REAL, TISV REAL, TDESC REAL, TOTAL REAL, CODUSER INTEGER, USERN TEXT, SYNC TEXT, TF TEXT, COMENT TEXT)",
        "PEDDET (NPED INTEGER, FCTLINEA INTEGER, ARTCOD TEXT, UNIDADM TEXT, QTY REAL, PRECIO REAL, DESCU REAL, FCTISV REAL, COMENT TEXT, PRIMARY KEY (NPED, FCTLINEA))",
        "BITC (CODUSER INTEGER, CODCLIE TEXT, NPED INTEGER, ARTCOD TEXT, BTFECHA TEXT, BTACCION TEXT, BTRAZON TEXT, BTNOTA TEXT, BTLATT TEXT, BTLONGT TEXT, FECHAGPS TEXT, BATE INTEGER, TOTAL REAL, SYNC TEXT)",
        "MOTIVOS (NOMBRE TEXT)",
        "SEGM (NOMBRE TEXT, ORDEN INTEGER)",
        "DPRT (NOMBRE TEXT)",
        "CHATS (_ID INTEGER PRIMARY KEY, USCOD INTEGER, MENSAJE TEXT, FECHA TEXT, TIPO TEXT, SYNC TEXT)",
        "FOTPEND (_ID INTEGER PRIMARY KEY, ARTCOD TEXT, ARCHIVO TEXT, INTENTOS INTEGER NOT NULL DEFAULT 0, MENSAJE TEXT)"
    };

    // The departments of Honduras, as the clients' CLESTADO holds them.
    private static final String[] DEPARTAMENTOS = {"Atlántida", "Choluteca", "Colón", "Comayagua", "Copán", "Cortés",
        "El Paraíso", "Francisco Morazán", "Gracias a Dios", "Intibucá", "Islas de la Bahía", "La Paz", "Lempira",
        "Ocotepeque", "Olancho", "Santa Bárbara", "Valle", "Yoro"};

    /**
     * Synchronized so that concurrent first calls build only one helper. The application context
     * keeps no activity alive through the static field.
     */
    public static synchronized DatabaseHelper getInstance(Context ctx) {
        if (instance == null) instance = new DatabaseHelper(ctx.getApplicationContext());
        return instance;
    }

    public DatabaseHelper(Context ctx) {
        super(ctx, "ventas.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String tabla : TABLAS) db.execSQL("CREATE TABLE " + tabla);
        // Seeds DPRT with the 18 names, in array order, once, when the database is created.
        for (String depa : DEPARTAMENTOS) db.execSQL("INSERT INTO DPRT (NOMBRE) VALUES (?)", new Object[]{depa});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Returns the cursor already on its first row, or null when there are no rows.
    public Cursor runCursorQuery(String sql, String... args) {
        // Every argument binds as text. The caller must close a non-null cursor.
        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        if (cursor.moveToFirst()) return cursor;
        cursor.close();
        return null;
    }

    public void execSql(String sql, Object... args) {
        getWritableDatabase().execSQL(sql, args);
    }

    private void guardar(String tabla, String columnas, Object... valores) {
        // Builds one placeholder per value, so guardar("EMPRE", "NOMBRE", x) becomes INSERT OR
        // REPLACE INTO EMPRE (NOMBRE) VALUES (?). The column list and the values must line up one
        // to one. On a key conflict SQLite deletes the old row before inserting, so columns not
        // listed fall back to their defaults.
        execSql("INSERT OR REPLACE INTO " + tabla + " (" + columnas + ") VALUES ("
                + TextUtils.join(",", Collections.nCopies(valores.length, "?")) + ")", valores);
    }

    private double valor(String sql, String... args) {
        Cursor cursor = runCursorQuery(sql, args);
        // No row gives 0, which callers cannot tell apart from a stored 0.
        if (cursor == null) return 0;
        double resultado = cursor.getDouble(0);
        cursor.close();
        return resultado;
    }

    private String[] lista(String sql, String... args) {
        Cursor cursor = runCursorQuery(sql, args);
        // Sized to the row count, so no rows gives an empty array, never null.
        String[] valores = new String[cursor == null ? 0 : cursor.getCount()];
        for (int i = 0; i < valores.length; i++) {
            cursor.moveToPosition(i);
            // Floats pass through String.valueOf(double), so a stored 12.5 gives "12.5" and a REAL
            // 10 gives "10.0". Other types come from getString.
            valores[i] = cursor.getType(0) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(cursor.getDouble(0)) : cursor.getString(0);
        }
        if (cursor != null) cursor.close();
        return valores;
    }

    private ArrayList<Carrito> carritos(String sql, String... args) {
        ArrayList<Carrito> resultado = new ArrayList<>();
        Cursor cursor = runCursorQuery(sql, args);
        if (cursor == null) return resultado;
        // A do-while, because runCursorQuery already left the cursor on the first row.
        do {
            Carrito car = new Carrito();
            car.setClavecl(cursor.getString(0));
            car.setArtcod(cursor.getString(1));
            car.setArtdes(cursor.getString(2));
            car.setUnidadm(cursor.getString(3));
            car.setCantidad(cursor.getDouble(4));
            car.setPrecio(cursor.getDouble(5));
            car.setisv(cursor.getDouble(6));
            car.setDescu(cursor.getDouble(7));
            car.setComent(cursor.getString(8));
            car.setRefe(cursor.getInt(9));
            car.setNfactura(cursor.getInt(10));
            car.setNlinea(cursor.getInt(11));
            // Quantity times price minus discount, with tax left out: 3 × 25.0 − 5.0 = 70.0.
            car.setTotal(cursor.getDouble(4) * cursor.getDouble(5) - cursor.getDouble(7));
            resultado.add(car);
        } while (cursor.moveToNext());
        cursor.close();
        return resultado;
    }

    public boolean getUserFlag(String columna) {
        // The column name is joined into the SQL, so it must be a USER column written as is. Only
        // "Y" in the session user's row gives true, and no session user gives false.
        String[] valores = lista("SELECT " + columna + " FROM USER WHERE LOGIN = 'A'");
        return valores.length > 0 && "Y".equals(valores[0]);
    }

    public String[] getMotivosNombres() {
        // ROWID order is insertion order, which is the order in which DataSyncTask reinserts the
        // reasons.
        return lista("SELECT NOMBRE FROM MOTIVOS ORDER BY ROWID");
    }

    public String[] getPrecios(String artcod) {
        return lista("SELECT DISTINCT PRECIO FROM LSTPR WHERE ARTCOD = ? ORDER BY PRECIO DESC", artcod);
    }

    public boolean checkPrice(String artcod, double precio) {
        // The price travels as text and matches within half a cent: 12.499 matches a stored 12.50
        // (difference 0.001), but 12.49 does not (difference 0.01).
        return valor("SELECT COUNT(*) FROM LSTPR WHERE ARTCOD = ? AND ABS(PRECIO - ?) < 0.005", artcod, String.valueOf(precio)) > 0;
    }

    public double getCantMin(String artcod, double precio) {
        // MIN over no rows still yields one NULL row, so IFNULL turns a price with no match into
        // 0.
        return valor("SELECT IFNULL(MIN(CANTMIN), 0) FROM LSTPR WHERE ARTCOD = ? AND ABS(PRECIO - ?) < 0.005", artcod, String.valueOf(precio));
    }

    public Double getIsv(String artcod) {
        // There is no ORDER BY, so when the article has several lists, any one row's ARTISV may
        // come back. No row gives 0.0.
        return valor("SELECT ARTISV FROM LSTPR WHERE ARTCOD = ? LIMIT 1", artcod);
    }

    public int getArtinv(String artcod) {
        // The REAL stock is truncated: 7.9 gives 7 and -0.5 gives 0.
        return (int) valor("SELECT ARTINV FROM ARTI WHERE ARTCOD = ?", artcod);
    }

    // One line per client, article and unit. Callers check the stock themselves.
    public void saveCarrito(Carrito carrito, String stkNega) {
        // CAR is unique on client, article and unit, so saving the same triple again replaces the
        // line and its quantity instead of adding to it.
        guardar("CAR", "CODCLIE, ARTCOD, UNIDADM, QTY, PRECIO, FCTISV, DESCU, COMENT, REFE, NPED", carrito.getClavecl(), carrito.getArtcod(),
                carrito.getUnidadm(), carrito.getCantidad(), carrito.getPrecio(), carrito.getisv(), carrito.getDescu(), carrito.getComent(), carrito.getRefe(), carrito.getNfactura());
    }

    public ArrayList<Carrito> getCarrito(String codclie) {
        // The LEFT JOIN keeps cart lines whose article is not in ARTI, with a null description.
        // The line number is always 0 here.
        return carritos("SELECT C.CODCLIE, C.ARTCOD, A.ARTDES, C.UNIDADM, C.QTY, C.PRECIO, C.FCTISV, C.DESCU, C.COMENT, C.REFE, C.NPED, 0"
                + " FROM CAR C LEFT JOIN ARTI A ON A.ARTCOD = C.ARTCOD WHERE C.CODCLIE = ? ORDER BY C.ROWID", codclie);
    }

    // The second argument does not filter: some callers pass the client code, others a date.
    public ArrayList<Carrito> getPedidoDetalle(int nped, String cliente) {
        // REFE comes from the order header and the line number from FCTLINEA. The order number is
        // bound as text.
        return carritos("SELECT P.CODCLIE, D.ARTCOD, A.ARTDES, D.UNIDADM, D.QTY, D.PRECIO, D.FCTISV, D.DESCU, D.COMENT, P.REFE, D.NPED, D.FCTLINEA"
                + " FROM PEDDET D LEFT JOIN PEDENC P ON P.NPED = D.NPED LEFT JOIN ARTI A ON A.ARTCOD = D.ARTCOD"
                + " WHERE D.NPED = ? ORDER BY D.FCTLINEA", String.valueOf(nped));
    }

    public int getMaxNped() {
        // 0 when there are no orders yet.
        return (int) valor("SELECT IFNULL(MAX(NPED), 0) FROM PEDENC");
    }

    public int getUltimoNumero() {
        // 0 when no user has LOGIN = 'A'.
        return (int) valor("SELECT ULTNUM FROM USER WHERE LOGIN = 'A'");
    }

    public boolean existsPedidoOnDate(String codclie, String fecha) {
        // fecha is matched as a prefix of FECHA, and only status 'A' counts, whereas
        // getClienteCodeFromPedido below accepts every status except 'C'.
        return valor("SELECT COUNT(*) FROM PEDENC WHERE CODCLIE = ? AND FECHA LIKE ? AND ESTATUS = 'A'", codclie, fecha + "%") > 0;
    }

    public String getClienteCodeFromPedido(String codclie, String fecha) {
        String[] codigos = lista("SELECT CODCLIE FROM PEDENC WHERE CODCLIE = ? AND FECHA LIKE ? AND ESTATUS <> 'C' LIMIT 1", codclie, fecha + "%");
        // An empty string when no order matches.
        return codigos.length > 0 ? codigos[0] : "";
    }

    private static Object[] cabecera(Carrito pedido) {
        // NPED is last so that the same array fits both the INSERT column list in savePedido and
        // the WHERE NPED = ? of updatePedido. Reordering it breaks one of them.
        return new Object[]{pedido.getRefe(), pedido.getFecha(), pedido.getClavecl(), pedido.getNombre(), pedido.getTipop(), pedido.getEstatus(), pedido.getFechaenv(), pedido.getImpbtr(),
                pedido.getTisv(), pedido.getDescu(), pedido.getTotal(), pedido.getCODUSER(), pedido.getUSERN(), pedido.getSync(), pedido.getTF(), pedido.getComent(), pedido.getNfactura()};
    }

    public void savePedido(Carrito pedido) {
        // Replaces, as a whole row, any header with the same NPED.
        guardar("PEDENC", "REFE, FECHA, CODCLIE, NOMBRE, TIPO, ESTATUS, FCHENVIO, TBRUTO, TISV, TDESC, TOTAL, CODUSER, USERN, SYNC, TF, COMENT, NPED",
                cabecera(pedido));
    }

    public void updatePedido(Carrito pedido) {
        execSql("UPDATE PEDENC SET REFE = ?, FECHA = ?, CODCLIE = ?, NOMBRE = ?, TIPO = ?, ESTATUS = ?, FCHENVIO = ?, TBRUTO = ?, TISV = ?,"
                + " TDESC = ?, TOTAL = ?, CODUSER = ?, USERN = ?, SYNC = ?, TF = ?, COMENT = ? WHERE NPED = ?", cabecera(pedido));
    }

    public void insertPedidoDetalle(Carrito linea) {
        // Keyed on NPED and FCTLINEA, so writing an existing line number replaces that line.
        guardar("PEDDET", "NPED, FCTLINEA, ARTCOD, UNIDADM, QTY, PRECIO, DESCU, FCTISV, COMENT", linea.getNfactura(), linea.getNlinea(),
                linea.getArtcod(), linea.getUnidadm(), linea.getCantidad(), linea.getPrecio(), linea.getDescu(), linea.getisv(), linea.getComent());
    }

    public void updatePedidoSync(Carrito pedido) {
        execSql("UPDATE PEDENC SET SYNC = ? WHERE NPED = ?", pedido.getSync(), pedido.getNfactura());
    }

    public void insertBitacora(Bitacora bitacora) {
        // BITC has no key, so every call adds a row.
        execSql("INSERT INTO BITC (CODUSER, CODCLIE, NPED, ARTCOD, BTFECHA, BTACCION, BTRAZON, BTNOTA, BTLATT, BTLONGT, FECHAGPS, BATE, TOTAL, SYNC)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bitacora.getCODUSER(), bitacora.getCODCLIE(), bitacora.getNpedido(), bitacora.getArtcod(), bitacora.getBtfecha(),
                bitacora.getBtaccion(), bitacora.getBtrazon(), bitacora.getBtnota(), bitacora.getBtlatitud(), bitacora.getBtlongitud(), bitacora.getFechagps(), bitacora.getBatery(), bitacora.getTotal(), bitacora.getSync());
    }

    // The first user of the list becomes the session user (LOGIN = 'A').
    public void insertUsuarios(List<Usuario> usuarios) {
        // Every user is marked inactive first, so after the loop only the first user of the list
        // is 'A'. An empty list leaves no session user, and getUserFlag then gives false and
        // getUltimoNumero gives 0.
        execSql("UPDATE USER SET LOGIN = 'I'");
        for (int i = 0; i < usuarios.size(); i++) {
            Usuario u = usuarios.get(i);
            guardar("USER", "CODUSER, USERN, NOMBRE, PASSW, TIPO, ALMACEN, PHIMEI, PHNUMBER, PHSERIE, ESTATUS, FECHASYNC, SERIE, DESDE, HASTA, FECHALMT,"
                    + " RUTA, ULTCLI, LISTABASE, URL, CHGUBC, UPDAPK, CODUPD, CTRL1, CTRL2, ULTNUM, FOTART, PERMULTIPED, RANGODESDE, RANGOHASTA, RANGOULT, STKNEGA, LOGIN",
                    u.getCODUSER(), u.getUSERN(), u.getNombre(), u.getPASSW(), u.getTIPO(), u.getAlmacen(), u.getPhimei(), u.getPhnumber(),
                    u.getPhserial(), u.getEstatus(), u.getFechasync(), u.getSerie(), u.getDesde(), u.getHasta(), u.getFechalmt(), u.getRuta(),
                    u.getUltcli(), u.getListabase(), u.getUrl(), u.getChgubc(), u.getUpdapk(), u.getCodupd(), u.getCTRL1(), u.getCTRL2(),
                    u.getUltnum(), u.getFOTART(), u.getPERMITE_MULTI_PEDIDO_DIA(), u.getRANGO_DESDE(), u.getRANGO_HASTA(), u.getRANGO_ULTIMO(),
                    u.getSTKNEGA(), i == 0 ? "A" : "I");
        }
    }

    public void insertEmpresa(List<Usuario> usuarios) {
        // EMPRE is keyed on NOMBRE, so users who share a company leave a single row.
        for (Usuario u : usuarios) guardar("EMPRE", "NOMBRE", u.getEmpresa());
    }

    public void insertClientes(List<Cliente> clientes) {
        for (Cliente c : clientes) {
            // Replaces the whole row for each CODCLIE, SYNC and NUEVO included, with the values
            // from the list.
            guardar("CLIE", "CODCLIE, CODANTE, RUTA, NOMBRE, RSOCIAL, CLBARRIO, CLDIRECC, CLPOBLA, CLESTADO, CLTELEFONO, CLTELEFONOC, EMAIL, CLCEDULA, CLRTN,"
                    + " VLU, VMA, VMI, VJU, VVI, VSA, VDO, CLSEGM, CLAT, CLNG, CLFECHA, ESTATUS, LSTPRE, NUEVO, SYNC, CODUPD, CNDPAGO, PRCSITE, LMTCRE, SALDO, VTASITE, FRECU",
                    c.getClcod(), c.getCodante(), c.getRuta(), c.getNombrecl(), c.getNegociocl(), c.getBarriocl(), c.getDireccioncl(), c.getPoblacl(),
                    c.getEstadocl(), c.getTelefonocl(), c.getTelefonoc(), c.getEmail(), c.getCedula(), c.getRtncl(), c.getVlu(), c.getVma(), c.getVmi(),
                    c.getVju(), c.getVvi(), c.getVsa(), c.getVdo(), c.getClsegm(), c.getClat(), c.getClng(), c.getFechacl(), c.getEstatus(),
                    c.getLstprecl(), c.getNuevo(), c.getSync(), c.getCodupd(), c.getCNDPAGO(), c.getPrcsite(), c.getLmtcre(), c.getSaldo(),
                    c.getVtasite(), c.getFrecu());
        }
    }

    // Only the fields of the edit form; CODANTE, route and credit fields are left as they are.
    public void updateCliente(Cliente cliente) {
        // 24 values in statement order, with CODCLIE last for the WHERE.
        execSql("UPDATE CLIE SET NOMBRE = ?, RSOCIAL = ?, CLDIRECC = ?, CLTELEFONO = ?, CLBARRIO = ?, CLRTN = ?, CLCEDULA = ?, VLU = ?, VMA = ?,"
                + " VMI = ?, VJU = ?, VVI = ?, VSA = ?, VDO = ?, FRECU = ?, CLSEGM = ?, CLPOBLA = ?, CLESTADO = ?, CLAT = ?, CLNG = ?, CLFECHA = ?,"
                + " NUEVO = ?, SYNC = ? WHERE CODCLIE = ?", cliente.getNombrecl(), cliente.getNegociocl(), cliente.getDireccioncl(), cliente.getTelefonocl(),
                cliente.getBarriocl(), cliente.getRtncl(), cliente.getCedula(), cliente.getVlu(), cliente.getVma(), cliente.getVmi(), cliente.getVju(), cliente.getVvi(), cliente.getVsa(), cliente.getVdo(),
                cliente.getFrecu(), cliente.getClsegm(), cliente.getPoblacl(), cliente.getEstadocl(), cliente.getClat(), cliente.getClng(), cliente.getFechacl(), cliente.getNuevo(), cliente.getSync(),
                cliente.getClcod());
    }

    // dia: LUNES..DOMINGO, CREDITO or PEDIDOS EN PROCESO; a search (busca) covers every day.
    public Cursor queryClientes(String busca, String dia, String ruta, Context ctx) {
        // A search wins over dia, and ?2 is bound once for all three LIKEs: busca "ab" gives the
        // arguments ruta and "%ab%". With neither a search nor a day, every active client of the
        // route is listed.
        String filtro = busca != null ? " AND (A.CODCLIE LIKE ?2 OR UPPER(A.NOMBRE) LIKE ?2 OR UPPER(A.RSOCIAL) LIKE ?2)"
                : "CREDITO".equals(dia) ? " AND A.CNDPAGO = 'CR'"
                : "PEDIDOS EN PROCESO".equals(dia) ? " AND C.CLCAR IS NOT NULL"
                : dia != null ? " AND" + SellerUtils.getDayColumnCondition(dia) : "";
        // Joins each client with its latest P or V log entry and with its cart summary, where a
        // non-null CLCAR means the client has items in CAR. Clients with FRECU 0 or null sort
        // last, then the rest sort by RSOCIAL. No clients gives null; otherwise the cursor is on
        // its first row.
        return runCursorQuery("SELECT A.CODCLIE, A.NOMBRE, A.RSOCIAL, A.CLBARRIO, A.CLDIRECC, A.CLTELEFONO, A.CLTELEFONOC, A.EMAIL, A.CLRTN,"
                + " A.CLAT, A.CLNG, IFNULL(A.LMTCRE,0) AS LMTCRE, IFNULL(A.SALDO,0) AS SALDO, IFNULL(A.CNDPAGO,'CC') AS CNDPAGO,"
                + " IFNULL(A.FRECU,0) AS FRECU, B.BTFECHA AS FCHBT, B.BTACCION AS EST, B.BTRAZON AS BTR, C.CLCAR, IFNULL(C.NPED,0) AS NPED"
                + " FROM CLIE A LEFT JOIN BITC B ON B.ROWID = (SELECT ROWID FROM BITC WHERE CODCLIE = A.CODCLIE AND BTACCION IN ('P','V')"
                + " ORDER BY BTFECHA DESC LIMIT 1) LEFT JOIN (SELECT CODCLIE AS CLCAR, MAX(NPED) AS NPED FROM CAR GROUP BY CODCLIE) C"
                + " ON C.CLCAR = A.CODCLIE WHERE A.ESTATUS = 'A' AND A.RUTA = ?1" + filtro
                + " ORDER BY CASE WHEN IFNULL(A.FRECU,0) = 0 THEN 999999 ELSE A.FRECU END, A.RSOCIAL",
                busca != null ? new String[]{ruta, "%" + busca + "%"} : new String[]{ruta});
    }

    public int getNextChatId() {
        // An empty table gives 1, and a highest _ID of 41 gives 42.
        return (int) valor("SELECT IFNULL(MAX(_ID), 0) + 1 FROM CHATS");
    }

    public void insertMessage(Message mensaje) {
        // A null sync is stored as "N", and an existing _ID is replaced.
        guardar("CHATS", "_ID, USCOD, MENSAJE, FECHA, TIPO, SYNC", mensaje.getId(), mensaje.getUscod(), mensaje.getMessage(), mensaje.getCreatedAt(), mensaje.getTipo(),
                mensaje.getSync() == null ? "N" : mensaje.getSync());
    }
}
