/*
 * Lets the user pick one of two servers and shows a check mark next to the one stored in Sesion.
 * onCreateDialog reads the stored number into serverActual and calls verificarServer to sync the
 * checks. Each card click saves its number, refreshes the checks, copies Global.URL_SERVIDOR into
 * Global.FINAL_URL_SERVER, dismisses the dialog, starts MainActivity and finishes the host
 * activity. onStart picks a rounded background according to night mode.
 */
package mx.com.renveren.southapplite.Dialog;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import mx.com.renveren.southapplite.Extras.Global;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.MainActivity;
import mx.com.renveren.southapplite.R;

public class DialogServer extends DialogFragment {
    String TAG = "==>DialogServer";

    //CARDS DE OPCIONES
    CardView cvServer1, cvServer2;
    ImageView iv_check_1, iv_check_2;
    Context context;
    ScrollView scrollPrincipal;

    /**
     * Mirrors the stored selection; it stays 0 until onCreateDialog reads Sesion, and only 1 and 2
     * move the check marks.
     */
    int serverActual = 0;

    public static DialogServer newInstance() {
        Bundle bundle = new Bundle();
        DialogServer dialogFragment = new DialogServer();
        return dialogFragment;
    }


    @SuppressLint("ResourceType")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_server);

        context = getContext();
        scrollPrincipal = dialog.findViewById(R.id.scroll_principal);
        cvServer1 = dialog.findViewById(R.id.cv_server_1);
        cvServer2 = dialog.findViewById(R.id.cv_server_2);
        iv_check_1 = dialog.findViewById(R.id.iv_check_1);
        iv_check_2 = dialog.findViewById(R.id.iv_check_2);

        // Must be read before verificarServer so the first check mark reflects the saved choice.
        serverActual = Sesion.getServer(context);

        verificarServer();

        cvServer1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number is saved before the URL copy and the restart, so it is already stored
                // when MainActivity starts; finish runs last and closes the current host after the
                // new activity is launched.
                serverActual = 1;
                Sesion.setServer(context, 1);
                verificarServer();
                Global.FINAL_URL_SERVER = Global.URL_SERVIDOR;
                dismiss();
                startActivity(new Intent(context, MainActivity.class));
                getActivity().finish();
            }
        });

        cvServer2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                serverActual = 2;
                Sesion.setServer(context, 2);
                verificarServer();
                Global.FINAL_URL_SERVER = Global.URL_SERVIDOR;
                dismiss();
                startActivity(new Intent(context, MainActivity.class));
                getActivity().finish();
            }
        });
        return dialog;
    }

    /**
     * Schedules MainActivity to reopen 100 ms from now through AlarmManager on the RTC clock,
     * which does not wake the device, then finishes the current activity; FLAG_CANCEL_CURRENT
     * cancels any earlier PendingIntent with the same request code before this one is created.
     */
    void restartApp(){
        Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId,    mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        getActivity().finish();
    }

    /**
     * Shows exactly one check for 1 or 2; any other value, such as the initial 0, leaves both
     * views as the layout defines them.
     */
    void verificarServer(){
        if(serverActual == 1){
            iv_check_1.setVisibility(View.VISIBLE);
            iv_check_2.setVisibility(View.GONE);
        }else if(serverActual == 2){
            iv_check_2.setVisibility(View.VISIBLE);
            iv_check_1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Only UI_MODE_NIGHT_YES gets the dark drawable; the other night-mode cases and devices
        // below API 23 get the light one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int nightModeFlags =
                    getContext().getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    Log.d(TAG, "Si esta activo el modo oscuro");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadonegro);
                    break;

                case Configuration.UI_MODE_NIGHT_NO:
                    Log.d(TAG, "NO esta activo el modo oscturo");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break ;

                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    Log.d(TAG, "No esta definido");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break ;
            }
        }else{
            scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
        }
    }
}
