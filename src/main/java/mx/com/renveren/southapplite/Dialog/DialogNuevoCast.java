/*
 * Shows a promotional dialog whose logo opens a store listing through an ACTION_VIEW intent, while
 * both the close icon and the material button only dismiss it. onStart makes the window background
 * transparent so only the layout's own shape is visible.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;

import mx.com.renveren.southapplite.R;

public class DialogNuevoCast extends DialogFragment {

    TextView tv_dismiss;
    ImageView btn_close, imagenLogo;
    MaterialButton materialButton;

    public static DialogNuevoCast newInstance(){
        return new DialogNuevoCast();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_nuevo_cast);

        btn_close = dialog.findViewById(R.id.btn_close);
        imagenLogo = dialog.findViewById(R.id.iv_logo);
        materialButton = dialog.findViewById(R.id.btn_descarga);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imagenLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the listing but leaves this dialog open behind the launched app.
                descargar();
            }
        });
        materialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the close icon: it only dismisses the dialog.
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog's window exists by then.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void descargar() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=mx.com.renveren.enserialhd");
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException if no installed app can handle the URI.
        startActivity(shareIntent);
    }
}
