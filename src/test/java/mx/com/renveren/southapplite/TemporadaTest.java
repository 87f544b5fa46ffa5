/*
 * Checks the home grid of seasons and one season's paged chapter list, both loaded by MainActivity
 * from the ServidorApi server. Two tests start their own ServidorApi, point the static
 * Global.FINAL_URL_SERVER at it, edit its JSON tables in place before the app reads them, and stop
 * it in finally. abrirTemporada opens the first season's list. The position arithmetic in the
 * tests rests on that list's layout: an ad at every tenth row, chapters in between.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorCapituloAds;
import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Extras.Global;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Fragment.FragmentResumen;
import mx.com.renveren.southapplite.Fragment.FragmentTemp;
import mx.com.renveren.southapplite.Servicios.DbHelper;
import servidor.ServidorApi;

import org.junit.Test;

/** The home's seasons and a season's chapters, read from the API stand-in. */
public class TemporadaTest extends Prueba {

    /**
     * Taps the grid's first season, then waits until the new screen's chapter list has rows. In
     * that list, row 0 is an ad and row 1 is the first chapter.
     */
    static RecyclerView abrirTemporada(MainActivity actividad) {
        RecyclerView grid = actividad.findViewById(R.id.recycler_inicio);
        fila(grid, 0).itemView.performClick();
        RecyclerView lista = pantalla(actividad).getView().findViewById(R.id.recyclerview);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        return lista;
    }

    @Test
    public void elInicioRecargaAlDeslizarYSinTemporadasMuestraElPanel() throws Exception {
        // A server of this test's own, whose tables it can change; the app is pointed at it before
        // MainActivity starts.
        ServidorApi propio = ServidorApi.iniciar();
        Global.FINAL_URL_SERVER = propio.url();
        try {
            MainActivity actividad = iniciar();
            RecyclerView grid = actividad.findViewById(R.id.recycler_inicio);
            // With the tables untouched, the grid shows three seasons.
            assertEquals(3, grid.getAdapter().getItemCount());

            JsonArray temporadas = propio.tabla("temporadas");
            // Removes every season with serie_id 1. It walks from the end so that each remove does
            // not shift an index still to be checked.
            for (int i = temporadas.size() - 1; i >= 0; i--) {
                if (temporadas.get(i).getAsJsonObject().get("serie_id").getAsInt() == 1) temporadas.remove(i);
            }
            // A swipe reloads the grid. With no seasons left, the adapter empties, the no-results
            // panel becomes visible and a toast says so.
            deslizar(actividad.findViewById(R.id.swipeRefreshLayout));
            View panel = actividad.findViewById(R.id.ll_noresults);
            esperar(() -> panel.getVisibility() == View.VISIBLE);
            assertEquals("No se encontraron resultados", ultimoToast());
            assertEquals(0, grid.getAdapter().getItemCount());
        } finally {
            propio.detener();
        }
    }

    @Test
    public void unaTemporadaMuestraSuTrailerYPaginaDeVeinteConAnuncios() throws Exception {
        ServidorApi propio = ServidorApi.iniciar();
        Global.FINAL_URL_SERVER = propio.url();
        try {
            // 22 chapters: the first page's 20 chapters and 3 ads are 23 rows, and still page 2 is asked for
            JsonArray capitulos = propio.tabla("capitulos");
            // Keeps only chapters with id 122 or lower, again walking backwards for the same index
            // reason. That leaves the 22 chapters the comment above counts.
            for (int i = capitulos.size() - 1; i >= 0; i--) {
                if (capitulos.get(i).getAsJsonObject().get("id").getAsInt() > 122) capitulos.remove(i);
            }
            MainActivity actividad = iniciar();
            RecyclerView lista = abrirTemporada(actividad);
            View vista = pantalla(actividad).getView();
            assertEquals("Temporada 1", ((TextView) vista.findViewById(R.id.tv_nombre_temporada)).getText().toString());
            // The season's trailer is loaded as a URL into the summary WebView.
            assertEquals("https://videos.example/trailer/temporada-1", shadowOf((WebView) vista.findViewById(R.id.webviewResumen)).getLastLoadedUrl());
            // Page 1: 20 chapters plus ads at 0, 10 and 20, so 23 rows.
            assertEquals(23, lista.getAdapter().getItemCount());
            assertEquals("1x01 El piloto", ((TextView) fila(lista, 1).itemView.findViewById(R.id.tv_nombre)).getText().toString());

            // The returned holder is discarded. Reaching row 22, the last one, is what should make
            // the list fetch page 2, and the wait below depends on that.
            fila(lista, 22);
            esperar(() -> lista.getAdapter().getItemCount() > 23);
            // Page 2 adds the remaining 2 chapters and no ad, so 23 + 2 = 25 rows.
            assertEquals(25, lista.getAdapter().getItemCount());
            for (int posicion = 0; posicion < 25; posicion++) {
                RecyclerView.ViewHolder holder = fila(lista, posicion);
                // For posicion 0 to 24, ads sit exactly at 0, 10 and 20, and each one wraps an
                // AdView. Every other row shows a non-empty chapter name.
                assertEquals(posicion % 10 == 0, holder instanceof AdaptadorCapituloAds.AdViewHolder);
                if (holder instanceof AdaptadorCapituloAds.AdViewHolder) {
                    assertTrue(((android.view.ViewGroup) holder.itemView).getChildAt(0) instanceof AdView);
                } else {
                    assertTrue(((TextView) holder.itemView.findViewById(R.id.tv_nombre)).getText().length() > 0);
                }
            }
            // 22 chapters and 3 ads: the last chapter, 1x22, lands at position 24.
            assertEquals("1x22 La isla", ((TextView) fila(lista, 24).itemView.findViewById(R.id.tv_nombre)).getText().toString());
        } finally {
            propio.detener();
        }
    }

    @Test
    public void tocarUnCapituloLoMarcaVistoYAbreSuResumenYSePuedeDesmarcar() {
        MainActivity actividad = iniciar();
        Context contexto = actividad;
        RecyclerView lista = abrirTemporada(actividad);
        // Row 1 is chapter 101. Tapping it adds 101 to the watched history and opens
        // FragmentResumen with that capitulo_id.
        fila(lista, 1).itemView.performClick();
        assertTrue(Sesion.buscarHistorico(contexto).getLista_capitulos().contains(101));
        assertEquals(101, ((FragmentResumen) pantalla(actividad)).getArguments().getInt("capitulo_id"));

        actividad.getSupportFragmentManager().popBackStackImmediate();
        // The season screen is rebuilt after the pop, so its RecyclerView is looked up again and
        // its rows waited for.
        RecyclerView otraVez = pantalla(actividad).getView().findViewById(R.id.recyclerview);
        esperar(() -> otraVez.getAdapter().getItemCount() > 0);
        esperar(() -> fila(otraVez, 1).itemView.findViewById(R.id.iv_no_visto).getVisibility() == View.VISIBLE);
        // Rows are recycled while scrolling: only the watched chapter's row shows the X and the green bar
        for (int posicion = 0; posicion < 23; posicion++) {
            View fila = fila(otraVez, posicion).itemView;
            // Ad rows at every tenth position are skipped. Among chapter rows, only row 1 has the
            // X visible and the colorVisto background; all others have GONE and colorPrimary.
            if (posicion % 10 != 0) {
                assertEquals(posicion == 1 ? View.VISIBLE : View.GONE, fila.findViewById(R.id.iv_no_visto).getVisibility());
                assertEquals(actividad.getColor(posicion == 1 ? R.color.colorVisto : R.color.colorPrimary),
                        ((ColorDrawable) fila.findViewById(R.id.rl_visto).getBackground()).getColor());
            }
        }

        // Tapping the X removes 101 from the history, and the row then hides the X again.
        fila(otraVez, 1).itemView.findViewById(R.id.iv_no_visto).performClick();
        assertFalse(Sesion.buscarHistorico(contexto).getLista_capitulos().contains(101));
        esperar(() -> fila(otraVez, 1).itemView.findViewById(R.id.iv_no_visto).getVisibility() == View.GONE);
    }

    @Test
    public void laEstrellaGuardaElFavoritoYSinOpcionesSoloSeVeLaDescripcion() {
        MainActivity actividad = iniciar();
        RecyclerView lista = abrirTemporada(actividad);
        // Row 2 is chapter 102. Its star saves a favourite, which the test then checks directly in
        // the database by id.
        fila(lista, 2).itemView.findViewById(R.id.bi_favorito).performClick();
        esperar(() -> "Favorito agregado".equals(ultimoToast()));
        // try-with-resources closes the cursor; exactly one stored row must match id 102.
        try (Cursor cursor = new DbHelper(actividad, Constantes.nombre_bd, null, Constantes.version_bd).getFavoritoById("102")) {
            assertEquals(1, cursor.getCount());
        }
        // Rows are recycled while scrolling: no other chapter's row shows the star tapped
        for (int posicion = 3; posicion < 23; posicion++) {
            if (posicion % 10 != 0) {
                ImageView estrella = fila(lista, posicion).itemView.findViewById(R.id.bi_favorito);
                // Every later chapter row still shows the system "off" star drawable.
                assertEquals(android.R.drawable.btn_star_big_off, shadowOf(estrella.getDrawable()).getCreatedFromResId());
            }
        }

        // With options turned off, tapping a chapter only shows its description as a toast and
        // stays on FragmentTemp. The history stays null because no chapter was marked watched in
        // this test.
        Sesion.setDesactivarOpciones(actividad, true);
        fila(lista, 3).itemView.performClick();
        assertEquals("Capítulo 3 de la temporada 1: el volcán.", ultimoToast());
        assertTrue(pantalla(actividad) instanceof FragmentTemp);
        assertTrue(Sesion.buscarHistorico(actividad) == null);
    }
}
