/*
 * Keeps the app's session state in Android SharedPreferences: the API and Firebase tokens, the
 * logged-in user as Gson JSON, a notification count, an ad-click counter, display flags, a server
 * number, cast info and a list of watched chapter ids. Most values live in the "configuraciones"
 * file reached through preferences() and editor(). The Configuracion JSON goes to its own
 * "shp_configuracion" file, so clear() leaves it in place. Every write ends in commit(), which
 * writes synchronously on the calling thread. Readers of stored JSON return null when nothing is
 * stored, and the history methods read, change and rewrite the whole list each time.
 */
package mx.com.renveren.southapplite.Extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.Model.Configuracion;
import mx.com.renveren.southapplite.Model.Historico;
import mx.com.renveren.southapplite.Model.InfoCast;
import mx.com.renveren.southapplite.Model.Usuario;
import mx.com.renveren.southapplite.Rest.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase de ayuda para guardar los datos del usuario.
 */

public class Sesion {

    // region ---- CAMPOS ----

    //el modo de lectura del archivo
    static final int DEF_MODE = Context.MODE_PRIVATE;

    //el nombre del archivo completo de preferencias
    static final String SPACE_CONFIG = "configuraciones";

    /**
     * Used as a separate preferences file name, not as a key, so clear() on the main file does not
     * remove the stored configuration.
     */
    static final String SHP_CONFIGURACION = "shp_configuracion";
    /**
     * SHP_INFOCAST and SHP_HISTORICO are keys inside the main "configuraciones" file, so clear()
     * removes them.
     */
    static final String SHP_INFOCAST = "shp_infocast";
    static final String SHP_HISTORICO = "shp_historico";

    //parameto json de la configuracion
    static final String SHP__JSON_CONFIGURACION = "shp_json_configuracion";

    // endregion

    /*Objeto con el cual se hace la lectura del archivo de preferencias*/
    public static SharedPreferences preferences(Context activity) {
        // Every accessor here except the configuration pair goes through this file. MODE_PRIVATE
        // limits access to this app.
        return activity.getSharedPreferences(SPACE_CONFIG, DEF_MODE);
    }

    //El editor de las preferencias, que se usa para escribir y actualizar los datos
    public static SharedPreferences.Editor editor(Context activity) {
        // Returns a new editor on each call, so each writer below chains its put straight into
        // commit() on that same editor.
        return preferences(activity).edit();
    }

    //Método para obtener el Authorization token de las preferencias
    public static String getToken(Context context) {
        // The Bearer prefix is added on read, so setToken takes the raw token. With nothing
        // stored, the result is the prefix alone.
        return "Bearer " + preferences(context).getString("token", "");
    }

    //Método para obtener el token de firebase
    public static String getFirebaseToken(Context context) {
        return preferences(context).getString("firebase_token", "");
    }

    //Método para actualizar el Authorization token
    public static void setToken(Context context, String token) {
        // commit() writes synchronously, and its boolean result is ignored here and in the other
        // setters.
        editor(context).putString("token", token).commit();
    }

    //Método para actualizar el token de firebase
    public static void setFirebaseToken(Context context, String token) {
        editor(context).putString("firebase_token", token).commit();
    }

    //Método para guardar los datos de un usuario
    public static void asignarSesion(Context context, Usuario usuario) {
        Type userType = new TypeToken<Usuario>() {
        }.getType();
        // Uses ApiManager's Gson, the same one obtenerUsuario parses with, so the stored JSON
        // round-trips.
        final String model = ApiManager.getInstance(context).getGSON().toJson(usuario, userType);
        SharedPreferences.Editor e = editor(context);
        e.putString("usuario", model);
        e.commit();
    }

    //Método para obtener a un usuario
    public static Usuario obtenerUsuario(Context context) {
        final String json = preferences(context).getString("usuario", "");

        // An absent user reads as empty text and is returned as null instead of being parsed, so
        // callers must handle null when no session exists.
        if (json.isEmpty()) {
            return null;
        } else {
            return ApiManager.getInstance(context).getGSON().fromJson(json, Usuario.class);
        }
    }

    public static void clear(Context context) {
        // Removes every key in the main file, including the token, user, counters, cast info and
        // history, but not the configuration kept in its own file.
        editor(context).clear().commit();
    }

    public static void setNotificaciones(Context context, int total) {
        editor(context).putInt("total_notificaciones", total).commit();
    }

    public static void aumentarNotificaciones(Context context) {
        // Starts from 0 when no count is stored, so the first call stores 1.
        int notificaciones = preferences(context).getInt("total_notificaciones", 0) + 1;
        editor(context).putInt("total_notificaciones", notificaciones).commit();
    }

    public static int getNotificaciones(Context context) {
        return preferences(context).getInt("total_notificaciones", 0);
    }

    public static void setFechaNotificacion(Context context, long fecha) {
        editor(context).putLong("fecha_notificacion", fecha).commit();
    }

    public static boolean nueva_configuracion(Context context, Configuracion configuracion) {
        // Returns false and writes nothing for a null configuration. Otherwise it stores the
        // configuration's generarJSON() text in the separate file and returns true.
        boolean actualizar = false;

        if (configuracion != null) {
            SharedPreferences preferences = context.getSharedPreferences(SHP_CONFIGURACION, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SHP__JSON_CONFIGURACION, configuracion.generarJSON().toString());
            editor.commit();

            actualizar = true;
        }

        return actualizar;
    }

    public static Configuracion buscar_configuracion(Context context) {
        Configuracion configuracion = null;

        // Reads the separate file written by nueva_configuracion, not preferences().
        SharedPreferences preferences = context.getSharedPreferences(SHP_CONFIGURACION, Context.MODE_PRIVATE);

        try {
            String json = preferences.getString(SHP__JSON_CONFIGURACION, "");
            // A missing value comes back as empty text, not null, so it reaches new JSONObject.
            // The resulting JSONException is caught below, and the method returns null.
            if (json != null) {
                configuracion = Configuracion.parsearJSON(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configuracion;
    }

    public static InfoCast buscarInformacionCast(Context context) {
        InfoCast infoCast = null;
        try {
            // Here a missing value is null and skips parsing, so the result is null without an
            // exception. Malformed JSON is caught and also gives null.
            String json = preferences(context).getString(SHP_INFOCAST, null);
            Log.d("SESION===>", "" + json);
            if (json != null) {
                infoCast = InfoCast.parsearJSON(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoCast;
    }

    public static boolean nuevaInfoCast(Context context, InfoCast infoCast) {
        boolean actualizar = false;

        // A null InfoCast returns false and leaves the stored value untouched.
        if (infoCast != null) {
            String json = infoCast.generarJSON().toString();
            editor(context).putString(SHP_INFOCAST, json).commit();
            actualizar = true;
        }

        return actualizar;
    }

    public static int getClickPub(Context context) {
        return preferences(context).getInt("click_publicidad", 0);
    }

    public static boolean nuevoClickPub(Context context, int frecuencia) {

        // A frequency of 0 is treated as 1 so the modulo below never divides by zero. With 1,
        // every click returns true.
        if (frecuencia == 0) frecuencia = 1;

        int nuevo_click = 0;
        nuevo_click = preferences(context).getInt("click_publicidad", 0);
        nuevo_click = nuevo_click + 1;
        // The stored count wraps back to 1 after 1000, which keeps it bounded.
        if (nuevo_click > 1000) {
            nuevo_click = 1;
        }
        editor(context).putInt("click_publicidad", nuevo_click).commit();
        Log.d("Sesion==>", "nuevo_click: " + nuevo_click);
        // True on every frecuencia-th click. Stored 4 with frecuencia 5 becomes 5, and 5 % 5 = 0
        // gives true. Stored 1000 wraps to 1, and 1 % 5 = 1 gives false.
        nuevo_click = nuevo_click % frecuencia;
        Log.d("Sesion==>", "nuevo_click: " + nuevo_click);
        return nuevo_click == 0;
    }

    public static Boolean getMiPub(Context context) {
        return preferences(context).getBoolean("mostrar_pub", false);
    }

    public static void setMiPub(Context context, Boolean mostrar) {
        editor(context).putBoolean("mostrar_pub", mostrar).commit();
    }


    public static int getServer(Context context) {
        // Defaults to 1 when setServer has never been called.
        return preferences(context).getInt("server", 1);
    }

    public static void setServer(Context context, int server) {
        editor(context).putInt("server", server).commit();
    }

    public static Boolean getDesactivarOpciones(Context context) {
        return preferences(context).getBoolean("desactivar_opciones", false);
    }

    public static void setDesactivarOpciones(Context context, Boolean desactivar) {
        editor(context).putBoolean("desactivar_opciones", desactivar).commit();
    }

    public static Historico buscarHistorico(Context context) {
        Log.d("SESION===>", "buscarHistorico");
        Historico historico = null;
        try {
            // Null when nothing is stored, which gives a null Historico. Malformed JSON is caught
            // and also yields null.
            String json = preferences(context).getString(SHP_HISTORICO, null);
            Log.d("SESION===>", "" + json);
            if (json != null) {
                historico = Historico.parsearJSON(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historico;
    }

    public static boolean nuevoHistorico(Context context, int capitulo_id) {
        Log.d("SESION===>", "nuevoHistorico");
        boolean guardado = false;
        // A chapter id of 0 is ignored and returns false. For any other id, the result depends
        // only on the id being non-zero.
        if (capitulo_id != 0) {
            try {
                Historico historico = buscarHistorico(context);
                // The first write creates the history holding just this id.
                if (historico == null) {
                    List<Integer> lista_capitulos = new ArrayList<>();
                    lista_capitulos.add(capitulo_id);
                    historico = new Historico(lista_capitulos);
                } else {
                    if (historico.getLista_capitulos() != null) {
                        // Appends without checking for an existing entry, so an id can appear more
                        // than once. A null list leaves the id unrecorded, but the history is
                        // still rewritten.
                        historico.getLista_capitulos().add(capitulo_id);
                    }
                }
                // The whole history is serialized and stored again on each addition.
                String json = historico.generarJSON().toString();
                Log.d("SESION=N==>", json);
                editor(context).putString(SHP_HISTORICO, json).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            guardado = true;
        }
        return guardado;
    }

    public static boolean eliminarHistorico(Context context, int capitulo_id) {
        Log.d("SESION===>", "nuevoHistorico");
        boolean guardado = false;
        if (capitulo_id != 0) {
            try {
                Historico historico = buscarHistorico(context);
                // With no stored history, an empty one is written.
                if (historico == null) {
                    List<Integer> lista_capitulos = new ArrayList<>();
                    historico = new Historico(lista_capitulos);
                } else {
                    if (historico.getLista_capitulos() != null) {
                        for (int i = 0; i < historico.getLista_capitulos().size(); i++) {
                            if (historico.getLista_capitulos().get(i).intValue() == capitulo_id) {
                                // The int overload removes by index. The i-- then rechecks the
                                // element that slid into position i, so every copy goes: [3,5,3]
                                // with id 3 becomes [5].
                                historico.getLista_capitulos().remove(i);
                                i--;
                            }
                        }
                    }
                }
                // The remaining list replaces the stored JSON even when nothing matched.
                String json = historico.generarJSON().toString();
                Log.d("SESION=N==>", json);
                editor(context).putString(SHP_HISTORICO, json).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            guardado = true;
        }
        return guardado;
    }

}
