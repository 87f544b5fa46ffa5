/*
 * Posts push notifications on the app's own channel, optionally with a downloaded big picture,
 * plays the default notification sound, and tells whether the app is in the background. The
 * instance methods all use the Context given to the constructor; the static background check uses
 * only the context passed to it. Every notification is posted with the same ID, so a new one
 * replaces the one already in the tray instead of stacking.
 */
package mx.com.renveren.southapplite.Extras;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import mx.com.renveren.southapplite.R;

/**
 * Muestra las notificaciones push en la bandeja, en el canal propio de la aplicacion, y reproduce
 * el sonido de notificacion.
 */
public class NotificationUtils {

    final String TAG = "NotificationUtils";
    public static final String CANAL_ID = "southapplite_notificaciones";
    /**
     * A single fixed ID for all posts, so notify replaces the previous notification.
     */
    public static final int NOTIFICACION_ID = 100;

    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Same as the full overload with no image, so the notification always uses the plain text
     * style.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * Publica la notificacion; tocarla abre el intent. Con una imagen que se pueda descargar se
     * muestra en grande. Un mensaje vacio no publica nada.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // A null or empty message returns before any PendingIntent, channel or notification is
        // created.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent with that code
        // is cancelled, so a tap always delivers the latest intent's extras. FLAG_IMMUTABLE is
        // required when targeting Android 12 or newer.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels only exist from Android O; creating a channel that already exists does not
        // duplicate it, so calling this on every post is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CANAL_ID, "Notificaciones", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CANAL_ID)
                .setSmallIcon(R.drawable.ic_sp)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                // submit().get() blocks the calling thread until the image is downloaded. Any
                // failure is logged, and the notification is still posted with the text style.
                Bitmap imagen = Glide.with(mContext).asBitmap().load(imageUrl).submit().get();
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(imagen));
            } catch (Exception e) {
                Log.e(TAG, "No se pudo descargar la imagen: " + e.getMessage());
            }
        }

        notificationManager.notify(NOTIFICACION_ID, builder.build());
    }

    //Reproduce el sonido de notificacion por defecto
    public void playNotificationSound() {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes atributos = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            // create can return null; the next call would then throw, and the catch logs it. The
            // completion listener releases the player once the sound ends, so each call frees its
            // own player.
            MediaPlayer reproductor = MediaPlayer.create(mContext, alarmSound, null, atributos, 0);
            reproductor.setOnCompletionListener(MediaPlayer::release);
            reproductor.start();
        } catch (Exception e) {
            Log.e(TAG, "No se pudo reproducir el sonido: " + e.getMessage());
        }
    }

    /**
     * La aplicacion esta en segundo plano cuando ninguno de sus procesos esta en primer plano.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Returns false as soon as any foreground process lists this package. A null process list,
        // or no match, gives true.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procesos = am.getRunningAppProcesses();
        if (procesos != null) {
            for (ActivityManager.RunningAppProcessInfo proceso : procesos) {
                if (proceso.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && proceso.pkgList != null) {
                    for (String paquete : proceso.pkgList) {
                        if (paquete.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
