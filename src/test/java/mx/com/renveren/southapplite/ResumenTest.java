/*
 * Opens a chapter's summary screen inside MainActivity and checks its texts, the option rows it
 * builds, and the Intent that each row or the web-cast card starts. The chapter loads
 * asynchronously, so abrirResumen waits for the title before returning the view. The failure test
 * opens the screen by hand instead, since its title never fills. ReproductorTest reuses
 * abrirResumen as well.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Fragment.FragmentInicio;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.InfoCast;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A chapter's summary and the player each of its options opens. */
public class ResumenTest extends Prueba {

    /**
     * Navigates to FragmentInicio's summary destination with capitulo_id and blocks in esperar
     * until the title text is non-empty. For an id that has no chapter this wait would never end.
     */
    static View abrirResumen(MainActivity actividad, int capituloId) {
        Bundle args = new Bundle();
        args.putInt("capitulo_id", capituloId);
        actividad.desdeFragmentoArgs(FragmentInicio.class.getName(), FragmentInicio.resumen, args);
        View vista = pantalla(actividad).getView();
        TextView titulo = vista.findViewById(R.id.tv_titulo);
        esperar(() -> titulo.getText().length() > 0);
        return vista;
    }

    /**
     * Reads the title TextView of the option row at the given adapter position.
     */
    static String opcion(RecyclerView lista, int posicion) {
        return ((TextView) fila(lista, posicion).itemView.findViewById(R.id.tv_titulo)).getText().toString();
    }

    @Test
    public void muestraElCapituloYUnaOpcionPorCadaEnlace() {
        MainActivity actividad = iniciar();
        View vista = abrirResumen(actividad, 120);
        assertEquals("1x20 La elección", ((TextView) vista.findViewById(R.id.tv_titulo)).getText().toString());
        assertEquals("Capítulo 20 de la temporada 1: la elección.", ((TextView) vista.findViewById(R.id.tv_descripcion)).getText().toString());
        // The languages line joins the available languages with " , ", a space on each side of the
        // comma.
        assertEquals("Idiomas disponibles: Latino , Ingles", ((TextView) vista.findViewById(R.id.tv_idiomas)).getText().toString());
        RecyclerView opciones = vista.findViewById(R.id.recycler_opcion);
        // Chapter 120 gets four rows whose labels skip "Opcion 3". A row's label therefore does
        // not follow its position: position 2 is "Opcion 4". The cast card stays GONE.
        assertEquals(4, opciones.getAdapter().getItemCount());
        assertEquals("Opcion 1", opcion(opciones, 0));
        assertEquals("Opcion 2", opcion(opciones, 1));
        assertEquals("Opcion 4", opcion(opciones, 2));
        assertEquals("Opcion Ingles", opcion(opciones, 3));
        assertEquals(View.GONE, vista.findViewById(R.id.cv_video_cast).getVisibility());

        // No cast points are stored in this test, so the web-cast card only shows a toast.
        vista.findViewById(R.id.cv_webcast).performClick();
        assertEquals("No cuentas con puntos disponibles para transmitir, da click en el botón (+1)", ultimoToast());
    }

    @Test
    public void lasOpcionesDelApiSustituyenALasDeLosEnlaces() {
        // For chapter 107 the rows are labelled with server names rather than "Opcion n", and
        // there are two of them.
        View vista = abrirResumen(iniciar(), 107);
        RecyclerView opciones = vista.findViewById(R.id.recycler_opcion);
        assertEquals(2, opciones.getAdapter().getItemCount());
        assertEquals("Servidor directo", opcion(opciones, 0));
        assertEquals("Servidor web", opcion(opciones, 1));
    }

    @Test
    public void cadaOpcionAbreSuReproductor() {
        MainActivity actividad = iniciar();
        ShadowActivity sombra = shadowOf(actividad);
        View vista = abrirResumen(actividad, 120);
        RecyclerView opciones = vista.findViewById(R.id.recycler_opcion);

        // Cast-capable blogger link: the adblock player with the internal player on
        fila(opciones, 0).itemView.performClick();
        // Row 0 starts the adblock player for result with MainActivity.REPRODUCTOR_SCREEN as
        // request code. The Intent carries the blogger link, usarExoplayer true and the whole
        // chapter.
        ShadowActivity.IntentForResult adblock = sombra.getNextStartedActivityForResult();
        assertEquals(ActividadPlayerAdblock.class.getName(), adblock.intent.getComponent().getClassName());
        assertEquals(MainActivity.REPRODUCTOR_SCREEN, adblock.requestCode);
        assertEquals("https://blogger.videos.example/video.g?token=t1e20", adblock.intent.getStringExtra("video"));
        assertTrue(adblock.intent.getBooleanExtra("usarExoplayer", false));
        assertEquals("1x20 La elección", ((Capitulo) adblock.intent.getSerializableExtra("capitulo")).getNombre());

        // ... and with the box checked, the playlist
        ((CheckBox) vista.findViewById(R.id.check_exoplayer)).setChecked(true);
        // The same row with the box checked starts the playlist with plain startActivity and
        // opcion 1, taken from the row's label rather than its position 0.
        fila(opciones, 0).itemView.performClick();
        Intent lista = sombra.getNextStartedActivity();
        assertEquals(ActividadListaReproduccion.class.getName(), lista.getComponent().getClassName());
        assertEquals(1, lista.getIntExtra("opcion", 0));

        // No cast: the web player, even with the box checked
        fila(opciones, 1).itemView.performClick();
        // Row 1 ignores the checkbox. It starts ActividadPlayer for result with identificador 2
        // and an iframe snippet as the video.
        ShadowActivity.IntentForResult web = sombra.getNextStartedActivityForResult();
        assertEquals(ActividadPlayer.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(2, web.intent.getIntExtra("identificador", 0));
        assertTrue(web.intent.getStringExtra("video").startsWith("<iframe"));

        // Option 4 plays the chapter's experimental (fembed) link
        fila(opciones, 2).itemView.performClick();
        // Row 2, labelled "Opcion 4", sends identificador 4, so the identificador follows the
        // label.
        Intent experimental = sombra.getNextStartedActivityForResult().intent;
        assertEquals(4, experimental.getIntExtra("identificador", 0));
        assertEquals("https://embedsito.videos.example/v/t1e20", experimental.getStringExtra("video"));
    }

    @Test
    public void antesDeCargarNoSeTransmiteYLaFallaSeAvisaAunqueSeHayaSalido() {
        MainActivity actividad = iniciar();
        // A point is stored, so the card would open the picker if the chapter had loaded.
        Sesion.nuevaInfoCast(actividad, new InfoCast(1));
        Bundle args = new Bundle();
        // Id 999 has no chapter, so the load fails. The screen is opened by hand because
        // abrirResumen's wait on the title would never end.
        args.putInt("capitulo_id", 999);
        actividad.desdeFragmentoArgs(FragmentInicio.class.getName(), FragmentInicio.resumen, args);
        // Tapped before any chapter has loaded: no picker fragment is added.
        pantalla(actividad).getView().findViewById(R.id.cv_webcast).performClick();
        assertNull(actividad.getSupportFragmentManager().findFragmentByTag("tag_dialog_seleccion_opcion"));

        // The summary is left at once. The failure toast must still appear after
        // popBackStackImmediate has returned to FragmentInicio.
        actividad.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(pantalla(actividad) instanceof FragmentInicio);
        esperar(() -> "No se encontró capítulo 999".equals(ultimoToast()));
    }
}
