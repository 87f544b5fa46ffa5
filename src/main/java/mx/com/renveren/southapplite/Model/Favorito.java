/*
 * Represents a favorite saved in the local "favorito" SQLite table. FavoritoTabla names the
 * columns, and toContentValues turns an instance into the map that an insert or update takes. The
 * ids are boxed Integers, so each can be null and is then written as SQL NULL. There are no Gson
 * annotations: instances are built by hand through the constructor, and only capitulo_id can
 * change afterwards.
 */
package mx.com.renveren.southapplite.Model;

import android.content.ContentValues;
import android.provider.BaseColumns;

public class Favorito {
    Integer id;
    Integer serie_id;
    Integer temporada_id;
    Integer capitulo_id;
    String nombre;
    String descripcion;
    String video_1;
    String video_2;
    String video_3;
    String video_raw;
    String portada;
    String portada_url;

    /**
     * Takes every column value except id and copies the arguments in without checks. The
     * capitulo_id given here can later be replaced through setCapitulo_id.
     */
    public Favorito(Integer serie_id, Integer temporada_id, Integer capitulo_id, String nombre, String descripcion, String video_1, String video_2, String video_3, String video_raw, String portada, String portada_url) {
        this.capitulo_id = capitulo_id;
        this.serie_id = serie_id;
        this.temporada_id = temporada_id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.video_1 = video_1;
        this.video_2 = video_2;
        this.video_3 = video_3;
        this.video_raw = video_raw;
        this.portada = portada;
        this.portada_url = portada_url;
    }

    public Integer getSerie_id(){
        return this.serie_id;
    }

    public Integer getTemporada_id(){
        return this.temporada_id;
    }

    public Integer getCapitulo_id(){
        return this.capitulo_id;
    }
    public void setCapitulo_id(Integer capitulo_id) {
        this.capitulo_id = capitulo_id;
    }

    public String getNombre(){
        return this.nombre;
    }

    public String getDescripcion(){
        return this.descripcion;
    }

    public String getVideo_1(){
        return this.video_1;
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

    /**
     * Column keys for the "favorito" table. BaseColumns supplies _ID, which toContentValues never
     * sets.
     */
    public static abstract class FavoritoTabla implements BaseColumns {
        public static final String TABLE_NAME = "favorito";
        public static final String SERIE_ID = "serie_id";
        public static final String TEMPORADA_ID = "temporada_id";
        public static final String CAPITULO_ID = "capitulo_id";
        public static final String NOMBRE = "nombre";
        public static final String DESCRIPCION = "descripcion";
        public static final String VIDEO_1 = "video_1";
        public static final String VIDEO_2 = "video_2";
        public static final String VIDEO_3 = "video_3";
        public static final String VIDEO_RAW = "video_raw";
        public static final String PORTADA = "portada";
        public static final String PORTADA_URL = "portada_url";
    }

    //Devuelve un ContentValues para guardar en la base de datos
    public ContentValues toContentValues(){
        // Each field goes to the column of the same name, one to one, and none is skipped. A null
        // Integer or String is stored as NULL, so an update with this map overwrites every listed
        // column.
        ContentValues values = new ContentValues();

        values.put(FavoritoTabla.SERIE_ID, serie_id);
        values.put(FavoritoTabla.TEMPORADA_ID, temporada_id);
        values.put(FavoritoTabla.CAPITULO_ID, capitulo_id);
        values.put(FavoritoTabla.NOMBRE, nombre);
        values.put(FavoritoTabla.DESCRIPCION, descripcion);
        values.put(FavoritoTabla.VIDEO_1, video_1);
        values.put(FavoritoTabla.VIDEO_2, video_2);
        values.put(FavoritoTabla.VIDEO_3, video_3);
        values.put(FavoritoTabla.VIDEO_RAW, video_raw);
        values.put(FavoritoTabla.PORTADA, portada);
        values.put(FavoritoTabla.PORTADA_URL, portada_url);

        return values;
    }
}
