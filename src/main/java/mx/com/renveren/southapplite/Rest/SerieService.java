/*
 * Serie endpoints: a paged list by page and count, a summary by serie_id, a plain list of
 * nuevas_series and a POST with a serialized Serie body.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Model.Serie;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;
import mx.com.renveren.southapplite.Rest.Base.ResponseList;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SerieService {
  @GET("serie")
  Call<ResponseCountAndList<Serie>> get(@Query("page") int page, @Query("count") int size);

  /**
   * The id goes in the serie_id query parameter, not in the path as in Capitulo's resumen.
   */
  @GET("resumen-serie")
  Call<ResponseObject<Serie>> resumen(@Query("serie_id") int ptr_pk);

  @GET("nuevas_series")
  Call<ResponseList<Serie>> nuevasSeries();

  @POST("serie")
  Call<ResponseObject<Serie>> post(@Body Serie serie);
}
