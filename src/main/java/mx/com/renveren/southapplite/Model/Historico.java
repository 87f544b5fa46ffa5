package mx.com.renveren.southapplite.Model;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//Esta clase permite serializar y parsear la clase si tener que agregar todos los campos
//Los nombres de las variables son iguales a los que se mapean con JSON
public class Historico {
    List<Integer> lista_capitulos;

    public Historico(List<Integer> lista_capitulos){
        this.lista_capitulos = lista_capitulos;
    }

    public List<Integer> getLista_capitulos(){return this.lista_capitulos;}
    public void setLista_capitulos(List<Integer> lista_capitulos) {
        this.lista_capitulos = lista_capitulos;
    }

    /**
     * The output uses the field name as its key. A null list is left out, so parsing it back gives
     * a null list, not an empty one.
     */
    public JSONObject generarJSON(){
        Gson gson = new Gson();
        try {
            return new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static Historico parsearJSON(JSONObject json){
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), Historico.class);
    }
}
