/*
 * Extends the web player: the parent onCreate first plays the "video" extra, then this adds the
 * chapter names from the serialized "lista_capitulos" extra as a visible list. Tapping a row plays
 * that chapter through the inherited reproducir without leaving the screen. The "opcion" extra
 * picks which of each chapter's links is used: OPCION_VIDEO_INGLES selects getVideo_ingles, and
 * any other value selects getVideo_1.
 */
package mx.com.renveren.southapplite;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Model.Capitulo;

/**
 * Reproduce "video" y muestra debajo la lista de capitulos recibida en "lista_capitulos". Tocar un
 * capitulo reproduce su enlace de la misma "opcion".
 */
public class ActividadListaReproduccion extends ActividadPlayer {

    /**
     * Owned copy of the received chapters, so a missing extra leaves an empty list instead of
     * null; its order defines the row positions.
     */
    List<Capitulo> lista_capitulos = new ArrayList<>();
    int opcion;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is absent this falls back to OPCION_VIDEO_BLOGSPOT, which takes the
        // getVideo_1 branch below.
        opcion = getIntent().getIntExtra("opcion", Constantes.OPCION_VIDEO_BLOGSPOT);
        List<Capitulo> recibidos = (List<Capitulo>) getIntent().getSerializableExtra("lista_capitulos");
        if (recibidos != null) {
            lista_capitulos.addAll(recibidos);
        }

        List<String> nombres = new ArrayList<>();
        for (Capitulo capitulo : lista_capitulos) {
            nombres.add(capitulo.getNombre());
        }

        ListView lista = findViewById(R.id.lista);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        // position indexes lista_capitulos directly because nombres was built from it in the same
        // order, one name per chapter.
        lista.setOnItemClickListener((parent, view, position, id) -> {
            Capitulo capitulo = lista_capitulos.get(position);
            reproducir(opcion == Constantes.OPCION_VIDEO_INGLES ? capitulo.getVideo_ingles() : capitulo.getVideo_1());
        });
        lista.setVisibility(View.VISIBLE);
    }
}
