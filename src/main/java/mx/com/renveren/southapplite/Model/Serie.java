/*
 * Holds a catalogue series' id, name and cover URL as Gson reads them from the "id", "nombre" and
 * "portada_url" keys. Only the name and URL have getters.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a series of the catalogue.
 */
public class Serie {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("nombre")
    String nombre;
    @Expose
    @SerializedName("portada_url")
    String portada_url;

    public Serie(int id, String nombre, String portada_url) {
        this.id = id;
        this.nombre = nombre;
        this.portada_url = portada_url;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPortada_url() {
        return portada_url;
    }
}
