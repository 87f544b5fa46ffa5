/*
 * Local SQLite store for favorite episodes, episodes, seasons and favorite series. The helper
 * creates all four tables on first open. Save methods insert a model's ContentValues, reads return
 * Cursors over a whole table or a single id, and deletes remove rows by id. The schema version
 * comes from Constantes, and an upgrade alters nothing.
 */
package mx.com.renveren.southapplite.Servicios;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.Favorito;
import mx.com.renveren.southapplite.Model.SerieFavorito;

public class DbHelper extends SQLiteOpenHelper {

    public String TAG="===>DbHelper";

    /**
     * The version argument is not passed on; the schema version is always Constantes.version_bd.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, Constantes.version_bd);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.w(TAG,"DbHelper onCreate");

        // Each table has its own autoincrement _id plus a UNIQUE id column. A second insert with
        // the same capitulo_id or id therefore fails, and insert returns -1.
        db.execSQL("CREATE TABLE favorito (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "capitulo_id int NOT NULL," +
                "serie_id TEXT," +
                "temporada_id TEXT," +
                "nombre TEXT," +
                "descripcion TEXT," +
                "video_1 TEXT," +
                "video_2 TEXT," +
                "video_3 TEXT," +
                "video_raw REAL," +
                "portada REAL," +
                "portada_url TEXT," +
                "UNIQUE (capitulo_id)"+
                ")");

        db.execSQL("CREATE TABLE temporada (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id int NOT NULL," +
                "nombre TEXT," +
                "descripcion TEXT," +
                "portada TEXT," +
                "UNIQUE (id)"+
                ")");

        db.execSQL("CREATE TABLE capitulo (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "temporada_id int NOT NULL," +
                "id int NOT NULL," +
                "nombre TEXT," +
                "descripcion TEXT," +
                "video TEXT," +
                "video_2 TEXT," +
                "video_3 TEXT," +
                "video_raw TEXT," +
                "portada TEXT," +
                "portada_url TEXT," +
                "UNIQUE (id)"+
                ")");

        db.execSQL("CREATE TABLE serie_favorito (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id int NOT NULL," +
                "nombre TEXT," +
                "descripcion TEXT," +
                "portada TEXT," +
                "portada_url TEXT," +
                "observacion TEXT," +
                "UNIQUE (id)"+
                ")");
    }

    /**
     * Only logs the versions, so raising Constantes.version_bd alone leaves the tables from
     * onCreate unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(TAG,"DbHelper onUpgrade");
        Log.d(TAG,"oldVersion: "+oldVersion);
        Log.d(TAG,"newVersion: "+newVersion);
    }

    public long guardarFavorito(Favorito favorito){
        Log.w(TAG,"===>guardarFavorito");
        Log.w(TAG,"favorito");

        // The first writable or readable open creates the database file and runs onCreate.
        SQLiteDatabase sqldb = getWritableDatabase();
        // Returns the new row id, or -1 when the insert fails, for example when this capitulo_id
        // is already stored as a favorite.
        return sqldb.insert("favorito", null, favorito.toContentValues());
    }

    public Cursor getFavoritoById(String id) {

        Log.w(TAG, "===>getFavoritoById<===");
        Log.i(TAG, id);


        SQLiteDatabase sqldbr = getReadableDatabase();

        // The id is used as a LIKE pattern against capitulo_id read as text, so "12" matches 12
        // but not 120. The caller owns the returned Cursor and must close it.
        return  sqldbr.query("favorito", null, "capitulo_id LIKE ?", new String[]{String.valueOf(id)}, null, null, null);

    }

    public Cursor buscarFavoritos(){
        Log.d(TAG,"===>buscarFavoritos");
        Log.w(TAG,"buscar favoritos");
        Log.w(TAG,"favorito");

        SQLiteDatabase sqldbr = getReadableDatabase();

        // Returns all favorite rows with every column, in no specified order.
        return sqldbr.query("favorito",null,null,null,null,null,null);
    }

    public long guardarCapitulo(Capitulo capitulo){
        Log.w(TAG,"guardarCapitulo");
        SQLiteDatabase sqldb = getWritableDatabase();
        return sqldb.insert("capitulo", null, capitulo.toContentValues());

    }

    public int deleteCapitulo(String capituloId) {

        SQLiteDatabase sqldb = getWritableDatabase();
        // Despite the method name, rows are removed from favorito, not capitulo; the result is how
        // many were deleted, 0 when the id is not stored.
        int cant = sqldb.delete("favorito", "capitulo_id LIKE ?", new String[] {capituloId});
        return cant;
    }

    public long guardarSerieFavorito(SerieFavorito favorito){
        Log.w(TAG,"guardarSerieFavorito");
        Log.w(TAG,"ID: "+ favorito.getId());

        SQLiteDatabase sqldb = getWritableDatabase();
        // Returns -1 when a series with the same id is already stored, because of the UNIQUE
        // constraint.
        return sqldb.insert("serie_favorito", null, favorito.toContentValues());

    }

    public Cursor buscarSerieFavoritos(){
        Log.w(TAG,"buscar series favoritas");
        Log.w(TAG,"serie_favorito");

        SQLiteDatabase sqldbr = getReadableDatabase();

        return sqldbr.query("serie_favorito",null,null,null,null,null,null);
    }

    public int deleteSerieFavorito(String id) {

        SQLiteDatabase sqldb = getWritableDatabase();
        // Matches the series id as a LIKE pattern and returns the number of rows removed.
        int cant = sqldb.delete("serie_favorito", "id LIKE ?", new String[] {id});
        return cant;
    }

    /**
     * Exposes the readable database for queries not covered by the methods above.
     */
    public SQLiteDatabase bd(){
        return getReadableDatabase();
    }
}
