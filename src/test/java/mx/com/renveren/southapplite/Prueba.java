package mx.com.renveren.southapplite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import mx.com.renveren.southapplite.Extras.Global;
import servidor.ServidorApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: the API stand-in runs once for all of them, and Global.FINAL_URL_SERVER (the
 * app's setting for its API) points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

    static {
        // As on a phone: Retrofit then hands its answers to the main looper, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
    }

    static ServidorApi servidor;

    @Before
    public void apuntarAlServidor() throws Exception {
        synchronized (Prueba.class) {
            if (servidor == null) {
                servidor = ServidorApi.iniciar();
            }
        }
        Global.FINAL_URL_SERVER = servidor.url();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All the text a view shows, its children's included, one piece per line. */
    public static String texto(View vista) {
        StringBuilder sb = new StringBuilder();
        if (vista.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            sb.append(((TextView) vista).getText()).append('\n');
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                sb.append(texto(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
