/*
 * Describes one server option for playing an episode, parsed by Gson through the @SerializedName
 * keys, as the element type of Capitulo's "lista_opciones" list. The icon is kept in two forms, an
 * int icono and a string icono_url, and the class does not choose between them. Every field has a
 * plain getter and setter, so instances can be changed freely after parsing.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpcionServidor {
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
    @SerializedName("observacion")
    String observacion;
    @Expose
    @SerializedName("video")
    String video;
    @Expose
    @SerializedName("icono")
    int icono;
    @Expose
    @SerializedName("icono_url")
    String icono_url;
    /**
     * A primitive boolean, so a missing key leaves it false. An option therefore reads as not
     * allowing this unless the JSON says true.
     */
    @Expose
    @SerializedName("permite_chromecast")
    boolean permite_chromecast;

    public OpcionServidor(int id, String nombre, String descripcion, String observacion, String video, int icono, String icono_url, boolean permite_chromecast) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.observacion = observacion;
        this.video = video;
        this.icono = icono;
        this.icono_url = icono_url;
        this.permite_chromecast = permite_chromecast;
    }

    public int getId() {return id;}
    public void setId(int id) {this.id = id;}

    public String getNombre() {return nombre;}
    public void setNombre(String nombre) {this.nombre = nombre;}

    public String getDescripcion() {return descripcion;}
    public void setDescripcion(String descripcion) {this.descripcion = descripcion;}

    public String getObservacion() {return observacion;}
    public void setObservacion(String observacion) {this.observacion = observacion;}

    public String getVideo() {return video;}
    public void setVideo(String video) {this.video = video;}

    public int getIcono() {return icono;}
    public void setIcono(int icono) {this.icono = icono;}

    public String getIcono_url() {return icono_url;}
    public void setIcono_url(String icono_url) { this.icono_url = icono_url; }

    /**
     * Uses the "is" prefix usual for booleans, unlike the other getters. Gson ignores method
     * names, so this does not change the JSON key.
     */
    public boolean isPermite_chromecast() {return permite_chromecast;}
    public void setPermite_chromecast(boolean permite_chromecast) {this.permite_chromecast = permite_chromecast;}

}
