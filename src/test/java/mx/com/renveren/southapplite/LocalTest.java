/*
 * Exercises the on-device storage directly through the application context, with no activity. It
 * covers three things Sesion keeps (the history list, the ad click counter and the configuration)
 * and the chapter and series tables of DbHelper. Robolectric gives each test fresh preferences and
 * a fresh database, so every test starts empty.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.Configuracion;
import mx.com.renveren.southapplite.Model.Favorito;
import mx.com.renveren.southapplite.Model.InfoCast;
import mx.com.renveren.southapplite.Model.SerieFavorito;
import mx.com.renveren.southapplite.Servicios.DbHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps on the phone: preferences (Sesion) and the SQLite favourites (DbHelper). */
public class LocalTest extends Prueba {

    Context contexto = RuntimeEnvironment.getApplication();

    @Test
    public void elHistorialAgregaYQuitaTodasLasApariciones() {
        // Id 0 is rejected with false. Other ids are appended in call order, duplicates included.
        assertFalse(Sesion.nuevoHistorico(contexto, 0));
        Sesion.nuevoHistorico(contexto, 5);
        Sesion.nuevoHistorico(contexto, 7);
        Sesion.nuevoHistorico(contexto, 5);
        assertEquals(Arrays.asList(5, 7, 5), Sesion.buscarHistorico(contexto).getLista_capitulos());
        // Removal drops every occurrence of the id: both 5s go, leaving [7].
        assertTrue(Sesion.eliminarHistorico(contexto, 5));
        assertEquals(Arrays.asList(7), Sesion.buscarHistorico(contexto).getLista_capitulos());
        // Removing an id that is not in the list, here 0, returns false.
        assertFalse(Sesion.eliminarHistorico(contexto, 0));
    }

    @Test
    public void elContadorDeClicksAvisaCadaFrecuenciaYVuelveAUnoDespuesDeMil() {
        // With a frequency of 3 the call returns true on every third click, that is on clicks 3
        // and 6.
        boolean[] esperados = {false, false, true, false, false, true};
        for (boolean esperado : esperados) {
            assertEquals(esperado, Sesion.nuevoClickPub(contexto, 3));
        }
        // A frequency of 0 makes the call return true.
        assertTrue(Sesion.nuevoClickPub(contexto, 0));
        // Written straight into the preference, 999 places the counter just before its wrap. Two
        // more clicks leave it at 1 rather than 1001, and neither click matches the frequency of
        // 3.
        Sesion.editor(contexto).putInt("click_publicidad", 999).commit();
        assertFalse(Sesion.nuevoClickPub(contexto, 3));
        assertFalse(Sesion.nuevoClickPub(contexto, 3));
        assertEquals(1, Sesion.getClickPub(contexto));
    }

    @Test
    public void laConfiguracionSobreviveAlBorradoDeLaSesion() {
        // Fresh preferences hold no configuration.
        assertNull(Sesion.buscar_configuracion(contexto));
        Configuracion configuracion = new Configuracion(true, false, true, false, "ana", null);
        assertTrue(Sesion.nueva_configuracion(contexto, configuracion));
        // Saving a null configuration is refused with false.
        assertFalse(Sesion.nueva_configuracion(contexto, null));
        Sesion.nuevaInfoCast(contexto, new InfoCast(3));
        assertEquals(3, Sesion.buscarInformacionCast(contexto).getPuntos());

        // clear removes session entries such as the cast info, yet afterwards the configuration
        // still reads back with its values.
        Sesion.clear(contexto);
        assertNull(Sesion.buscarInformacionCast(contexto));
        Configuracion leida = Sesion.buscar_configuracion(contexto);
        assertTrue(leida.getBloquear_rotacion());
        assertEquals("ana", leida.getNombre_usuario());
        // With no token stored, the token reads back as just the Bearer prefix.
        assertEquals("Bearer ", Sesion.getToken(contexto));
    }

    @Test
    public void lasTablasDeFavoritosGuardanBuscanYBorran() {
        DbHelper db = new DbHelper(contexto, Constantes.nombre_bd, null, Constantes.version_bd);
        Favorito favorito = new Favorito(1, 1, 101, "1x01", "Piloto", "v1", "v2", "v3", "raw", "T1E01.jpg", "url");
        assertTrue(db.guardarFavorito(favorito) > 0);
        // Saving the same chapter again returns -1, the value SQLite's insert gives on failure, so
        // a duplicate row is refused.
        assertEquals(-1, db.guardarFavorito(favorito));
        // Lookups take the chapter id as a string: "101" finds the row and "10" finds nothing, so
        // ids match exactly, not by prefix.
        try (Cursor uno = db.getFavoritoById("101"); Cursor ninguno = db.getFavoritoById("10")) {
            assertEquals(1, uno.getCount());
            assertEquals(0, ninguno.getCount());
        }
        assertEquals(1, db.deleteCapitulo("101"));

        assertTrue(db.guardarSerieFavorito(new SerieFavorito(7, "Serie", "Descripción", "T1", "https://imagen", "nota")) > 0);
        try (Cursor series = db.buscarSerieFavoritos()) {
            assertTrue(series.moveToFirst());
            // The series table's column order is fixed, so index 1 holds the series id and index 5
            // the cover URL, both read as strings.
            assertEquals(Arrays.asList("_id", "id", "nombre", "descripcion", "portada", "portada_url", "observacion"), Arrays.asList(series.getColumnNames()));
            assertEquals("7", series.getString(1));
            assertEquals("https://imagen", series.getString(5));
        }
        // Deletes return the number of rows removed, 1 here.
        assertEquals(1, db.deleteSerieFavorito("7"));
    }
}
