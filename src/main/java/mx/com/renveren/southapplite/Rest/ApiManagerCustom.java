/*
 * Builds a Retrofit client for a base URL supplied by the caller and reuses it while the same URL
 * is requested. getInstance compares the requested URL with ROOT_URL, which the constructor
 * overwrites, and rebuilds on a difference. The client has long timeouts and the same @Expose-only
 * Gson setup as ApiManager, and fembed lazily creates a FembedResponseService on it.
 */
package mx.com.renveren.southapplite.Rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Rest.Base.CustomInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManagerCustom {
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static ApiManagerCustom Instance;
    private static String ROOT_URL = "";
    /**
     * Both are computed once at class load from ROOT_URL's initial value, so later changes to
     * ROOT_URL do not reach them.
     */
    public static final String BASE_URL = ROOT_URL + "/";
    public static final String URL_IMAGES = ROOT_URL;
    private OkHttpClient client;
    Retrofit retrofit;
    CustomInterceptor headerInterceptor = new CustomInterceptor("");
    FembedResponseService fembedResponseService;
    Gson gson;

    /**
     * Example: url a, then a again returns the same manager; then b builds a new one and ROOT_URL
     * becomes b. A null url fails in equals or in Retrofit's baseUrl.
     */
    public static synchronized ApiManagerCustom getInstance(Context context, String url) {
        if(Instance ==null || !url.equals(ROOT_URL)){
            ApiManagerCustom.Instance = new ApiManagerCustom(context, url);
        }else if(Sesion.getToken(context) != null){
            Sesion.getToken(context);
        }
        return Instance;
    }

    /**
     * Retrofit throws here if url has a path that doesn't end in a slash.
     */
    public ApiManagerCustom(Context context, String url) {
        //Initialize OkHttpClient
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // getInstance depends on this assignment to detect a change of URL.
        ROOT_URL = url;
        httpClient.addInterceptor(headerInterceptor);

        // Connect timeout is 60 s and read timeout is 240 s; with no connectionSpecs set, OkHttp's
        // defaults apply.
        client = httpClient
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(240000L, TimeUnit.MILLISECONDS)
                .build();

        //initialize GSON
        gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        //initialize retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }

    public Gson getGSON() { return gson; }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Same cancellation as ApiManager, limited to this client's calls.
     */
    public void cancelarSolicitudes() {
        if (client != null) {
            try {
                client.dispatcher().cancelAll();
                for (Call call : client.dispatcher().runningCalls()) {
                    call.cancel();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void cancelarSolicitud(String Tag) {
        if (client != null) {
            try {
                for (Call call : client.dispatcher().runningCalls()) {
                    if (call.request().tag().equals(Tag)) {
                        call.cancel();
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }//cancelarSolicitud

    public FembedResponseService fembed(){
        if(fembedResponseService == null){
            fembedResponseService = getRetrofit().create(FembedResponseService.class);
        }
        return fembedResponseService;
    }

    public abstract static class ApiManagerEventListener{
        public abstract void solicitudesCanceladas();
    }

}
