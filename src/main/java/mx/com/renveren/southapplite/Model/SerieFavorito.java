/*
 * Models one row of the local "serie_favorito" table and turns it into ContentValues keyed by the
 * column names in the nested SerieFavoritoTabla. The model itself holds no database logic; callers
 * pass the returned values to their inserts or updates.
 */
package mx.com.renveren.southapplite.Model;

import android.content.ContentValues;
import android.provider.BaseColumns;

/**
 * Row model for the local "serie_favorito" table. AdaptadorSerieFavorito reads its columns by
 * index, in the order of SerieFavoritoTabla.
 */
public class SerieFavorito {
    /**
     * Integer rather than int, so it can be null; toContentValues then stores a NULL in the "id"
     * column.
     */
    Integer id;
    String nombre;
    String descripcion;
    String portada;
    String portada_url;
    String observacion;

    public SerieFavorito(Integer id, String nombre, String descripcion, String portada, String portada_url, String observacion) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.portada = portada;
        this.portada_url = portada_url;
        this.observacion = observacion;
    }

    public Integer getId() {
        return id;
    }

    /**
     * BaseColumns also brings the constant _ID with the value "_id". That is a different column
     * from the ID "id" that toContentValues writes.
     */
    public static abstract class SerieFavoritoTabla implements BaseColumns {
        public static final String TABLE_NAME = "serie_favorito";
        public static final String ID = "id";
        public static final String NOMBRE = "nombre";
        public static final String DESCRIPCION = "descripcion";
        public static final String PORTADA = "portada";
        public static final String PORTADA_URL = "portada_url";
        public static final String OBSERVACION = "observacion";
    }

    //Devuelve un ContentValues para guardar en la base de datos
    public ContentValues toContentValues() {
        // Every column is written, including null fields, so an update with these values
        // overwrites all six columns.
        ContentValues values = new ContentValues();

        values.put(SerieFavoritoTabla.ID, id);
        values.put(SerieFavoritoTabla.NOMBRE, nombre);
        values.put(SerieFavoritoTabla.DESCRIPCION, descripcion);
        values.put(SerieFavoritoTabla.PORTADA, portada);
        values.put(SerieFavoritoTabla.PORTADA_URL, portada_url);
        values.put(SerieFavoritoTabla.OBSERVACION, observacion);

        return values;
    }
}
