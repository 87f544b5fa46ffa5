/*
 * Capitulo endpoints resolved against the caller's Retrofit base URL: a paged list filtered by
 * temporada_id and term, one item by path id, a total, information and a POST whose body is
 * serialized by the converter's Gson.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.Informacion;
import mx.com.renveren.southapplite.Rest.Base.ResponseCount;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CapituloService {
  @GET("capitulo")
  Call<ResponseCountAndList<Capitulo>> get(@Query("page") int page, @Query("count") int size, @Query("temporada_id") int temporada, @Query("term") String term);

  @GET("capitulo/{id}")
  Call<ResponseObject<Capitulo>> resumen(@Path("id") int ptr_pk);

  @GET("totalcapitulos")
  Call<ResponseCount<Integer>> getTotal(@Query("capitulo_id") int capitulo_id);

  /**
   * Same path and query as getTotal, but the response is parsed as a ResponseObject of Capitulo
   * rather than a count.
   */
  @GET("totalcapitulos")
  Call<ResponseObject<Capitulo>> getAleatorio(@Query("capitulo_id") int capitulo_id);

  @GET("informacion")
  Call<ResponseObject<Informacion>> getInformacion();

  @POST("capitulo")
  Call<ResponseObject<Capitulo>> post(@Body Capitulo capitulo);
}
