/*
 * Temporada endpoints: a GET on temporada filtered by serie_id that returns a plain list, and a
 * POST that sends a serialized Temporada.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Model.Temporada;
import mx.com.renveren.southapplite.Rest.Base.ResponseList;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TemporadaService {
  /**
   * A null ptr_pk leaves serie_id out of the query string.
   */
  @GET("temporada")
  Call<ResponseList<Temporada>> get(@Query("serie_id") Integer ptr_pk);

  @POST("temporada")
  Call<ResponseObject<Temporada>> post(@Body Temporada temporada);
}
