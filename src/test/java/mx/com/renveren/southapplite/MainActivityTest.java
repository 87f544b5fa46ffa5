/*
 * Covers MainActivity's start-up and navigation. That means the home with its seasons and
 * promotion header, what shows when the API can't be reached, the options menu and back stack, and
 * the promotion dialog. Most tests use the shared API that Prueba points the app at. Two start
 * their own ServidorApi, edit the first row of its publicidades table before the activity starts,
 * and stop it in finally. Changes to Global.FINAL_URL_SERVER last only for the test, because
 * Prueba's @Before sets it again.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;


import mx.com.renveren.southapplite.Extras.Global;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Fragment.FragmentBusqueda;
import mx.com.renveren.southapplite.Fragment.FragmentComentario;
import mx.com.renveren.southapplite.Fragment.FragmentConfiguracion;
import mx.com.renveren.southapplite.Fragment.FragmentFavorito;
import mx.com.renveren.southapplite.Fragment.FragmentInicio;
import servidor.ServidorApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends Prueba {

    @Test
    public void abreElInicioConLasTemporadasYLaPublicidad() {
        MainActivity actividad = iniciar();
        assertTrue(pantalla(actividad) instanceof FragmentInicio);
        assertEquals("Temporadas", actividad.getSupportActionBar().getSubtitle());
        // texto walks the fragment's visible views in order, one line per non-empty TextView: the
        // header title and text, the server button, then one card per season.
        assertEquals("Prueba EnSerial HD\nTodas tus series en un solo lugar.\nCambiar servidor\nTemporada 1\nTemporada 2\nTemporada 3\n",
                texto(pantalla(actividad).getView()));
    }

    @Test
    public void sinServidorMuestraElPanelSinResultados() {
        // Nothing listens on port 1 of localhost, so the first request fails and the activity
        // shows the error toast and the no-results panel instead of the grid.
        Global.FINAL_URL_SERVER = "https://127.0.0.1:1/movil-sp";
        // Built directly rather than through iniciar, which would wait for seasons that never
        // arrive.
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = actividad.findViewById(R.id.ll_noresults);
        esperar(() -> panel.getVisibility() == View.VISIBLE);
        assertTrue(ultimoToast().startsWith("Ha ocurrido un error. Intenta nuevamente por favor."));
        assertEquals(View.GONE, actividad.findViewById(R.id.recycler_inicio).getVisibility());
    }

    @Test
    public void elMenuLlevaACadaPantallaYAtrasRegresa() {
        MainActivity actividad = iniciar();
        shadowOf(actividad).clickMenuItem(R.id.menu_buscar);
        assertTrue(pantalla(actividad) instanceof FragmentBusqueda);
        shadowOf(actividad).clickMenuItem(R.id.menu_favoritos);
        assertTrue(pantalla(actividad) instanceof FragmentFavorito);
        shadowOf(actividad).clickMenuItem(R.id.menu_comentarios);
        assertTrue(pantalla(actividad) instanceof FragmentComentario);
        shadowOf(actividad).clickMenuItem(R.id.menu_configuracion);
        assertTrue(pantalla(actividad) instanceof FragmentConfiguracion);
        assertEquals("Configuracion", actividad.getSupportActionBar().getSubtitle());

        // Back pops the last transaction, so the screen shown before settings, the comments,
        // returns.
        actividad.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(pantalla(actividad) instanceof FragmentComentario);
        shadowOf(actividad).clickMenuItem(R.id.menu_temporadas);
        assertTrue(pantalla(actividad) instanceof FragmentInicio);
        assertEquals("Temporadas", actividad.getSupportActionBar().getSubtitle());
        // The home's view is built again, with the promotion received at the start in its header
        assertTrue(texto(pantalla(actividad).getView()).startsWith("Prueba EnSerial HD\nTodas tus series en un solo lugar.\n"));

        // Passing the home's acercade and comentario codes opens the about dialog and the
        // new-comment dialog, each then found by its tag.
        actividad.desdeFragmento(MainActivity.class.getName(), FragmentInicio.acercade);
        actividad.desdeFragmento(MainActivity.class.getName(), FragmentInicio.comentario);
        assertEquals("v1.0.2", ((TextView) dialogo(actividad, "dialog_acercade").findViewById(R.id.tv_version)).getText().toString());
        assertNotNull(actividad.getSupportFragmentManager().findFragmentByTag("tag_dialog_nuevo_comentario"));
    }

    @Test
    public void laPublicidadSeMuestraHastaQueSeDescarta() {
        MainActivity actividad = iniciar();
        // iniciar already waited for this dialog, so it is present when looked up.
        Dialog dialog = dialogo(actividad, "dialog_mi_pub");
        assertEquals("Prueba EnSerial HD", ((TextView) dialog.findViewById(R.id.tv_titulo)).getText().toString());
        assertEquals("Descargar", ((TextView) dialog.findViewById(R.id.btn_descarga)).getText().toString());
        // The default promotion leaves the app's options enabled.
        assertFalse(Sesion.getDesactivarOpciones(actividad));

        dialog.findViewById(R.id.tv_dismiss).performClick();
        // Dismissing stores a flag. A new activity then shows the promotion in its header and adds
        // no dialog.
        assertTrue(Sesion.getMiPub(actividad));
        MainActivity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
        View encabezado = otra.findViewById(R.id.ll_header_not);
        esperar(() -> encabezado.getVisibility() == View.VISIBLE);
        assertNull(otra.getSupportFragmentManager().findFragmentByTag("dialog_mi_pub"));
    }

    @Test
    public void unaPublicidadQueDesactivaLasOpcionesDejaSoloDescripciones() throws Exception {
        // A separate server instance is used so that editing its publicidades data cannot affect
        // the shared one the other tests use.
        ServidorApi propio = ServidorApi.iniciar();
        Global.FINAL_URL_SERVER = propio.url();
        try {
            // Setting desactivar_opciones to 1 on the first promotion makes the app store that
            // options are disabled.
            propio.tabla("publicidades").get(0).getAsJsonObject().addProperty("desactivar_opciones", 1);
            MainActivity actividad = iniciar();
            assertTrue(Sesion.getDesactivarOpciones(actividad));
            shadowOf(actividad).clickMenuItem(R.id.menu_buscar);
            View vista = pantalla(actividad).getView();
            ((TextView) vista.findViewById(R.id.et_busqueda)).setText("faro");
            vista.findViewById(R.id.btn_buscar).performClick();
            androidx.recyclerview.widget.RecyclerView lista = vista.findViewById(R.id.recycler);
            esperar(() -> lista.getAdapter().getItemCount() == 1);
            // With options disabled, tapping a search result only shows its description in a toast
            // and leaves the search screen in place.
            fila(lista, 0).itemView.performClick();
            assertEquals("Capítulo 15 de la temporada 1: el faro.", ultimoToast());
            assertTrue(pantalla(actividad) instanceof FragmentBusqueda);
        } finally {
            propio.detener();
        }
    }

    @Test
    public void unEnlaceDePublicidadQueNingunaAppAbreSoloSeAvisa() throws Exception {
        ServidorApi propio = ServidorApi.iniciar();
        Global.FINAL_URL_SERVER = propio.url();
        try {
            // No installed activity handles this URL. With activity checks on, starting it fails
            // and the app reports that with a toast.
            propio.tabla("publicidades").get(0).getAsJsonObject().addProperty("url", "https://promociones.videos.example/sorteo");
            MainActivity actividad = iniciar();
            shadowOf(actividad.getApplication()).checkActivities(true);
            dialogo(actividad, "dialog_mi_pub").findViewById(R.id.btn_descarga).performClick();
            assertEquals("No se pudo abrir el enlace", ultimoToast());
        } finally {
            propio.detener();
        }
    }
}
