/*
 * Builds the HTTP stack for the main API and hands out Retrofit service proxies. The constructor
 * passes the session token to a header interceptor, limits the OkHttp client to one TLS connection
 * spec, and sets up a Gson that maps only @Expose fields. It then binds Retrofit to
 * Global.FINAL_URL_SERVER plus a slash. Each lazy getter creates its service from that Retrofit
 * once and caches it on the instance. Cancellation acts only on calls made through this instance's
 * client.
 */
package mx.com.renveren.southapplite.Rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;

import mx.com.renveren.southapplite.Extras.Global;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Rest.Base.CustomInterceptor;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    /**
     * The trailing Z reads and writes an RFC 822 offset such as -0600.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static ApiManager Instance;
    private static final String ROOT_URL = "https://api-server.example/movil-sp";
    /**
     * Same string the constructor gives Retrofit; the slash matters because Retrofit refuses a
     * base URL whose path lacks a trailing one, and relative paths such as capitulo are appended
     * after it.
     */
    public static final String BASE_URL = Global.FINAL_URL_SERVER+"/";
    public static final String URL_IMAGES = ROOT_URL;
    private OkHttpClient client;
    final String TAG = "ApiManager";
    Retrofit retrofit;
    CustomInterceptor headerInterceptor;
    CatalogoService catalogoService;
    BusquedaService busquedaService;
    ComentarioService comentarioService;
    SerieService serieService;
    TemporadaService temporadaService;
    CapituloService capituloService;
    NotificacionService notificacionService;
    Gson gson;

    /**
     * Each call replaces Instance with a new manager, re-reading the token and building a new
     * client, Gson and Retrofit; services taken from an older manager keep its client and token.
     */
    public static synchronized ApiManager getInstance(Context context) {
        Instance = new ApiManager(context);
        return Instance;
    }

    public ApiManager(Context context) {
        //Initialize Header
        headerInterceptor = new CustomInterceptor(Sesion.getToken(context));

        // Only TLS 1.2, 1.1 and 1.0 with the listed suites are offered, so a server accepting none
        // of them fails the handshake.
        ConnectionSpec spec = new
                ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .supportsTlsExtensions(true)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_RC4_128_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_RC4_128_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA).build();

        //Initialize OkHttpClient
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Every request from every service created here passes through headerInterceptor.
        httpClient.addInterceptor(headerInterceptor);

        // This single spec replaces OkHttp's defaults, so plain http URLs are refused and only TLS
        // connections matching the spec are made.
        client = httpClient.connectionSpecs(Collections.singletonList(spec)).build();

        //initialize GSON
        gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        //initialize retrofit
         retrofit = new Retrofit.Builder()
                .baseUrl(Global.FINAL_URL_SERVER + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }

    public Gson getGSON() {
        return gson;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Cancels queued and running calls of this client only; exceptions are printed and not
     * rethrown.
     */
    public void cancelarSolicitudes() {
        if (client != null) {
            try {
                client.dispatcher().cancelAll();
                // Running calls get cancel once more after cancelAll; cancelling an already
                // cancelled call has no further effect.
                for (Call call : client.dispatcher().runningCalls()) {
                    call.cancel();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Cancels at most one call, the first running call whose request tag equals Tag; queued calls
     * are not checked, and no match means nothing happens.
     */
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

    /**
     * Each getter creates its proxy on first use and returns that same proxy afterwards; its
     * requests go through this manager's client, token and Gson.
     */
    public ComentarioService comentario() {
        if (comentarioService == null) {
            comentarioService = getRetrofit().create(ComentarioService.class);
        }
        return comentarioService;
    }

    public SerieService serie() {
        if (serieService == null) {
            serieService = getRetrofit().create(SerieService.class);
        }
        return serieService;
    }

    public TemporadaService temporada() {
        if (temporadaService == null) {
            temporadaService = getRetrofit().create(TemporadaService.class);
        }
        return temporadaService;
    }

    public CapituloService capitulo() {
        if (capituloService == null) {
            capituloService = getRetrofit().create(CapituloService.class);
        }
        return capituloService;
    }

    public CatalogoService catalogo() {
        if (catalogoService == null) {
            catalogoService = getRetrofit().create(CatalogoService.class);
        }
        return catalogoService;
    }

    public BusquedaService busqueda() {
        if (busquedaService == null) {
            busquedaService = getRetrofit().create(BusquedaService.class);
        }
        return busquedaService;
    }

    public NotificacionService notificacion() {
        if (notificacionService == null) {
            notificacionService = getRetrofit().create(NotificacionService.class);
        }
        return notificacionService;
    }

}
