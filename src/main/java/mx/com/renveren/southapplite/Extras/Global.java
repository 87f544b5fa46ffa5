package mx.com.renveren.southapplite.Extras;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Valores y utilerias compartidas por toda la aplicacion.
 */
public class Global {

    /**
     * Direccion de los servidores que DialogServer ofrece; las pruebas y el arranque local la
     * apuntan al servidor de reemplazo.
     */
    public static String URL_SERVIDOR = "https://api-server.example/movil-sp";

    /**
     * Direccion del API. DialogServer le asigna URL_SERVIDOR al elegir servidor.
     */
    public static String FINAL_URL_SERVER = URL_SERVIDOR;

    //Regresa el texto con la primera letra en mayuscula
    public static String capitalizeFirstLetter(String texto) {
        if (texto == null || texto.isEmpty()) {
            return texto;
        }
        return texto.substring(0, 1).toUpperCase() + texto.substring(1);
    }

    public static void maximizeDialog(Dialog dialog) {
        maximizeDialog(dialog, true);
    }

    //Con maximizar la ventana ocupa toda la pantalla; sin el, solo el ancho
    public static void maximizeDialog(Dialog dialog, boolean maximizar) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                maximizar ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
