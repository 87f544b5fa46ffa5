/*
 * One GET on categoria returning a ResponseList of Categoria; a null term omits the term query
 * parameter.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Model.Categoria;
import mx.com.renveren.southapplite.Rest.Base.ResponseList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CatalogoService {
  @GET("categoria")
  Call<ResponseList<Categoria>> categoria(@Query("term") String term);
}
