/*
 * Declares one paged GET on capitulo; for example get(2, 20, "x") requests
 * capitulo?page=2&count=20&term=x, and a null term is left out.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Model.Busqueda;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BusquedaService {
  @GET("capitulo")
  Call<ResponseCountAndList<Busqueda>> get(@Query("page") int page, @Query("count") int size, @Query("term") String term);
}
