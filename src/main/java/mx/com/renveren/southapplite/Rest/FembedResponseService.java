/*
 * One POST with no parameters; the leading slash sends it to the root of the base URL's host.
 */
package mx.com.renveren.southapplite.Rest;

import mx.com.renveren.southapplite.Rest.Base.ResponseJson;

import retrofit2.Call;
import retrofit2.http.POST;

public interface FembedResponseService {
    @POST("/")
    Call<ResponseJson> response();
}
