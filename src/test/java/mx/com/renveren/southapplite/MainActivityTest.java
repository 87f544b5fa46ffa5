package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mx.com.renveren.southapplite.Extras.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends Prueba {

    @Test
    public void abreElInicioConLasTemporadasDelServidor() {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Temporadas", actividad.getSupportActionBar().getSubtitle());
        RecyclerView grid = actividad.findViewById(R.id.recycler_inicio);
        esperar(() -> grid.getAdapter().getItemCount() == 3);
        System.out.println(texto(actividad.getWindow().getDecorView()));
    }

    @Test
    public void sinServidorMuestraElPanelSinResultados() {
        Global.FINAL_URL_SERVER = "https://127.0.0.1:1/movil-sp";
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = actividad.findViewById(R.id.ll_noresults);
        esperar(() -> panel.getVisibility() == View.VISIBLE);
        assertTrue(ultimoToast().startsWith("Ha ocurrido un error"));
    }
}
