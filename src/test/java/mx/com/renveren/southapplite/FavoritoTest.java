/*
 * Checks the two favourites screens, chapters and series, which list rows read from the app's
 * SQLite database through DbHelper. Rows are either written with DbHelper before the screen opens
 * or added through the season screen's button. The tests then wait with esperar until the
 * RecyclerView adapter reaches the expected count. Empty lists hide the RecyclerView and show the
 * no-results panel with a Lottie animation. Buttons on the empty screens switch between the
 * chapter and series lists, and tapping a row opens its summary or its seasons fragment.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Fragment.FragmentFavorito;
import mx.com.renveren.southapplite.Fragment.FragmentResumen;
import mx.com.renveren.southapplite.Fragment.FragmentSerieFavorito;
import mx.com.renveren.southapplite.Fragment.FragmentTemp;
import mx.com.renveren.southapplite.Model.Favorito;
import mx.com.renveren.southapplite.Model.SerieFavorito;
import mx.com.renveren.southapplite.Servicios.DbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Favourite chapters and series, kept in SQLite. */
public class FavoritoTest extends Prueba {

    /**
     * Asserts the no-results panel is visible, then waits until the Lottie view has a composition,
     * which loads asynchronously.
     */
    static void animacionCargada(View vista) {
        assertEquals(View.VISIBLE, vista.findViewById(R.id.ll_noresults).getVisibility());
        LottieAnimationView animacion = vista.findViewById(R.id.animation_view);
        esperar(() -> animacion.getComposition() != null);
    }

    @Test
    public void losCapitulosFavoritosSeListanBorranYAbrenSuResumen() {
        MainActivity actividad = iniciar();
        // Uses the same database name and version as the app, so the rows written here are the
        // ones the favourites screen reads.
        DbHelper db = new DbHelper(actividad, Constantes.nombre_bd, null, Constantes.version_bd);
        db.guardarFavorito(new Favorito(1, 1, 101, "1x01 El piloto", "El primero", "", "", "", "", "T1E01.jpg", null));
        db.guardarFavorito(new Favorito(1, 1, 102, "1x02 La nieve", "El segundo", "", "", "", "", "T1E02.jpg", null));
        shadowOf(actividad).clickMenuItem(R.id.menu_favoritos);
        RecyclerView lista = pantalla(actividad).getView().findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals("Favoritos", actividad.getSupportActionBar().getSubtitle());
        assertEquals("1x01 El piloto", texto(lista, 0, R.id.tv_nombre));
        assertEquals("El primero", texto(lista, 0, R.id.tv_descripcion));
        // The number label is the image file name without its extension: T1E01.jpg shows as T1E01.
        assertEquals("T1E01", texto(lista, 0, R.id.tv_numero));

        // The heart button of the second row deletes that favourite, the list shrinks from 2 rows
        // to 1, and a toast confirms.
        fila(lista, 1).itemView.findViewById(R.id.bi_favorito).performClick();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals("Se eliminó el favorito", ultimoToast());

        fila(lista, 0).itemView.performClick();
        // Tapping the remaining row opens FragmentResumen with that chapter's id, 101, in its
        // arguments.
        assertEquals(101, ((FragmentResumen) pantalla(actividad)).getArguments().getInt("capitulo_id"));
    }

    @Test
    public void sinCapitulosMuestraLaAnimacionYRegresaALasSeries() {
        MainActivity actividad = iniciar();
        shadowOf(actividad).clickMenuItem(R.id.menu_favoritos);
        View vista = pantalla(actividad).getView();
        // With no favourites the recycler ends up GONE only after loading finishes, hence the
        // wait.
        esperar(() -> vista.findViewById(R.id.recycler).getVisibility() == View.GONE);
        animacionCargada(vista);
        vista.findViewById(R.id.btn_regresar).performClick();
        // The back button of the empty chapters screen switches to the series list.
        assertTrue(pantalla(actividad) instanceof FragmentSerieFavorito);
    }

    @Test
    public void unaSerieSeAgregaDesdeSuTemporadaSeListaAbreYBorra() throws Exception {
        MainActivity actividad = iniciar();
        actividad.desdeFragmento(MainActivity.class.getName(), 5);
        View vacia = pantalla(actividad).getView();
        esperar(() -> vacia.findViewById(R.id.recycler).getVisibility() == View.GONE);
        assertEquals("Parece que aun no agregas series a tu lista.", ((TextView) vacia.findViewById(R.id.tv_no_results)).getText().toString());
        animacionCargada(vacia);
        vacia.findViewById(R.id.btn_favoritos).performClick();
        assertTrue(pantalla(actividad) instanceof FragmentFavorito);

        // Added twice from Temporada 1's screen: one row, with the season's name and cover
        shadowOf(actividad).clickMenuItem(R.id.menu_temporadas);
        // Called for its side effect: it runs the menu click's pending transaction before the
        // season is opened.
        pantalla(actividad);
        TemporadaTest.abrirTemporada(actividad);
        View agregar = pantalla(actividad).getView().findViewById(R.id.btn_agregar_lista);
        // Clears the toast history so that shownToastCount counts only the two clicks below.
        ShadowToast.reset();
        agregar.performClick();
        agregar.performClick();
        esperar(() -> ShadowToast.shownToastCount() == 2);
        // The second add of the same series fails, so the last toast reports the failure and the
        // list below still has a single row.
        assertEquals("No se pudo agregar a mi lista", ultimoToast());
        actividad.desdeFragmento(MainActivity.class.getName(), 5);
        RecyclerView lista = pantalla(actividad).getView().findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals("Temporada 1", texto(lista, 0, R.id.tv_nombre));
        assertEquals("Los primeros días del pueblo.", texto(lista, 0, R.id.tv_descripcion));

        fila(lista, 0).itemView.performClick();
        FragmentTemp temporadas = (FragmentTemp) pantalla(actividad);
        assertEquals(1, temporadas.getArguments().getInt("serie_id"));
        // The row hands the stored cover to FragmentTemp as a data:image/png URI string.
        assertTrue(temporadas.getArguments().getString("portada").startsWith("data:image/png"));
        assertEquals("Temporada 1", ((TextView) temporadas.getView().findViewById(R.id.tv_nombre_temporada)).getText().toString());

        // Popping the back stack leaves the seasons fragment and brings the series list back, and
        // its adapter reloads from the database.
        actividad.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView otraVez = pantalla(actividad).getView().findViewById(R.id.recycler);
        esperar(() -> otraVez.getAdapter().getItemCount() == 1);
        // A tap while the rows wait to be redrawn opens nothing
        View serie = fila(otraVez, 0).itemView;
        // After notifyDataSetChanged the old holder has no adapter position until layout runs
        // again, which is why the click on its view leads nowhere.
        otraVez.getAdapter().notifyDataSetChanged();
        serie.performClick();
        assertTrue(pantalla(actividad) instanceof FragmentSerieFavorito);
        // Deleting the only series empties the list: the recycler goes GONE and the panel shows.
        fila(otraVez, 0).itemView.findViewById(R.id.bi_favorito).performClick();
        View panel = pantalla(actividad).getView().findViewById(R.id.ll_noresults);
        esperar(() -> otraVez.getVisibility() == View.GONE && panel.getVisibility() == View.VISIBLE);

        // A series saved meanwhile shows on pulling to refresh
        new DbHelper(actividad, Constantes.nombre_bd, null, Constantes.version_bd).guardarSerieFavorito(new SerieFavorito(1, "Temporada 1", "", null, null, ""));
        // deslizar calls the layout's refresh listener, the same callback a pull gesture fires, so
        // the screen queries the database again and finds the new row.
        deslizar(pantalla(actividad).getView().findViewById(R.id.swipeRefreshLayout));
        esperar(() -> otraVez.getVisibility() == View.VISIBLE && panel.getVisibility() == View.GONE);
    }
}
