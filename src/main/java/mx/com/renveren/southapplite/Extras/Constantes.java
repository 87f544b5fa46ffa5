package mx.com.renveren.southapplite.Extras;

/**
 * Valores fijos de la aplicacion: la base de datos local y los identificadores de las opciones de
 * video que arma FragmentResumen.
 */
public class Constantes {

    //Base de datos local
    public static final String nombre_bd = "southapplite.db";
    public static final int version_bd = 1;

    //Identificadores de las opciones de video
    public static final int OPCION_VIDEO_BLOGSPOT = 1;
    public static final int OPCION_VIDEO_INGLES = 5;
}
