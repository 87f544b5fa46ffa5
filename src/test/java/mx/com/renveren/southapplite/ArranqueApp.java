package mx.com.renveren.southapplite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): the API stand-in and the app under
 * Robolectric, its host here. Prints what the first screen shows and draws it to
 * target/pantalla-inicio.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueApp extends Prueba {

    @Test
    public void abrirLaApp() throws Exception {
        MainActivity actividad = iniciar();
        System.out.println("== " + actividad.getTitle() + " · " + actividad.getSupportActionBar().getSubtitle() + " (API: " + servidor.url() + ")");
        System.out.print(texto(pantalla(actividad).getView()));
        for (Fragment fragmento : actividad.getSupportFragmentManager().getFragments()) {
            if (fragmento instanceof DialogFragment) {
                System.out.println("== Diálogo encima:");
                System.out.print(texto(((DialogFragment) fragmento).getDialog().getWindow().getDecorView()));
            }
        }
        View decor = actividad.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/pantalla-inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== Pantalla dibujada en target/pantalla-inicio.png");
    }
}
