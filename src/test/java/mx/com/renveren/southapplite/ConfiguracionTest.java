/*
 * Drives the settings screen and the server picker of MainActivity under Robolectric, against the
 * API that Prueba points the app at. Each test starts from iniciar() and opens the screen through
 * the options menu with abrirConfiguracion. It then clicks real views and checks four things: what
 * Sesion saved, which intents the activity shadow recorded, which toast showed, and which dialog
 * fragment was added. Saved settings and the chosen server are read back by building a fresh
 * MainActivity, so the checks depend on the save, not on the open screen's state.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mx.com.renveren.southapplite.Extras.Sesion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** The settings screen and the server choice. */
public class ConfiguracionTest extends Prueba {

    /**
     * Clicks the settings item of the options menu and returns the root view of the fragment now
     * in the container. pantalla runs pending fragment transactions first, so the view exists when
     * this returns.
     */
    static View abrirConfiguracion(MainActivity actividad) {
        shadowOf(actividad).clickMenuItem(R.id.menu_configuracion);
        return pantalla(actividad).getView();
    }

    @Test
    public void guardaElBloqueoDeGiroYMainActivityLoAplica() {
        MainActivity actividad = iniciar();
        View vista = abrirConfiguracion(actividad);
        // Start-up alone already leaves a saved configuration, and the requested orientation is
        // still unspecified, so the later portrait result comes from the save.
        assertNotNull(Sesion.buscar_configuracion(actividad));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, actividad.getRequestedOrientation());

        ((RadioButton) vista.findViewById(R.id.radio_giro_si)).setChecked(true);
        vista.findViewById(R.id.btn_guardar).performClick();
        assertEquals("Configuración guardada corretamente", ultimoToast());
        // The confirmation toast and the stored flag both follow from the save button's click.
        assertTrue(Sesion.buscar_configuracion(actividad).getBloquear_rotacion());

        // A second activity reads the saved flag when it is created: it requests portrait, and its
        // settings screen shows the yes option ticked again.
        MainActivity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, otra.getRequestedOrientation());
        assertTrue(((RadioButton) abrirConfiguracion(otra).findViewById(R.id.radio_giro_si)).isChecked());
    }

    @Test
    public void losBotonesAbrenAcercaDeCompartirYLasPaginas() {
        MainActivity actividad = iniciar();
        ShadowActivity sombra = shadowOf(actividad);
        // The package manager shadow lets the test install a fake app and register a browser
        // activity further down, and each changes which URI a button starts.
        ShadowPackageManager paquetes = shadowOf(actividad.getPackageManager());
        View vista = abrirConfiguracion(actividad);

        vista.findViewById(R.id.btn_info).performClick();
        // The about dialog is a DialogFragment added under the tag dialog_acercade. dialogo runs
        // pending transactions before looking it up.
        assertEquals("v1.0.2", ((TextView) dialogo(actividad, "dialog_acercade").findViewById(R.id.tv_version)).getText().toString());

        vista.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser, so the shared text sits in the wrapped intent under
        // EXTRA_INTENT rather than in the chooser itself.
        Intent selector = sombra.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=mx.com.aluminati.southapp", compartir.getStringExtra(Intent.EXTRA_TEXT));

        vista.findViewById(R.id.iv_like).performClick();
        // With no matching app installed, the like icon starts a plain web URL.
        assertEquals("https://www.facebook.com/ExamplePage", sombra.getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002851;
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Once a package with that name is installed, the group icon starts the app's own URI
        // scheme instead of a web link.
        paquetes.installPackage(facebook);
        vista.findViewById(R.id.iv_facebook).performClick();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/groups/100000000000000", sombra.getNextStartedActivity().getDataString());

        vista.findViewById(R.id.btn_southapp).performClick();
        // Activity checks are still off here, so startActivity needs no handler and the market:
        // URI is the one recorded.
        assertEquals("market://details?id=mx.com.renveren.enserialhd", sombra.getNextStartedActivity().getDataString());
        // With no store app, the web page opens instead
        ComponentName navegador = new ComponentName("com.navegador", "com.navegador.Web");
        paquetes.addActivityIfNotPresent(navegador);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        paquetes.addIntentFilterForActivity(navegador, web);
        // From here on, starting an intent that no registered activity handles fails. Only the
        // added browser accepts https VIEW intents, so the market: attempt fails and the app falls
        // back to the https page.
        shadowOf(actividad.getApplication()).checkActivities(true);
        vista.findViewById(R.id.btn_southapp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=mx.com.renveren.enserialhd", sombra.getNextStartedActivity().getDataString());

        vista.findViewById(R.id.btn_cast).performClick();
        // The new-app dialog's logo leads to the same page, still through the https fallback
        // because checks stay on.
        dialogo(actividad, "dialog_nuevo_cast").findViewById(R.id.iv_logo).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=mx.com.renveren.enserialhd", sombra.getNextStartedActivity().getDataString());
    }

    @Test
    public void reiniciarPideConfirmacionYCancelarSoloCierra() {
        MainActivity actividad = iniciar();
        abrirConfiguracion(actividad).findViewById(R.id.ib_reset).performClick();
        // The reset button shows a confirmation DialogFragment tagged tag_dialog_fragment_reset.
        Dialog reset = dialogo(actividad, "tag_dialog_fragment_reset");
        assertEquals("Aviso", ((TextView) reset.findViewById(R.id.tv_titulo)).getText().toString());
        reset.findViewById(R.id.btn_cancelar).performClick();
        // Dismissal lands on a later looper pass, so esperar idles the main looper until the
        // window is gone. Cancelling leaves the saved configuration in place.
        esperar(() -> !reset.isShowing());
        assertTrue(Sesion.buscar_configuracion(actividad) != null);

        // Accepting runs Android's "pm clear" for the app, which the host has no shell command for:
        // the dialog stays open until the system closes the app.
        abrirConfiguracion(actividad).findViewById(R.id.ib_reset).performClick();
        // Looked up again, because the first instance was dismissed and a new one is added.
        Dialog otra = dialogo(actividad, "tag_dialog_fragment_reset");
        otra.findViewById(R.id.btn_aceptar).performClick();
        assertTrue(otra.isShowing());
    }

    @Test
    public void elegirServidorLoGuardaYReiniciaMainActivity() {
        MainActivity actividad = iniciar();
        actividad.findViewById(R.id.btn_cambiar_server).performClick();
        // On first start the picker ticks server 1, the one in use, and leaves the others
        // unticked.
        Dialog servidores = dialogo(actividad, "generic_dialog_server");
        assertEquals(View.VISIBLE, servidores.findViewById(R.id.iv_check_1).getVisibility());
        assertEquals(View.GONE, servidores.findViewById(R.id.iv_check_2).getVisibility());

        // Tapping the second card stores server 2 and restarts MainActivity. The activity starts a
        // new MainActivity intent, finishes itself and dismisses the picker.
        servidores.findViewById(R.id.cv_server_2).performClick();
        assertEquals(2, Sesion.getServer(actividad));
        Intent reinicio = shadowOf(actividad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reinicio.getComponent().getClassName());
        assertTrue(actividad.isFinishing());
        assertFalse(servidores.isShowing());

        // The recorded restart intent is built into a real activity. Its home loads three seasons
        // from the chosen server, and its picker now ticks server 2.
        MainActivity nueva = Robolectric.buildActivity(MainActivity.class, reinicio).setup().get();
        RecyclerView grid = nueva.findViewById(R.id.recycler_inicio);
        esperar(() -> grid.getAdapter().getItemCount() == 3);
        nueva.findViewById(R.id.btn_cambiar_server).performClick();
        assertEquals(View.VISIBLE, dialogo(nueva, "generic_dialog_server").findViewById(R.id.iv_check_2).getVisibility());
    }
}
