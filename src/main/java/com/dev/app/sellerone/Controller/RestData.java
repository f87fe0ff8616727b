/*
 * Retrofit service interface that declares the app's HTTP calls. They cover login, a ping, data
 * and chat sync, device sync, invoices, location reports, route and delivery endpoints, and image
 * uploads. Paths are relative and resolve against the base URL of the Retrofit instance that
 * creates the implementation. Each method returns a Call that does nothing until it is executed or
 * enqueued. The declared body type decides how the response is read: JsonObject and JsonArray go
 * through a JSON converter, and ResponseBody is left raw.
 */
package com.dev.app.sellerone.Controller;

import com.dev.app.sellerone.Model.DataModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RestData {

    /**
     * Fields travel as a form-encoded POST body under the given keys. Retrofit leaves out a field
     * whose value is null.
     */
    @FormUrlEncoded
    @POST("pelveria/api/tiendademo/UsuariosLog.php")
    Call<DataModel> getUsuario(
            @Field("user") String nombre,
            @Field("passw") String pass,
            @Field("phimei") String phimei,
            @Field("phnumber") String phnumber,
            @Field("phserial") String phserial,
            @Field("fechasync") String fechasync,
            @Field("sndevice") String sndevice,
            @Field("snprint") String snprint,
            @Field("macprint") String macprint,
            @Field("codupd") String codupd,
            @Field("devicename") String devicename,
            @Field("versionapk") String version);

    /**
     * Returns the raw body unparsed.
     */
    @GET("pelveria/api/tiendademo/ping.php")
    Call<ResponseBody> ping();

    /**
     * Retrofit omits null query values from the URL, so callers can pass null for parameters a
     * given tipoquery does not use.
     */
    @GET("pelveria/api/tiendademo/DataSync.php")
    Call<DataModel> getData(@Query("coduser") String coduser,
                            @Query("phimei") String phimei,
                            @Query("tipoquery") String tipoquery,
                            @Query("fechacrg") String fechacrg,
                            @Query("artcod") String artcod,
                            @Query("almacen") String almacen,
                            @Query("ruta") String ruta,
                            @Query("tipov") String tipov,
                            @Query("art") String art,
                            @Query("inv") String inv,
                            @Query("lst") String lst,
                            @Query("rgl") String rgl,
                            @Query("cli") String cli);


    /**
     * Primitive int parameters cannot be null, so all three are always sent.
     */
    @GET("pelveria/api/tiendademo/DSync.php")
    Call<DataModel> getDataChat(@Query("coduser") int coduser, @Query("tipoquery") String tipoquery, @Query("idmsg") int idmsg);

    /**
     * The full URL is supplied per call. A relative value still resolves against the base URL.
     */
    @GET()
    Call<ResponseBody> download(@Url String url);

    /**
     * The JsonObject is serialized as the JSON request body, and the response is read as a JSON
     * array.
     */
    @POST("pelveria/api/tiendademo/DeviceSync.php")
    Call<JsonArray> getRespuesta(@Body JsonObject jsonObject);

    /**
     * This path has no pelveria/api/tiendademo/ prefix, so it resolves elsewhere under the base
     * URL.
     */
    @POST("Chats/DeviceSync.php")
    Call<JsonArray> getRespuestaCht(@Body JsonObject jsonObject);

    /**
     * Combines a JSON body with two query parameters on the same request.
     */
    @POST("pelveria/api/tiendademo/Invoice.php")
    Call<JsonArray> getResultados(@Body JsonObject jsonObject, @Query("tipoq") String tipoq, @Query("alma") String almacen);

    /**
     * A POST that carries all its data in the query string and has no request body.
     */
    @POST("pelveria/api/tiendademo/UserSrv.php")
    Call<JsonObject> setLocation(
            @Query("USR") String coduser,
            @Query("LAT") String lat,
            @Query("LNG") String lng,
            @Query("BAT") int bat,
            @Query("SPD") int spd,
            @Query("FCH") String fecha);

    /**
     * RutaSync.php backs several GET and POST methods here; the tipoquery value selects the
     * operation.
     */
    @GET("pelveria/api/tiendademo/RutaSync.php")
    Call<JsonObject> getMiRuta(
            @Query("tipoquery") String tipoquery,
            @Query("coduser") String coduser,
            @Query("fecha") String fecha);

    @POST("pelveria/api/tiendademo/RutaSync.php")
    Call<JsonObject> saltarParada(
            @Body JsonObject body,
            @Query("tipoquery") String tipoquery);


    /**
     * RepartoSync.php is shared the same way, by deliveries, invoice detail and delivery reports.
     */
    @GET("pelveria/api/tiendademo/RepartoSync.php")
    Call<JsonObject> getMisEntregas(
            @Query("tipoquery") String tipoquery,
            @Query("coduser") String coduser,
            @Query("fecha") String fecha);


    @GET("pelveria/api/tiendademo/RepartoSync.php")
    Call<JsonObject> getDetalleFactura(
            @Query("tipoquery") String tipoquery,
            @Query("id_factura") int idFactura,
            @Query("coduser") String coduser,
            @Query("id_detalle") int idDetalle);

    @POST("pelveria/api/tiendademo/RepartoSync.php")
    Call<JsonObject> reportarEntrega(
            @Body JsonObject body,
            @Query("tipoquery") String tipoquery);


    @GET("pelveria/api/tiendademo/RutaSync.php")
    Call<JsonObject> getPlanRuta(
            @Query("tipoquery") String tipoquery,
            @Query("coduser") String coduser,
            @Query("dia") int dia,
            @Query("ciclo") int ciclo,
            @Query("semana") int semana);

    @POST("pelveria/api/tiendademo/RutaSync.php")
    Call<JsonObject> proponerRuta(
            @Body JsonObject body,
            @Query("tipoquery") String tipoquery);

    @Multipart
    @POST("uploadimg.php")
    Call<ResponseBody> uploadImage(
            @Part MultipartBody.Part image,
            @Part("name") RequestBody name,
            @Part("coduser") RequestBody coduser,
            @Part("phimei") RequestBody phimei);

    /**
     * Parts are sent in parameter order, with the photo last.
     */
    @Multipart
    @POST("pelveria/api/tiendademo/ArtImgUpload.php")
    Call<JsonObject> subirFotoArticulo(
            @Part("coduser") RequestBody coduser,
            @Part("phimei") RequestBody phimei,
            @Part("artcod") RequestBody artcod,
            @Part MultipartBody.Part photo);

}
