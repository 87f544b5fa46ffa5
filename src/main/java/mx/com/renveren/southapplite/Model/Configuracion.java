/*
 * Holds the user's settings and converts them to and from org.json objects by round-tripping
 * through Gson. Gson reads and writes fields by their Java names, so the field names double as
 * JSON keys, and renaming one changes the stored format. The output of generarJSON is exactly what
 * parsearJSON expects, nested Usuario object included.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

//Esta clase permite serializar y parsear la clase si tener que agregar todos los campos
//Los nombres de las variables son iguales a los que se mapean con JSON
public class Configuracion{
    boolean notificacion;
    boolean solo_wifi;
    boolean bloquear_rotacion;
    boolean permitir_descarga;
    String nombre_usuario;
    Usuario usuario;

    public Configuracion(boolean notificacion, boolean solo_wifi, boolean bloquear_rotacion, boolean permitir_descarga, String nombre_usuario, Usuario usuario) {
        this.notificacion = notificacion;
        this.solo_wifi = solo_wifi;
        this.bloquear_rotacion = bloquear_rotacion;
        this.permitir_descarga = permitir_descarga;
        this.nombre_usuario = nombre_usuario;
        this.usuario = usuario;
    }

    public boolean getNotificacion() {
        return notificacion;
    }

    public void setNotificacion(boolean notificacion) {
        this.notificacion = notificacion;
    }

    public boolean getSolo_wifi() {
        return solo_wifi;
    }

    public void setSolo_wifi(boolean solo_wifi) {
        this.solo_wifi = solo_wifi;
    }

    public String getNombre_usuario() {
        return nombre_usuario;
    }

    public void setNombre_usuario(String nombre_usuario) {
        this.nombre_usuario = nombre_usuario;
    }

    public boolean getBloquear_rotacion() {
        return bloquear_rotacion;
    }

    public void setBloquear_rotacion(boolean bloquear_rotacion) {
        this.bloquear_rotacion = bloquear_rotacion;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    //Serializa un JSON con los datos de la clase
    public JSONObject generarJSON(){
        // A Gson built with default settings writes every non-transient field, not only annotated
        // ones.
        Gson gson = new Gson();
        try {
            return new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static Configuracion parsearJSON(JSONObject json){
        Gson gson = new Gson();
        // A null json throws NullPointerException at toString(). Keys missing from the JSON leave
        // booleans false and references null, because Gson fills fields without running the
        // constructor.
        return gson.fromJson(json.toString(), Configuracion.class);
    }
}
