/*
 * Drives the two callback classes by hand, calling onResponse and onFailure with built Retrofit
 * responses. Each hook is recorded as a string, so both the text and the order of events can be
 * asserted. Every answer yields one result event followed by "final", except on a cancelled call,
 * which yields nothing. The file also runs ApiManagerCustom and CustomInterceptor against a local
 * HTTP server and checks the escape rules of UnescapeJavaString.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mx.com.renveren.southapplite.Extras.UnescapeJavaString;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.ApiManagerCustom;
import mx.com.renveren.southapplite.Rest.Base.CustomInterceptor;
import mx.com.renveren.southapplite.Rest.Base.DataCountRow;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.Meta;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.MyJsonCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseCount;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;
import mx.com.renveren.southapplite.Rest.Base.ResponseJson;
import mx.com.renveren.southapplite.Rest.Base.ResponseList;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The API layer's rules: how answers reach the screens, and the other server's client. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ApiTest extends Prueba {

    // Turns each hook into one line of text, printing retorno through its toString, so a list
    // prints as [a, b].
    static class Registro extends MyCallBack<Object, Object> {
        List<String> eventos = new ArrayList<>();

        @Override
        protected void onSuccess(Object retorno, String message) {
            eventos.add("exito " + retorno + " " + message);
        }

        @Override
        protected void onSuccessList(List<Object> retorno, int count, String message) {
            eventos.add("lista " + retorno + " " + count + " " + message);
        }

        @Override
        protected void onError(ErrorResponse errorResponse) {
            eventos.add("error " + errorResponse.getMensaje());
        }

        @Override
        protected void onFinal() {
            eventos.add("final");
        }
    }

    static class RegistroJson extends MyJsonCallBack {
        List<String> eventos = new ArrayList<>();

        @Override
        protected void onSuccess(JsonElement retorno, String message) {
            eventos.add("exito " + retorno + " " + message);
        }

        @Override
        protected void onError(ErrorResponse errorResponse) {
            eventos.add("error " + errorResponse.getMensaje());
        }

        @Override
        protected void onFinal() {
            eventos.add("final");
        }
    }

    // The call is never sent; the callbacks are only handed it. The cancel cases show that a
    // cancelled call silences them.
    static Call llamada() {
        return ApiManager.getInstance(RuntimeEnvironment.getApplication()).temporada().get(1);
    }

    // Wraps the body in a 200 success response, so the cases differ only by the body type and its
    // meta.
    static List<String> responder(Object cuerpo) {
        Registro registro = new Registro();
        registro.onResponse(llamada(), Response.success(cuerpo));
        return registro.eventos;
    }

    // Builds an empty body with no media type; only the status code shows up in the expected
    // messages.
    static Response error(int codigo) {
        return Response.error(codigo, ResponseBody.create("", null));
    }

    // Shared successful meta, whose message "ok" ends each success line.
    static Meta ok = new Meta(true, "ok");

    @Test
    public void myCallBackRepartePorElTipoDelCuerpo() {
        assertEquals(Arrays.asList("exito dato ok", "final"), responder(new ResponseObject<>(ok, "dato")));
        assertEquals(Arrays.asList("error sin permiso", "final"), responder(new ResponseObject<>(new Meta(false, "sin permiso"), "dato")));
        // For a plain list the count is its size, 2.
        assertEquals(Arrays.asList("lista [a, b] 2 ok", "final"), responder(new ResponseList<>(ok, Arrays.asList("a", "b"))));
        // With a count and a list, the count comes from the DataCountRow (120), not from the
        // one-element list.
        assertEquals(Arrays.asList("lista [a] 120 ok", "final"), responder(new ResponseCountAndList<>(ok, new DataCountRow<>(120, Arrays.asList("a")))));
        // A failed meta reports its own message even though the data is null.
        assertEquals(Arrays.asList("error vacio", "final"), responder(new ResponseCountAndList<>(new Meta(false, "vacio"), null)));
        assertEquals(Arrays.asList("exito 5 ok", "final"), responder(new ResponseCount<>(ok, 5)));
        assertEquals(Arrays.asList("exito {\"a\":1} ok", "final"), responder(new ResponseJson(ok, JsonParser.parseString("{\"a\":1}"))));
        // A null body matches no known type and gets a fixed message.
        assertEquals(Arrays.asList("error La respuesta no tiene un formato conocido", "final"), responder(null));
        // A successful list with null rows still ends in one error and one final; the error text
        // is not pinned.
        List<String> sinFilas = responder(new ResponseList<>(ok, null));
        assertTrue(sinFilas.get(0).startsWith("error ") && sinFilas.get(1).equals("final") && sinFilas.size() == 2);
    }

    @Test
    public void myCallBackReportaCodigosFallasYCalla() {
        Registro registro = new Registro();
        // A 401 gets the session message, a 503 the saturation message, and any other code the
        // generic message with the code appended, as the expected list below shows.
        registro.onResponse(llamada(), error(401));
        registro.onResponse(llamada(), error(503));
        registro.onResponse(llamada(), error(404));
        // When the cause is an UnknownHostException, the expected text carries its class name with
        // "domain" in place of the host. Otherwise it carries the exception's own message.
        registro.onFailure(llamada(), new IOException("sin red", new UnknownHostException("\"backend.example\"")));
        registro.onFailure(llamada(), new IOException("tiempo agotado"));
        assertEquals(Arrays.asList(
                "error Sesion expirada. Codigo 401", "final",
                "error El servidor alcanzo el maximo de usuarios concurrentes y se encuentra saturado, porfavor intente de nuevo en un momento. código 503 retornado", "final",
                "error Error al procesar tu solicitud. código 404 retornado", "final",
                "error Ha ocurrido un error. Intenta nuevamente por favor. java.net.UnknownHostException: domain", "final",
                "error Ha ocurrido un error. Intenta nuevamente por favor. tiempo agotado", "final"), registro.eventos);

        // A call cancelled before its answer arrives gets no event at all from either path, not
        // even final.
        Call cancelada = llamada();
        cancelada.cancel();
        Registro callado = new Registro();
        callado.onResponse(cancelada, Response.success(new ResponseObject<>(ok, "dato")));
        callado.onFailure(cancelada, new IOException("Canceled"));
        assertTrue(callado.eventos.isEmpty());
    }

    @Test
    public void myJsonCallBackEntregaElJsonOElError() {
        RegistroJson registro = new RegistroJson();
        registro.onResponse(llamada(), Response.success(new ResponseJson(ok, JsonParser.parseString("[1]"))));
        // The JSON callback also checks meta: a failure reports the server's message, here "no".
        registro.onResponse(llamada(), Response.success(new ResponseJson(new Meta(false, "no"), null)));
        registro.onResponse(llamada(), error(401));
        registro.onResponse(llamada(), error(500));
        // A failure with no message appends the word null.
        registro.onFailure(llamada(), new IOException((String) null));
        assertEquals(Arrays.asList("exito [1] ok", "final", "error no", "final",
                "error Sesion expirada. Codigo 401", "final", "error Error al procesar tu solicitud. código 500 retornado", "final",
                "error Ha ocurrido un error. Intenta nuevamente por favor. null", "final"), registro.eventos);

        Call cancelada = llamada();
        cancelada.cancel();
        RegistroJson callado = new RegistroJson();
        callado.onResponse(cancelada, Response.success(new ResponseJson(ok, null)));
        callado.onFailure(cancelada, new IOException("Canceled"));
        assertTrue(callado.eventos.isEmpty());
    }

    @Test
    public void apiManagerCustomPostaAlServidorDadoYEntregaSuData() throws Exception {
        List<String> autorizaciones = new ArrayList<>();
        // Port 0 lets the system pick a free port. The handler logs the method and Authorization
        // header of each request and answers 200 with the same body every time.
        HttpServer otro = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        otro.createContext("/", intercambio -> {
            autorizaciones.add(intercambio.getRequestMethod() + " " + intercambio.getRequestHeaders().getFirst("Authorization"));
            byte[] cuerpo = "{\"meta\":{\"success\":true,\"message\":\"listo\"},\"data\":{\"file\":\"video.mp4\"}}".getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, cuerpo.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
        });
        otro.start();
        try {
            // Built with a trailing slash so it can serve as the base URL.
            String url = "http://127.0.0.1:" + otro.getAddress().getPort() + "/";
            RegistroJson registro = new RegistroJson();
            // Asked first for another server, the client then goes to the one given now
            ApiManagerCustom.getInstance(RuntimeEnvironment.getApplication(), servidor.url() + "/");
            ApiManagerCustom cliente = ApiManagerCustom.getInstance(RuntimeEnvironment.getApplication(), url);
            // The client's connect timeout is 60000 ms, one minute.
            assertEquals(60000, ((OkHttpClient) cliente.getRetrofit().callFactory()).connectTimeoutMillis());
            // This request arrives as a POST with no Authorization header, which is the first
            // entry logged.
            cliente.fembed().response().enqueue(registro);
            esperar(() -> registro.eventos.size() == 2);
            assertEquals(Arrays.asList("exito {\"file\":\"video.mp4\"} listo", "final"), registro.eventos);

            // A client with CustomInterceptor sends a plain GET carrying the token in that header,
            // which is the second entry.
            OkHttpClient conToken = new OkHttpClient.Builder().addInterceptor(new CustomInterceptor("Bearer abc")).build();
            conToken.newCall(new okhttp3.Request.Builder().url(url).build()).execute().close();
            assertEquals(Arrays.asList("POST null", "GET Bearer abc"), autorizaciones);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            otro.stop(0);
        }
    }

    @Test
    public void unescapeJavaStringConvierteLasSecuencias() {
        // Octal 101 is 65, the letter A.
        assertEquals("A", UnescapeJavaString.unescapeJavaString("\\101"));
        // Octal escapes stop at 377, so \777 is read as \77 (63, '?') and the last 7 stays
        // literal.
        assertEquals("?7", UnescapeJavaString.unescapeJavaString("\\777"));
        // A four-digit Unicode escape gives one character.
        assertEquals("Añ", UnescapeJavaString.unescapeJavaString("A\\u00f1"));
        // With fewer than four hex digits, the backslash is dropped and the rest is kept.
        assertEquals("u41", UnescapeJavaString.unescapeJavaString("\\u41"));
        assertEquals("a\nb\t\"c\\", UnescapeJavaString.unescapeJavaString("a\\nb\\t\\\"c\\\\"));
        // A lone trailing backslash is kept.
        assertEquals("fin\\", UnescapeJavaString.unescapeJavaString("fin\\"));
        assertEquals("\\q y \\uzzzz", UnescapeJavaString.unescapeJavaString("\\q y \\uzzzz"));
    }
}
