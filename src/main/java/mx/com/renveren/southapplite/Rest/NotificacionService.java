/*
 * Notificacion endpoints: a paged list by page and count, plus single lookups of a Notificacion or
 * a MiPublicidad by path id.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Model.MiPublicidad;
import mx.com.renveren.southapplite.Model.Notificacion;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificacionService {
  @GET("notificacion")
  Call<ResponseCountAndList<Notificacion>> get(@Query("page") int page, @Query("count") int size);

  /**
   * The id is an Integer; passing null makes Retrofit throw rather than build the request.
   */
  @GET("notificacion/{id}")
  Call<ResponseObject<Notificacion>> getSingle(@Path("id") Integer ptr_pk);

  @GET("mi-publicidad/{id}")
  Call<ResponseObject<MiPublicidad>> miPublicidad(@Path("id") Integer ptr_pk);
}
