/*
 * Hands push messages straight to FireMessagingService.onMessageReceived and checks what the app
 * does with them. The app may be in front with MainActivity or have its process reported as
 * background. Messages carry a title and body, plus an optional capitulo data entry. With the app
 * in front and data present, the service broadcasts the message locally, plays the notification
 * sound and posts a notification that reopens MainActivity, and the activity shows a dialog. The
 * last test checks that MainActivity starts ShakeService, and that the service registers an
 * accelerometer listener and removes it when destroyed.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.renveren.southapplite.Extras.NotificationUtils;
import mx.com.renveren.southapplite.Servicios.FireMessagingService;
import mx.com.renveren.southapplite.Servicios.ShakeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** Push messages as FCM hands them to the service, and the shake service. */
public class NotificacionTest extends Prueba {

    /**
     * Builds the message from a Bundle, as RemoteMessage's constructor takes it. The title and
     * body go under notification keys, and conDatos adds the capitulo entry as message data.
     */
    static RemoteMessage mensaje(boolean conDatos) {
        Bundle datos = new Bundle();
        datos.putString("gcm.n.e", "1");
        datos.putString("gcm.n.title", "Nuevo capítulo");
        datos.putString("gcm.n.body", "Ya está el 1x25");
        if (conDatos) datos.putString("capitulo", "1x25 El final");
        return new RemoteMessage(datos);
    }

    static FireMessagingService servicio() {
        // A created service instance whose method the tests call directly, so no message passes
        // through the system.
        return Robolectric.buildService(FireMessagingService.class).create().get();
    }

    static List<Notification> bandeja(Context contexto) {
        // Every notification posted so far, read through the NotificationManager shadow.
        return shadowOf((NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void conLaAppAlFrenteElMensajeSuenaLlegaALaBandejaYAlDialogo() {
        MainActivity actividad = iniciar();
        Intent evento = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(actividad.getPackageName());
        // Confirms the app declares this service for the messaging event intent, so it is the one
        // a real push reaches.
        assertEquals(FireMessagingService.class.getName(), actividad.getPackageManager().queryIntentServices(evento, 0).get(0).serviceInfo.name);
        List<Intent> difundidos = new ArrayList<>();
        LocalBroadcastManager.getInstance(actividad).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                difundidos.add(intent);
            }
        }, new IntentFilter("pushNotification"));
        // Registers the default notification sound as a 500 ms clip that prepares at once, so the
        // shadow player can play it. The create listener captures each player the app builds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(actividad, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> sonidos = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> sonidos.add(reproductor));

        servicio().onMessageReceived(mensaje(true));
        // The dialog is added on a later looper pass, so the test waits for it before checking the
        // broadcast, the sound and the notification.
        esperar(() -> actividad.getSupportFragmentManager().findFragmentByTag("dialog_notificacion") != null);
        assertEquals("Nuevo capítulo", difundidos.get(0).getStringExtra("title"));
        assertEquals("Ya está el 1x25", difundidos.get(0).getStringExtra("message"));
        assertTrue(sonidos.get(0).isPlaying());

        Notification notificacion = bandeja(actividad).get(0);
        assertEquals(NotificationUtils.CANAL_ID, notificacion.getChannelId());
        assertEquals("Nuevo capítulo", notificacion.extras.getString(Notification.EXTRA_TITLE));
        // The notification's content PendingIntent holds an intent for MainActivity that carries
        // the body as the message extra.
        Intent alTocar = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), alTocar.getComponent().getClassName());
        assertEquals("Ya está el 1x25", alTocar.getStringExtra("message"));

        DialogFragment generico = (DialogFragment) actividad.getSupportFragmentManager().findFragmentByTag("dialog_notificacion");
        Dialog dialog = generico.getDialog();
        assertEquals("Nuevo capítulo", ((TextView) dialog.findViewById(R.id.tv_titulo)).getText().toString());
        assertEquals("Ya está el 1x25", ((TextView) dialog.findViewById(R.id.tv_contenido)).getText().toString());
        // Accepting closes the dialog.
        dialog.findViewById(R.id.btn_aceptar).performClick();
        esperar(() -> !dialog.isShowing());
    }

    @Test
    public void enSegundoPlanoOSinDatosNoSeMuestraNada() {
        MainActivity actividad = iniciar();
        // A message without the capitulo entry, sent while the app is in front, shows nothing.
        servicio().onMessageReceived(mensaje(false));

        ActivityManager.RunningAppProcessInfo proceso = new ActivityManager.RunningAppProcessInfo();
        proceso.processName = actividad.getPackageName();
        proceso.pkgList = new String[]{actividad.getPackageName()};
        // Reporting the package's only process as cached makes isAppIsInBackground return true.
        proceso.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) actividad.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proceso));
        assertTrue(NotificationUtils.isAppIsInBackground(actividad));
        servicio().onMessageReceived(mensaje(true));

        // A condition that holds at once still idles the main looper, so any work posted by either
        // message runs before the checks.
        esperar(() -> true);
        assertTrue(bandeja(actividad).isEmpty());
        assertNull(actividad.getSupportFragmentManager().findFragmentByTag("dialog_notificacion"));
    }

    @Test
    public void mainActivityArrancaElServicioDeAgitarQueEscuchaElAcelerometro() {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts ShakeService during setup, and the activity shadow records the
        // intent instead of running the service.
        Intent arranque = shadowOf(actividad).getNextStartedService();
        assertEquals(ShakeService.class.getName(), arranque.getComponent().getClassName());

        SensorManager sensores = (SensorManager) actividad.getSystemService(Context.SENSOR_SERVICE);
        Sensor acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensores).addSensor(acelerometro);
        // The service is built from that same intent. The accelerometer is added to the shadow
        // sensor manager beforehand, so it is present when the service starts.
        ServiceController<ShakeService> controlador = Robolectric.buildService(ShakeService.class, arranque).create().startCommand(0, 1);
        assertTrue(shadowOf(sensores).hasListener(controlador.get(), acelerometro));
        controlador.destroy();
        // Destroying the service removes its accelerometer listener.
        assertFalse(shadowOf(sensores).hasListener(controlador.get(), acelerometro));
    }
}
