// Stand-in for the app's own backend API, which can't be had here: a small HTTPS server on this
// machine (127.0.0.1) that serves, from the data file datos.json beside it, exactly the calls the
// app makes, in the API's shape {"meta":{"success","message"},"data":...}. Comments posted or
// answered are kept in memory while it runs. Its self-signed certificate (for 127.0.0.1 and
// localhost) is made with the JDK's keytool and set as this JVM's trust store, so the app's
// OkHttp client (TLS only) trusts it.
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The constructor loads the four tables into shared JsonArrays, then starts the server. Each
 * request goes to atender, which strips RUTA, splits the rest of the path into segments and routes
 * on method plus segments to filtrar, pagina, porId, nuevoComentario or responderComentario. Each
 * handler's result is wrapped by exito or error through meta and written by enviar. atender and
 * tabla are synchronized on the instance, so posts and replies never interleave with reads of the
 * same arrays. A RuntimeException in a handler, such as a non-numeric page, still gets status 200
 * with success false; only unmatched routes get 404. contextoSsl runs in the constructor, so the
 * trust-store properties are set before url() can be handed to a client.
 */
public class ServidorApi {

    static final String RUTA = "/movil-sp";
    static final String CLAVE = "servidor-api";

    private final HttpsServer servidor;
    private final JsonArray temporadas, capitulos, comentarios, publicidades;

    private ServidorApi(int puerto) throws Exception {
        JsonObject datos;
        try (InputStream entrada = ServidorApi.class.getResourceAsStream("datos.json")) {
            datos = JsonParser.parseReader(new InputStreamReader(entrada, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        temporadas = datos.getAsJsonArray("temporadas");
        capitulos = datos.getAsJsonArray("capitulos");
        comentarios = datos.getAsJsonArray("comentarios");
        publicidades = datos.getAsJsonArray("publicidades");

        servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(contextoSsl()));
        servidor.createContext(RUTA, this::atender);
        servidor.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread hilo = new Thread(r, "servidor-api");
            hilo.setDaemon(true);
            return hilo;
        }));
        servidor.start();
    }

    /** Starts the stand-in on a free port of 127.0.0.1. */
    public static ServidorApi iniciar() throws Exception {
        return new ServidorApi(0);
    }

    /** The API's base URL, the value Global.FINAL_URL_SERVER takes. */
    public String url() {
        return "https://127.0.0.1:" + servidor.getAddress().getPort() + RUTA;
    }

    public void detener() {
        servidor.stop(0);
    }

    /** The live rows of one table of its data (temporadas, capitulos, comentarios, publicidades). */
    public synchronized JsonArray tabla(String nombre) {
        return nombre.equals("temporadas") ? temporadas : nombre.equals("capitulos") ? capitulos
                : nombre.equals("comentarios") ? comentarios : publicidades;
    }

    // The certificate is made once into target/ and trusted by this JVM.
    static SSLContext contextoSsl() throws Exception {
        File almacen = new File("target", "servidor-api.p12");
        if (!almacen.exists()) {
            almacen.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", CLAVE, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", almacen.getPath(), "-storepass", CLAVE, "-keypass", CLAVE)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool no pudo crear el certificado");
            }
        }
        System.setProperty("javax.net.ssl.trustStore", almacen.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", CLAVE);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore llaves = KeyStore.getInstance("PKCS12");
        try (FileInputStream entrada = new FileInputStream(almacen)) {
            llaves.load(entrada, CLAVE.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(llaves, CLAVE.toCharArray());
        SSLContext contexto = SSLContext.getInstance("TLS");
        contexto.init(kmf.getKeyManagers(), null, null);
        return contexto;
    }

    private synchronized void atender(HttpExchange intercambio) throws IOException {
        String metodo = intercambio.getRequestMethod();
        String[] ruta = intercambio.getRequestURI().getPath().substring(RUTA.length()).replaceAll("^/+|/+$", "").split("/");
        Map<String, String> consulta = parametros(intercambio.getRequestURI().getRawQuery());
        JsonObject respuesta;
        try {
            if (metodo.equals("GET") && ruta.length == 1 && ruta[0].equals("temporada")) {
                respuesta = exito("Temporadas", filtrar(temporadas, "serie_id", consulta.get("serie_id"), null));
            } else if (metodo.equals("GET") && ruta.length == 1 && ruta[0].equals("capitulo")) {
                respuesta = pagina(filtrar(capitulos, "temporada_id", consulta.get("temporada_id"), consulta.get("term")), consulta);
            } else if (metodo.equals("GET") && ruta.length == 2 && ruta[0].equals("capitulo")) {
                respuesta = porId(capitulos, ruta[1], "capítulo");
            } else if (metodo.equals("GET") && ruta.length == 1 && ruta[0].equals("comentario")) {
                List<JsonObject> recientes = filtrar(comentarios, null, null, null);
                recientes.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
                respuesta = pagina(recientes, consulta);
            } else if (metodo.equals("POST") && ruta.length == 1 && ruta[0].equals("comentario")) {
                respuesta = nuevoComentario(cuerpo(intercambio));
            } else if (metodo.equals("PUT") && ruta.length == 2 && ruta[0].equals("comentario")) {
                respuesta = responderComentario(ruta[1], cuerpo(intercambio));
            } else if (metodo.equals("GET") && ruta.length == 2 && ruta[0].equals("mi-publicidad")) {
                respuesta = porId(publicidades, ruta[1], "publicidad");
            } else {
                enviar(intercambio, 404, error("Ruta no encontrada: " + metodo + " " + intercambio.getRequestURI().getPath()));
                return;
            }
        } catch (RuntimeException e) {
            respuesta = error("Solicitud no válida: " + e.getMessage());
        }
        enviar(intercambio, 200, respuesta);
    }

    // Rows whose campo equals valor (a missing or 0 valor does not filter) and whose name or
    // description holds the term, ignoring case.
    private static List<JsonObject> filtrar(JsonArray filas, String campo, String valor, String termino) {
        List<JsonObject> resultado = new ArrayList<>();
        String buscado = termino == null ? "" : termino.toLowerCase(Locale.ROOT);
        for (JsonElement elemento : filas) {
            JsonObject fila = elemento.getAsJsonObject();
            if (campo != null && valor != null && !valor.isEmpty() && !valor.equals("0")
                    && (!fila.has(campo) || !fila.get(campo).getAsString().equals(valor))) {
                continue;
            }
            if (!buscado.isEmpty() && !texto(fila, "nombre").contains(buscado) && !texto(fila, "descripcion").contains(buscado)) {
                continue;
            }
            resultado.add(fila);
        }
        return resultado;
    }

    private static String texto(JsonObject fila, String campo) {
        return fila.has(campo) && !fila.get(campo).isJsonNull() ? fila.get(campo).getAsString().toLowerCase(Locale.ROOT) : "";
    }

    // {"count": all matches, "rows": the asked page}; pages start at 1.
    private static JsonObject pagina(List<JsonObject> filas, Map<String, String> consulta) {
        int pagina = Math.max(1, Integer.parseInt(consulta.getOrDefault("page", "1")));
        int cantidad = Math.max(1, Integer.parseInt(consulta.getOrDefault("count", "10")));
        JsonArray renglones = new JsonArray();
        for (int i = (pagina - 1) * cantidad; i < Math.min(filas.size(), pagina * cantidad); i++) {
            renglones.add(filas.get(i));
        }
        JsonObject datos = new JsonObject();
        datos.addProperty("count", filas.size());
        datos.add("rows", renglones);
        return exito("Resultados", datos);
    }

    private static JsonObject porId(JsonArray filas, String id, String nombre) {
        for (JsonElement fila : filas) {
            if (fila.getAsJsonObject().get("id").getAsString().equals(id)) {
                return exito("Consulta correcta", fila);
            }
        }
        return error("No se encontró " + nombre + " " + id);
    }

    private JsonObject nuevoComentario(JsonObject comentario) {
        int siguiente = 0;
        for (JsonElement fila : comentarios) {
            siguiente = Math.max(siguiente, fila.getAsJsonObject().get("id").getAsInt());
        }
        comentario.addProperty("id", siguiente + 1);
        comentarios.add(comentario);
        return exito("Gracias, tu mensaje fue enviado", comentario);
    }

    private JsonObject responderComentario(String id, JsonObject respuesta) {
        for (JsonElement fila : comentarios) {
            JsonObject comentario = fila.getAsJsonObject();
            if (comentario.get("id").getAsString().equals(id)) {
                comentario.add("respuesta", respuesta.get("respuesta"));
                return exito("Respuesta guardada", comentario);
            }
        }
        return error("No existe el comentario " + id);
    }

    private static JsonObject exito(String mensaje, Object datos) {
        JsonObject respuesta = meta(true, mensaje);
        respuesta.add("data", datos instanceof JsonElement ? (JsonElement) datos : new Gson().toJsonTree(datos));
        return respuesta;
    }

    private static JsonObject error(String mensaje) {
        return meta(false, mensaje);
    }

    private static JsonObject meta(boolean exito, String mensaje) {
        JsonObject meta = new JsonObject();
        meta.addProperty("success", exito);
        meta.addProperty("message", mensaje);
        JsonObject respuesta = new JsonObject();
        respuesta.add("meta", meta);
        return respuesta;
    }

    private static JsonObject cuerpo(HttpExchange intercambio) throws IOException {
        try (InputStream entrada = intercambio.getRequestBody()) {
            return JsonParser.parseReader(new InputStreamReader(entrada, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Map<String, String> parametros(String consulta) {
        Map<String, String> valores = new HashMap<>();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                String[] partes = par.split("=", 2);
                valores.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                        partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
        }
        return valores;
    }

    private static void enviar(HttpExchange intercambio, int codigo, JsonObject respuesta) throws IOException {
        byte[] bytes = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }
}
