/*
 * Opens the search screen from the menu and checks that results come ten at a time and that an
 * empty query and a query with no matches each show a message. It also checks that a result can be
 * saved as a favourite only once and opened as a summary.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Fragment.FragmentBusqueda;
import mx.com.renveren.southapplite.Fragment.FragmentResumen;
import mx.com.renveren.southapplite.Servicios.DbHelper;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class BusquedaTest extends Prueba {

    @Test
    public void buscaPaginaDeDiezGuardaFavoritosYAbreElResumen() {
        MainActivity actividad = iniciar();
        shadowOf(actividad).clickMenuItem(R.id.menu_buscar);
        assertTrue(pantalla(actividad) instanceof FragmentBusqueda);
        assertEquals("Buscar...", actividad.getSupportActionBar().getSubtitle());
        View vista = pantalla(actividad).getView();

        // Searching with an empty field only shows a toast.
        vista.findViewById(R.id.btn_buscar).performClick();
        assertEquals("Ingrese un texto para buscar", ultimoToast());

        ((TextView) vista.findViewById(R.id.et_busqueda)).setText("TEMPORADA 1:");
        vista.findViewById(R.id.btn_buscar).performClick();
        RecyclerView lista = vista.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() == 10);
        // Reaching row 9, the last of the first page, asks for the next page. The count grows to
        // 20, and row 10 is the first result of page 2.
        fila(lista, 9);
        esperar(() -> lista.getAdapter().getItemCount() == 20);
        assertEquals("1x11 El cometa", ((TextView) fila(lista, 10).itemView.findViewById(R.id.tv_nombre)).getText().toString());

        View estrella = fila(lista, 4).itemView.findViewById(R.id.bi_favorito);
        estrella.performClick();
        esperar(() -> "Favorito agregado".equals(ultimoToast()));
        // A tap while the rows wait to be redrawn is dropped
        lista.getAdapter().notifyDataSetChanged();
        estrella.performClick();
        // Row 4 is chapter 105. The second tap was dropped, so exactly one favourite row exists.
        try (Cursor cursor = new DbHelper(actividad, Constantes.nombre_bd, null, Constantes.version_bd).getFavoritoById("105")) {
            assertEquals(1, cursor.getCount());
        }

        fila(lista, 4).itemView.performClick();
        // Tapping the row opens the summary with that chapter id as its argument.
        assertEquals(105, ((FragmentResumen) pantalla(actividad)).getArguments().getInt("capitulo_id"));
    }

    @Test
    public void sinCoincidenciasMuestraElPanel() {
        MainActivity actividad = iniciar();
        shadowOf(actividad).clickMenuItem(R.id.menu_buscar);
        View vista = pantalla(actividad).getView();
        ((TextView) vista.findViewById(R.id.et_busqueda)).setText("zzz");
        vista.findViewById(R.id.btn_buscar).performClick();
        esperar(() -> vista.findViewById(R.id.ll_noresults).getVisibility() == View.VISIBLE);
        assertEquals("No se encontraron resultados", ultimoToast());
    }
}
