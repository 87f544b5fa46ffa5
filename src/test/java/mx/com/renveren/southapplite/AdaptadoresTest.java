/*
 * Checks four list adapters by making each one the activity's content, reading the texts of its
 * rows, and waiting for each cover to load as a bitmap whose centre pixel is red. One list,
 * toques, collects the positions that every tap listener reports across all the adapters. The
 * final assertion therefore depends on the order of the steps and on the taps that must not reach
 * it: the favourite and watched buttons, and taps made after the data is marked as changed.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorCap;
import mx.com.renveren.southapplite.Adaptadores.AdaptadorCategoria;
import mx.com.renveren.southapplite.Adaptadores.AdaptadorGridHome;
import mx.com.renveren.southapplite.Adaptadores.AdaptadorTemporada;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.Categoria;
import mx.com.renveren.southapplite.Model.Serie;
import mx.com.renveren.southapplite.Model.Temporada;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The list adapters that no screen uses yet: each shows its items and reports taps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptadoresTest extends Prueba {

    // An 8x8 red PNG, as the API gives covers
    static final String PORTADA = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mP4z8CAFTEMLQkAKP8/wc53yE8AAAAASUVORK5CYII=";

    /**
     * Setting the list as the content view attaches it to the window so its rows can be laid out
     * and bound. Each call replaces the list shown by the previous call.
     */
    static RecyclerView mostrar(MainActivity actividad, RecyclerView.Adapter<?> adaptador) {
        RecyclerView lista = new RecyclerView(actividad);
        lista.setLayoutManager(new LinearLayoutManager(actividad));
        lista.setAdapter(adaptador);
        actividad.setContentView(lista);
        return lista;
    }

    static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /**
     * The cover loads asynchronously, so the drawable is polled until it is a BitmapDrawable. For
     * the 8x8 cover the sampled pixel is (4, 4).
     */
    static void portadaCargada(ImageView imagen) {
        esperar(() -> imagen.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) imagen.getDrawable()).getBitmap();
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void muestranSusElementosConPortadaYAvisanLosToques() {
        MainActivity actividad = iniciar();
        List<Integer> toques = new ArrayList<>();

        // The first season has a null description, and the test expects its name in tv_descripcion
        // instead. Tapping row 1 adds position 1 to toques.
        RecyclerView temporadas = mostrar(actividad, new AdaptadorTemporada(actividad,
                Arrays.asList(new Temporada(1, "T1", null, PORTADA, ""), new Temporada(2, "T2", "Segunda", null, "")), toques::add));
        View fila = fila(temporadas, 0).itemView;
        assertEquals("T1", texto(fila, R.id.tv_nombre));
        assertEquals("T1", texto(fila, R.id.tv_descripcion));
        portadaCargada(fila.findViewById(R.id.imageView));
        fila(temporadas, 1).itemView.performClick();

        // A null category name is shown as an empty string. Tapping row 0 adds 0.
        RecyclerView categorias = mostrar(actividad, new AdaptadorCategoria(actividad, Arrays.asList(new Categoria(1, "Comedia"), new Categoria(2, null)), toques::add));
        assertEquals("Comedia", texto(fila(categorias, 0).itemView, R.id.tv_nombre));
        assertEquals("", texto(fila(categorias, 1).itemView, R.id.tv_nombre));
        fila(categorias, 0).itemView.performClick();

        // Only the first chapter is marked watched, and it is also entered in the session history
        // by id 101, so unmarking it can be checked in both places. tv_numero shows the image name
        // without its extension.
        Capitulo visto = new Capitulo(101, 1, 1, "1x01 El piloto", null, "", "", "", "", "", "", "", "T1E01.jpg", PORTADA, true);
        List<Capitulo> capitulos = Arrays.asList(visto, new Capitulo(102, 1, 1, "1x02 La nieve", "Nieve", "", "", "", "", "", "", "", "T1E02.jpg", null, null));
        Sesion.nuevoHistorico(actividad, 101);
        RecyclerView lista = mostrar(actividad, new AdaptadorCap(actividad, capitulos, null, null, toques::add));
        fila = fila(lista, 0).itemView;
        assertEquals("1x01 El piloto", texto(fila, R.id.tv_descripcion));
        assertEquals("T1E01", texto(fila, R.id.tv_numero));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.iv_no_visto).getVisibility());
        assertEquals(actividad.getColor(R.color.colorVisto), ((ColorDrawable) fila.findViewById(R.id.rl_visto).getBackground()).getColor());
        portadaCargada(fila.findViewById(R.id.imageView));
        // Tapping the star shows a toast and does not call the row listener.
        fila.findViewById(R.id.bi_favorito).performClick();
        esperar(() -> "Favorito agregado".equals(ultimoToast()));
        // Tapping the watched icon clears the flag on the model, removes 101 from the history, and
        // redraws the row with the icon gone and the primary colour.
        fila.findViewById(R.id.iv_no_visto).performClick();
        assertFalse(visto.getVisto());
        assertTrue(Sesion.buscarHistorico(actividad).getLista_capitulos().isEmpty());
        View desmarcada = fila(lista, 0).itemView;
        assertEquals(View.GONE, desmarcada.findViewById(R.id.iv_no_visto).getVisibility());
        assertEquals(actividad.getColor(R.color.colorPrimary), ((ColorDrawable) desmarcada.findViewById(R.id.rl_visto).getBackground()).getColor());
        // Taps while the rows wait to be redrawn are dropped
        lista.getAdapter().notifyDataSetChanged();
        desmarcada.findViewById(R.id.bi_favorito).performClick();
        desmarcada.findViewById(R.id.iv_no_visto).performClick();
        // Of the three taps here only this one counts, adding 1.
        fila(lista, 1).itemView.performClick();
        // One position per listener call: season row 1, category row 0, chapter row 1.
        assertEquals(Arrays.asList(1, 0, 1), toques);

        AdaptadorGridHome grid = new AdaptadorGridHome(Arrays.asList(new Serie(1, "Serie del pueblo", PORTADA)), actividad);
        // Passing null as convertView makes the adapter inflate a new cell. Showing that cell as
        // the content lets its cover load.
        View celda = grid.getView(0, null, new FrameLayout(actividad));
        actividad.setContentView(celda);
        assertEquals(1, grid.getCount());
        assertEquals("Serie del pueblo", texto(celda, R.id.grid_nombre));
        portadaCargada(celda.findViewById(R.id.grid_imagen));
        // A null list counts as zero items instead of failing.
        assertEquals(0, new AdaptadorGridHome(null, actividad).getCount());
    }
}
