/*
 * Holds one search result read from JSON by Gson, with each field bound to its JSON key through
 * @SerializedName. Renaming a Java field keeps the wire format, but changing a key string stops
 * that field from being filled. Instances have no setters, so they are fixed once built, and every
 * getter returns its field as stored.
 */
package mx.com.renveren.southapplite.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Busqueda {
    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("serie_id")
    int serie_id;
    @Expose
    @SerializedName("temporada_id")
    int temporada_id;
    @Expose
    @SerializedName("nombre")
    String nombre;
    @Expose
    @SerializedName("descripcion")
    String descripcion;
    @Expose
    @SerializedName("video")
    String video;
    @Expose
    @SerializedName("video_2")
    String video_2;
    @Expose
    @SerializedName("video_3")
    String video_3;
    @Expose
    @SerializedName("video_raw")
    String video_raw;
    @Expose
    @SerializedName("portada")
    String portada;
    @Expose
    @SerializedName("portada_url")
    String portada_url;
    @Expose
    @SerializedName("tipo")
    String tipo;

    /**
     * Gson does not run this constructor when parsing, since the class has no no-argument
     * constructor, so it serves only code that builds results by hand. Parsed objects get their
     * values by reflection instead, and any key missing from the JSON leaves its field 0 or null.
     */
    public Busqueda(int id, int serie_id, int temporada_id, String nombre, String descripcion, String video, String video_2, String video_3, String video_raw, String portada, String portada_url, String tipo) {
        this.id = id;
        this.serie_id = serie_id;
        this.temporada_id = temporada_id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.video = video;
        this.video_2 = video_2;
        this.video_3 = video_3;
        this.video_raw = video_raw;
        this.portada = portada;
        this.portada_url = portada_url;
        this.tipo = tipo;
    }

    public int getId(){
        return this.id;
    }
    public int getSerie_id(){
        return this.serie_id;
    }
    public int getTemporada_id(){
        return this.temporada_id;
    }
    public String getNombre(){
        return this.nombre;
    }
    public String getDescripcion(){
        return this.descripcion;
    }
    /**
     * Unlike the video getters in Capitulo, these do not turn null into an empty string, so a
     * result without "video" hands null to the caller.
     */
    public String getVideo(){
        return this.video;
    }
    public String getVideo_2(){
        return this.video_2;
    }
    public String getVideo_3(){
        return this.video_3;
    }
    public String getVideo_raw(){
        return this.video_raw;
    }
    public String getPortada(){
        return this.portada;
    }
    public String getPortada_url(){
        return this.portada_url;
    }
    public String getTipo(){
        return this.tipo;
    }
}
