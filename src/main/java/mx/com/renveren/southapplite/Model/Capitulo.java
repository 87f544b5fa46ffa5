/*
 * Models one episode in two forms. It is a Gson target whose fields bind to JSON keys through
 * @SerializedName, and a row of the "capitulo" SQLite table, whose column names live in
 * CapituloTabla and whose values toContentValues builds from the raw fields. The video getters
 * turn null into "", so screens can test for emptiness without a null check, while the fields
 * themselves stay null. lista_opciones holds the per-server choices as OpcionServidor entries and
 * visto a watched flag; toContentValues writes neither.
 */
package mx.com.renveren.southapplite.Model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Capitulo implements Serializable {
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
    @SerializedName("video_1")
    String video_1;
    @Expose
    @SerializedName("video_2")
    String video_2;
    @Expose
    @SerializedName("video_ingles")
    String video_ingles;
    @Expose
    @SerializedName("video_espania")
    String video_espania;
    @Expose
    @SerializedName("video_sendvid")
    String video_sendvid;
    @Expose
    @SerializedName("video_fembed")
    String video_fembed;
    @Expose
    @SerializedName("portada")
    String portada;
    @Expose
    @SerializedName("portada_url")
    String portada_url;

    /**
     * Not a constructor parameter, so it stays null until Gson fills it from "lista_opciones" or
     * setLista_opciones is called. Callers iterating it must allow for that.
     */
    @Expose
    @SerializedName("lista_opciones")
    List<OpcionServidor> lista_opciones;

    /**
     * A boxed Boolean, so it can be null and unboxing it without a check throws. It has no JSON
     * key annotation and is set only through the constructor or setVisto.
     */
    Boolean visto;


    /**
     * Gson does not call this constructor when parsing, because there is no no-argument
     * constructor. Parsed episodes are filled by reflection, so ids missing from the JSON become 0
     * and strings become null.
     */
    public Capitulo(int id, int serie_id, int temporada_id, String nombre, String descripcion, String video, String video_1, String video_2, String video_ingles, String video_espania, String video_sendvid, String video_fembed, String portada, String portada_url, Boolean visto) {
        this.id = id;
        this.serie_id = serie_id;
        this.temporada_id = temporada_id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.video = video;
        this.video_1 = video_1;
        this.video_2 = video_2;
        this.video_ingles = video_ingles;
        this.video_espania = video_espania;
        this.video_sendvid = video_sendvid;
        this.video_fembed = video_fembed;
        this.portada = portada;
        this.portada_url = portada_url;
        this.visto = visto;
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
     * Returns "" for null, so callers can use isEmpty() directly. For example, an episode parsed
     * without "video" gives "" here, while the field stays null and toContentValues stores NULL.
     */
    public String getVideo(){
        return (this.video == null)?"":this.video;
    }
    /**
     * The only setter among the video fields. It changes what both getVideo and toContentValues
     * see for this column.
     */
    public void setVideo(String video) {
        this.video = video;
    }
    public String getVideo_1(){
        return (this.video_1 == null)?"":this.video_1;
    }
    public String getVideo_2(){
        return (this.video_2 == null)?"":this.video_2;
    }
    public String getVideo_ingles(){
        return (this.video_ingles == null)?"":this.video_ingles;
    }
    public String getVideo_espania(){
        return (this.video_espania == null)?"":this.video_espania;
    }
    public String getVideo_sendvid(){
        return (this.video_sendvid == null)?"":this.video_sendvid;
    }
    public String getVideo_fembed(){
        return (this.video_fembed == null)?"":this.video_fembed;
    }

    public String getPortada(){
        return this.portada;
    }
    public String getPortada_url(){
        return this.portada_url;
    }
    public List<OpcionServidor> getLista_opciones() {
        return lista_opciones;
    }
    public void setLista_opciones(List<OpcionServidor> lista_opciones) {
        this.lista_opciones = lista_opciones;
    }
    public Boolean getVisto() {
        return visto;
    }
    public void setVisto(Boolean visto) {
        this.visto = visto;
    }

    /**
     * Column names for the "capitulo" table. BaseColumns adds _ID and _COUNT, which are separate
     * from the "id" column that holds the episode's own id.
     */
    public static abstract class CapituloTabla implements BaseColumns {
        public static final String TABLE_NAME = "capitulo";
        public static final String SERIE_ID = "serie_id";
        public static final String TEMPORADA_ID = "temporada_id";
        public static final String ID = "id";
        public static final String NOMBRE = "nombre";
        public static final String DESCRIPCION = "descripcion";
        public static final String VIDEO = "video";
        public static final String VIDEO_2 = "video_2";
        public static final String VIDEO_3 = "video_3";
        public static final String VIDEO_RAW = "video_raw";
        public static final String PORTADA = "portada";
        public static final String PORTADA_URL = "portada_url";

        public static final String VIDEO_INGLES = "video_ingles";
        public static final String VIDEO_ESPANIA = "video_espania";

        public static final String VIDEO_SENDVID = "video_sendvid";
        public static final String VIDEO_FEMBED = "video_fembed";

    }

    //Devuelve un ContentValues para guardar en la base de datos
    public ContentValues toContentValues(){
        // Reads the fields directly instead of the getters, so a null video string is stored as
        // NULL, not "". The three int ids are always present.
        ContentValues values = new ContentValues();

        values.put(CapituloTabla.SERIE_ID, (serie_id));
        values.put(CapituloTabla.TEMPORADA_ID, (temporada_id));
        values.put(CapituloTabla.ID, (id));
        values.put(CapituloTabla.NOMBRE, (nombre));
        values.put(CapituloTabla.DESCRIPCION, (descripcion));
        values.put(CapituloTabla.VIDEO, (video));
        values.put(CapituloTabla.VIDEO_2, (video_2));
        values.put(CapituloTabla.VIDEO_3, (video_ingles));
        values.put(CapituloTabla.VIDEO_INGLES, (video_ingles));
        values.put(CapituloTabla.VIDEO_ESPANIA, (video_espania));
        values.put(CapituloTabla.VIDEO_SENDVID, (video_sendvid));
        values.put(CapituloTabla.VIDEO_FEMBED, (video_fembed));
        values.put(CapituloTabla.VIDEO_RAW, (video_1));
        values.put(CapituloTabla.PORTADA, (portada));
        values.put(CapituloTabla.PORTADA_URL, (portada_url));

        return values;
    }
}
