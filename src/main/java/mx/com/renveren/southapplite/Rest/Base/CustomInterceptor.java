package mx.com.renveren.southapplite.Rest.Base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Agrega el token de la sesion como encabezado Authorization a cada solicitud. Un token vacio no
 * agrega el encabezado.
 */
public class CustomInterceptor implements Interceptor {

    String token;

    public CustomInterceptor(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (token != null && !token.isEmpty()) {
            builder.header("Authorization", token);
        }
        return chain.proceed(builder.build());
    }
}
