package mx.com.renveren.southapplite.Model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

//Esta clase permite serializar y parsear la clase si tener que agregar todos los campos
//Los nombres de las variables son iguales a los que se mapean con JSON
public class InfoCast {
    int puntos;

    public InfoCast(int puntos) {
        this.puntos = puntos;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public JSONObject generarJSON() {
        Gson gson = new Gson();
        try {
            return new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static InfoCast parsearJSON(JSONObject json) {
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), InfoCast.class);
    }
}
