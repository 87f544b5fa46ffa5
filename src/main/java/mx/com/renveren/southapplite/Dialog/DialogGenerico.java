/*
 * Shows a plain notification dialog whose title and body come from the "titulo" and "contenido"
 * arguments. Either one falls back to "Nueva notificación" when it is empty. The close icon and
 * both buttons all just dismiss the dialog, and nothing is reported back to the caller.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import mx.com.renveren.southapplite.R;

public class DialogGenerico extends DialogFragment {

    public DialogGenerico() {
    }

    /**
     * No arguments are set here. onCreateDialog needs a Bundle holding both "titulo" and
     * "contenido", so the caller must attach one before showing the dialog.
     */
    public static DialogGenerico newInstance() {
        return new DialogGenerico();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_generico);
        TextView tvTitulo = dialog.findViewById(R.id.tv_titulo);
        TextView tvContenido = dialog.findViewById(R.id.tv_contenido);
        Button btnAceptar = dialog.findViewById(R.id.btn_aceptar);
        Button btnCancelar = dialog.findViewById(R.id.btn_cancelar);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);

        String titulo = "Nueva notificación";
        // getString without a default returns null for a missing key, and calling isEmpty on that
        // throws. Each key must therefore be present, even if only as an empty string.
        if (!getArguments().getString("titulo").isEmpty()) {
            titulo = getArguments().getString("titulo");
        }
        String contenido = "Nueva notificación";
        if (!getArguments().getString("contenido").isEmpty()) {
            contenido = getArguments().getString("contenido");
        }
        Log.e("develop", "DialogGenerico");
        Log.w("develop", "titulo: " + titulo);
        Log.w("develop", "contenido: " + contenido);
        tvTitulo.setText(titulo);
        tvContenido.setText(contenido);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Accept and cancel behave the same way and differ only in how a failed dismiss is logged.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e("develop", "Error: " + e.getMessage());
                }
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Throwable e) {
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
    }
}
