package mx.com.renveren.southapplite;

/**
 * Reproductor para los enlaces de Drive; los reproduce igual que ActividadPlayer.
 */
public class ActividadPlayerPro extends ActividadPlayer {
}
