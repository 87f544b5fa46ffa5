/*
 * Shows a promotion dialog built from a MiPublicidad passed as a Serializable under
 * "miPublicidad". onCreateDialog inflates the layout and wires the clicks. The close icon
 * dismisses; the logo and the main button call descargar; the dismiss text stores a true flag
 * through Sesion before closing. onStart fills in the texts, loads the image with Glide and
 * relabels the button for links outside the Play store. It also locks the dialog when the
 * promotion is not cancelable, sizes it through Global and picks a night-mode background.
 * descargar opens the store page or the plain link.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

import mx.com.renveren.southapplite.Extras.Global;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.MiPublicidad;
import mx.com.renveren.southapplite.R;

public class DialogMiPub extends DialogFragment {
    String TAG = "===>DialogMiPub";
    ImageView btn_close, imagenLogo;
    ScrollView scrollPrincipal;
    /**
     * Null until onStart reads the arguments. When it stays null, descargar opens the app's own
     * store page.
     */
    MiPublicidad miPublicidad;
    TextView tv_titulo, tv_descripcion, tv_dismiss;
    MaterialButton materialButton;
    Context context;


    public DialogMiPub() {
        // Required empty public constructor
    }

    public static DialogMiPub newInstance(Bundle args) {
        DialogMiPub fragment = new DialogMiPub();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_mi_pub);
        context = getContext();
        scrollPrincipal = dialog.findViewById(R.id.scroll_principal);
        btn_close = dialog.findViewById(R.id.btn_close);
        imagenLogo = dialog.findViewById(R.id.iv_logo);
        materialButton = dialog.findViewById(R.id.btn_descarga);
        tv_dismiss = dialog.findViewById(R.id.tv_dismiss);
        tv_titulo = dialog.findViewById(R.id.tv_titulo);
        tv_descripcion = dialog.findViewById(R.id.tv_descripcion);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imagenLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descargar();
            }
        });

        materialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descargar();
            }
        });

        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sesion.setMiPub(getActivity(), true);
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * Hides the close icon, blocks outside touches and consumes the back key. After this, the
     * dismiss text is the only control in this class that closes the dialog.
     */
    private void evitar_cancelar() {
        Dialog dialog = getDialog();
        btn_close.setVisibility(View.GONE);

        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.d(TAG, "==KEYCODE_BACK<==");
                        // Returning true consumes the back key, so the dialog ignores it. Other
                        // keys return false and are handled normally.
                        return true;
                    } else {
                        return false;
                    }

                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The arguments must be non-null here, so newInstance needs a real Bundle. A missing
        // "miPublicidad" key just leaves the field null.
        miPublicidad = (MiPublicidad) getArguments().getSerializable("miPublicidad");
        if (miPublicidad != null) {
            tv_titulo.setText(miPublicidad.getNombre());
            tv_descripcion.setText(miPublicidad.getDescripcion());
            // The image loads only for a non-empty URL. When the load fails, Glide shows
            // R.drawable.ic_enserial instead.
            if (miPublicidad.getImagen() != null && !miPublicidad.getImagen().isEmpty()) {
                Glide.with(context)
                        .load(miPublicidad.getImagen())
                        .error(Glide.with(context).load(R.drawable.ic_enserial))
                        .into(imagenLogo);
            }
            // A null link keeps the layout's button text. So does any link containing
            // "play.google", which is handled as a store page in descargar.
            if (miPublicidad.getLink() != null && !miPublicidad.getLink().contains("play.google")) {
                materialButton.setText("Ir al enlace");
            }
            // Only a value of exactly 0 locks the dialog. Any other value leaves it cancelable.
            if (miPublicidad.getCancelable() == 0) {
                evitar_cancelar();
            }
        }
        // A value of 1 selects the one-argument maximizeDialog. Any other value, or no promotion
        // at all, uses the variant with false.
        if (miPublicidad != null && miPublicidad.getMaximizado() == 1) {
            Global.maximizeDialog(dialog);
        } else {
            Global.maximizeDialog(dialog, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int currentNightMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    // Night mode is not active, we're using the light theme
                    Log.d(TAG, "NO esta activo el modo oscturo");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    Log.d(TAG, "Si esta activo el modo oscuro");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadonegro);
                    // Night mode is active, we're using dark theme
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    Log.d(TAG, "No esta definido");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;
            }

        } else {
            scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
        }
    }

    public void descargar() {
        if (miPublicidad != null) {
            // A promotion with a null link does nothing on click.
            if (miPublicidad.getLink() != null) {
                if (miPublicidad.getLink().contains("play.google")) {
                    // The split keeps everything after the first "id=" as the package name. A link
                    // without "id=" yields a single piece, so the app's own package is used
                    // instead.
                    String[] nombre_Match = miPublicidad.getLink().split("id=", 2);
                    String packagename = nombre_Match.length > 1 ? nombre_Match[1] : "mx.com.renveren.southapplite";
                    try {
                        // The market scheme targets an installed store app. If nothing handles it,
                        // the same package is opened as a store web page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
                    }
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(miPublicidad.getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        // A non-store link that no installed app can open shows an error toast
                        // instead of crashing.
                        Toasty.error(context, "No se pudo abrir el enlace", Toast.LENGTH_LONG, true).show();
                    }
                }
            }
        } else {
            // With no promotion loaded, both the logo and the main button open this app's own
            // store listing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mx.com.renveren.southapplite")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mx.com.renveren.southapplite")));
            }
        }
    }

}
