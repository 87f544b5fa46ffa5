/*
 * Holds a catalogue category's id and name as Gson reads them from the "id" and "nombre" keys;
 * only the name has a getter.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a catalogue category.
 */
public class Categoria {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("nombre")
    String nombre;

    public Categoria(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
