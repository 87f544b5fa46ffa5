/*
 * Comentario endpoints: a paged GET by page and count, a PUT that sends a Comentario to one id,
 * and a POST that creates one.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Model.Comentario;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ComentarioService {
  @GET("comentario")
  Call<ResponseCountAndList<Comentario>> get(@Query("page") int page, @Query("count") int size);

  /**
   * ptr_pk is URL-encoded into the path and the Comentario is serialized as the request body.
   */
  @PUT("comentario/{id}")
  Call<ResponseObject<Comentario>> responder(@Path("id") int ptr_pk, @Body Comentario comentario);

  @POST("comentario")
  Call<ResponseObject<Comentario>> post(@Body Comentario comentario);
}
