package mx.com.renveren.southapplite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mx.com.renveren.southapplite.Extras.Global;
import servidor.ServidorApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: the API stand-in runs once for all of them, and the app's settings for its API
 * (Global.URL_SERVIDOR, the servers offered, and Global.FINAL_URL_SERVER, the one in use) point at it.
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
        Global.URL_SERVIDOR = servidor.url();
        Global.FINAL_URL_SERVER = servidor.url();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity started as the launcher does, once its home shows the seasons. */
    public static MainActivity iniciar() {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = actividad.findViewById(R.id.recycler_inicio);
        esperar(() -> grid.getAdapter().getItemCount() > 0
                && actividad.getSupportFragmentManager().findFragmentByTag("dialog_mi_pub") != null);
        return actividad;
    }

    /** The fragment MainActivity shows now. */
    public static Fragment pantalla(MainActivity actividad) {
        actividad.getSupportFragmentManager().executePendingTransactions();
        return actividad.getSupportFragmentManager().findFragmentById(R.id.contenedor);
    }

    /** The row at a position, laid out as it shows on screen. */
    public static RecyclerView.ViewHolder fila(RecyclerView lista, int posicion) {
        lista.scrollToPosition(posicion);
        esperar(() -> lista.findViewHolderForAdapterPosition(posicion) != null);
        return lista.findViewHolderForAdapterPosition(posicion);
    }

    /** Pulls to refresh, as the user's gesture does. */
    public static void deslizar(SwipeRefreshLayout swipe) throws Exception {
        Field escucha = SwipeRefreshLayout.class.getDeclaredField("mListener");
        escucha.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) escucha.get(swipe)).onRefresh();
    }

    /** The text of one view of a row. */
    static String texto(RecyclerView lista, int posicion, int id) {
        return ((TextView) fila(lista, posicion).itemView.findViewById(id)).getText().toString();
    }

    /** The window of a dialog MainActivity shows under that tag. */
    static Dialog dialogo(MainActivity actividad, String tag) {
        actividad.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) actividad.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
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
