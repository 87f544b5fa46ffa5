/*
 * Receives Firebase Cloud Messaging pushes. When a message carries both a notification payload and
 * data, it forwards the title and body to the app while the app is in the foreground.
 * handleNotification broadcasts them locally under the action pushNotification, plays a sound and
 * posts a tray notification that opens MainActivity with the same extras. The show helpers create
 * a NotificationUtils on each call and keep the last one in a field, and handleDataMessage and
 * abrirSingle build the same kinds of intents from other inputs.
 */
package mx.com.renveren.southapplite.Servicios;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mx.com.renveren.southapplite.Extras.NotificationUtils;
import mx.com.renveren.southapplite.MainActivity;

import org.json.JSONObject;

public class FireMessagingService extends FirebaseMessagingService {

    /**
     * Replaced on each show helper call; the sound-playing code uses its own local instances
     * instead.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Nothing below runs unless the message has a notification part; pure data messages
            // are ignored here.
            Log.e("Constraints", "Notification Body: " + remoteMessage.getNotification().getBody());


            String body = remoteMessage.getNotification().getBody();
            String clickAction = remoteMessage.getNotification().getClickAction();

            String title = remoteMessage.getNotification().getTitle();

            // A notification with an empty data map is also dropped, so at least one data entry is
            // needed for anything to be shown.
            if (remoteMessage.getData().size() > 0) {

                Log.e("Constraints", "Data Payload: " + remoteMessage.getData().toString());

                try {

                    // The data map is turned into JSON only to be logged.
                    JSONObject json = new JSONObject(remoteMessage.getData());

                    Log.w("Json", String.valueOf(json));

                    // Only the notification body and title are forwarded; the data entries go no
                    // further than the log.
                    handleNotification(body, title);

                } catch (Exception e){
                    // A failure while building or logging the JSON skips handleNotification, so
                    // neither a broadcast nor a tray notification appears.
                    Log.e("error", "al convertir el payload en json");
                    Log.e("Constraints", "Exception: " + e.getMessage());
                  }
            }
        }
    }

    private void handleNotification( String body, String title) {
        // Acts only while NotificationUtils reports the app in the foreground; otherwise this
        // method does nothing.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            // Receivers registered for the pushNotification action read these two extras.
            pushNotification.putExtra("message", body);
            pushNotification.putExtra("title", title);
            // LocalBroadcastManager delivers only to receivers inside this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();

            // show the notification in notification tray
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.putExtra("message", body);
            resultIntent.putExtra("title", title);

            // Passes a null timestamp; tapping the notification opens MainActivity with the same
            // title and message extras.
            showNotificationMessage(getApplicationContext(), title, body, null, resultIntent);
        }
    }


    //YA NO PASA POR ACA
    /**
     * Handles the notification data message push when the application is in
     * foreground or background.
     */
    private void handleDataMessage(JSONObject jsonObject) {
        Log.e("Constraints", "push json: " + jsonObject.toString());

        Log.w("push", String.valueOf(jsonObject));

        try {

            // Read once for logging; the branch below queries the state again.
            boolean applicationIsInBackground = NotificationUtils.isAppIsInBackground(getApplicationContext());

            String title = "";
            String message = "";
            String imageUrl = "";
            String timestamp = "";
            String clickAction = "";

            Log.e("Constraints", "title: " + title );
            Log.e("Constraints", "message: " + message);
            Log.e("Constraints", "isBackground: " + applicationIsInBackground);
            Log.e("Constraints", "payload: " + jsonObject.toString());
            Log.e("Constraints", "imageUrl: " + imageUrl);
            Log.e("Constraints", "timestamp: " + timestamp);
            Log.e("Constraints", "ClickAction: " + clickAction);

            // In the foreground this path only broadcasts an empty message and plays a sound, with
            // no tray notification.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Log.w("push", "la aplicacion NO se encuentra en background");
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", "");
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            } else {

                Log.w("push", "SI se encuentra en segundo plano");

                // getJSONObject throws a JSONException when tipo or id is missing or not a nested
                // object; the catch below then only logs it, and no notification is shown.
                String tipo=String.valueOf( jsonObject.getJSONObject("tipo"));
                String id=String.valueOf(jsonObject.getJSONObject("id"));

                Log.w("push", tipo);
                Log.w("push", id);
                Log.w("push", "payload: "+jsonObject);

                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                resultIntent.putExtra("message", "");

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();


                // check for image attachment
                if (TextUtils.isEmpty("")) {
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                } else {
                    // image is present, show notification with image
                    showNotificationMessageWithBigImage(getApplicationContext(), title, message, "", resultIntent, "");
                }
            }

        } catch (Exception e) {
            Log.e("Constraints", "Exception: " + e.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // A new NotificationUtils is built for each call and stored in the field, replacing the
        // previous one.
        notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK makes a tap start MainActivity in a fresh task,
        // finishing the activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }



    //YA NO PASA POR ACA
    public void abrirSingle(String title,String message,String clickAction,String tipo,String id) {
        Log.w("abrirSingle", "dentro de abrir single");
        Intent notificationIntent = new Intent();
        Log.w("click en: ", "click"+clickAction);
        // Every tipo reaches the default case, so the intent always targets MainActivity; a null
        // tipo throws a NullPointerException at the switch.
        switch (tipo){
            default:
                Log.w("tipo", "default");
                notificationIntent = new Intent(this, MainActivity.class);
                break;
        }
        // CLEAR_TOP brings an already running MainActivity to the top and closes the activities
        // above it, instead of stacking a new instance.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("message", message);

        // In the foreground only the sound plays; in the background the sound plays and a tray
        // notification opening notificationIntent is posted.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Log.w("push","no esta en segundo plano");
            Log.w("push", String.valueOf( notificationIntent.getExtras()));
            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }else {
            Log.w("utilsx","SI esta en segundo plano");
            Log.w("utilsx", String.valueOf( notificationIntent.getExtras()));

            //Indicamos la activity a la cual queremos redireccionar el clic
            Intent mainMenuIntent = new Intent(getApplicationContext(), MainActivity.class);
            mainMenuIntent.putExtra("message", message);


            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();

            // Posts notificationIntent, which carries the message extra and the CLEAR_TOP flag.
            showNotificationMessage(getApplicationContext(), title, message, null, notificationIntent);
        }
    }

}
