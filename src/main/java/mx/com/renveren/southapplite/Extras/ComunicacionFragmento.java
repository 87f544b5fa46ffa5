package mx.com.renveren.southapplite.Extras;

import android.os.Bundle;

/**
 * Canal entre los fragmentos y la actividad que los hospeda. Las pantallas se piden con los codigos
 * de FragmentInicio (temporada, busqueda, favorito, ...).
 */
public interface ComunicacionFragmento {

    //Muestra la pantalla indicada sin argumentos
    void desdeFragmento(String tag, int pantalla);

    //Muestra la pantalla indicada con sus argumentos
    void desdeFragmentoArgs(String tag, int pantalla, Bundle args);

    //Actualiza la tarjeta de transmision del resumen que se muestra
    void actualizarBannerCast();
}
