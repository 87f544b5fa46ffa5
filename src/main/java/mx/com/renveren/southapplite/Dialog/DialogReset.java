/*
 * Shows a confirmation dialog that, on accept, wipes the application's data by running the package
 * manager's clear command for its own package. Title and text default to a fixed warning and can
 * be replaced through the "titulo" and "contenido" arguments. onStart makes the window transparent
 * and picks a light or dark rounded background from the night mode.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;

import mx.com.renveren.southapplite.R;

public class DialogReset extends DialogFragment {

    String TAG = "====>DialogReset";

    ScrollView scrollPrincipal;

    public static DialogReset newInstance() {
        return new DialogReset();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Defaults, used when no arguments are set.
        String titulo = "Aviso";
        String contenido = "¿Está seguro que desea reiniciar los valores? la aplicación se cerrará para completar el proceso.";
        dialog.setContentView(R.layout.dialog_vista);
        TextView tv_titulo = dialog.findViewById(R.id.tv_titulo);
        TextView tv_contenido = dialog.findViewById(R.id.tv_contenido);
        MaterialButton btn_aceptar = dialog.findViewById(R.id.btn_aceptar);
        MaterialButton btn_cancelar = dialog.findViewById(R.id.btn_cancelar);

        scrollPrincipal = dialog.findViewById(R.id.scroll_principal);

        try{
            // If arguments exist but a key is missing, getString returns null and the null checks
            // below skip setText, so the layout's own text stays rather than these defaults.
            if(getArguments() != null){
                titulo = getArguments().getString("titulo");
                contenido = getArguments().getString("contenido");
            }
        }catch (Exception e){
            Log.e("develop", "Error: " + e.getMessage());
        }

        if(titulo != null)
            tv_titulo.setText(titulo);
        if(contenido != null)
            tv_contenido.setText(contenido);

        btn_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept does not dismiss the dialog; it only runs the clear command.
                clearPreferences();
            }
        });
        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any Throwable from dismiss is printed and logged instead of crashing the app.
                try{
                    dismiss();
                }catch (Throwable e){
                    e.printStackTrace();
                    Log.e("error", e.toString());
                }
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Same night-mode rule as the option dialog: checked only from API 23 on, white otherwise,
        // and unknown uiMode values leave the background as it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int code = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (code){
                case Configuration.UI_MODE_NIGHT_NO:
                    Log.d(TAG, "NO esta activo el modo oscturo");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    Log.d(TAG, "Si esta activo el modo oscuro");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadonegro);
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    Log.d(TAG, "No esta definido");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;
            }
        }else{
            scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
        }
    }

    private void clearPreferences(){
        try {
            // clearing app data
            String packageName = getActivity().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            // "pm clear <package>" wipes this package's stored data. The returned Process is
            // neither waited on nor read, and a failure to start it is only printed.
            runtime.exec("pm clear "+packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
