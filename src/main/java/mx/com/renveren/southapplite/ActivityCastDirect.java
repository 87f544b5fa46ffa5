package mx.com.renveren.southapplite;

/**
 * Transmision de los enlaces directos; la misma pantalla que ActividadCast.
 */
public class ActivityCastDirect extends ActividadCast {
}
