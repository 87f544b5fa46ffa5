/*
 * Holds one season read from the API. The constructor sets all five fields and the getters only
 * return them; there are no setters.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one season of the show, as listed on the home grid.
 */
public class Temporada {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("nombre")
    String nombre;
    @Expose
    @SerializedName("descripcion")
    String descripcion;
    @Expose
    @SerializedName("portada")
    String portada;
    @Expose
    @SerializedName("trailer")
    String trailer;

    /**
     * Any of the strings may be null: AdaptadoresTest builds one season with no description and
     * another with no cover.
     */
    public Temporada(int id, String nombre, String descripcion, String portada, String trailer) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.portada = portada;
        this.trailer = trailer;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getPortada() {
        return portada;
    }

    public String getTrailer() {
        return trailer;
    }
}
