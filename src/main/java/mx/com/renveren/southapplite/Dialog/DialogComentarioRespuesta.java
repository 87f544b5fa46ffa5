/*
 * Shows a styled dialog in which the user types a message and sends it to the server as a reply to
 * the comment whose id arrives in the fragment arguments. onCreateDialog builds the layout and
 * fills the type spinner. When a "pregunta" argument is present, it shows that question and hides
 * the type selector. The send button rejects an empty field and otherwise calls enviar_comentario.
 * That method builds a Comentario with the chosen type, app version and device text, posts it
 * through ApiManager and, on success, clears the field, calls the registered listener and closes.
 * onStart makes the window transparent and picks a rounded background that matches night mode.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.renveren.southapplite.Extras.Global;
import mx.com.renveren.southapplite.Model.Comentario;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

public class DialogComentarioRespuesta extends DialogFragment {
    EditText et_comentarios;
    MaterialButton btn_cancelar, btn_enviar;
    ScrollView scrollPrincipal;
    Context context;
    private ArrayAdapter<String> comboAdapter;
    private Spinner spinnerTipo;
    private String[] tipos;
    private List<String> lista_tipos = new ArrayList<>();
    String TAG = "===>DialogComentarioRespuesta";
    /**
     * Static, so one listener is shared by every instance and the last registration wins.
     * onSuccess calls it without a null check, so it must be registered before a reply is sent.
     */
    private static ResultEventListener resultEventListener;
    /**
     * Read from the "id" argument (0 when absent). It is used both as the request path id and as
     * the Comentario's own id.
     */
    int comentarioId;

    /**
     * Despite its name, this only stores the listener. It does not dismiss anything.
     */
    public static void onDismiss(final ResultEventListener eventListener) {
        DialogComentarioRespuesta.resultEventListener = eventListener;
    }


    /**
     * Returns a fragment with an empty Bundle. onCreateDialog reads "pregunta" and "id" from
     * getArguments(), so callers put those keys into that Bundle before showing the dialog.
     */
    public static DialogComentarioRespuesta newInstance(Boolean staccionado) {
        Bundle args = new Bundle();
        DialogComentarioRespuesta fragment = new DialogComentarioRespuesta();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
        // Window features have to be requested before content is added, so this call must stay
        // ahead of setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comentario);

        context = getContext();
        scrollPrincipal = dialog.findViewById(R.id.scroll_principal);

        spinnerTipo = dialog.findViewById(R.id.spinnerMartillo);
        tipos = new String[]{"Comentario", "Reporte de fallo"};

        // The adapter is backed by this list in array order. Position 0, "Comentario", is
        // therefore the spinner's initial selection.
        Collections.addAll(lista_tipos, tipos);

        comboAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner, lista_tipos);
        spinnerTipo.setAdapter(comboAdapter);

        et_comentarios = dialog.findViewById(R.id.et_comentarios);
        btn_cancelar = dialog.findViewById(R.id.btn_cancelar);
        btn_enviar = dialog.findViewById(R.id.btn_enviar);
        TextView tvTitulo = dialog.findViewById(R.id.tv_titulo);
        TextView tvPregunta = dialog.findViewById(R.id.tv_pregunta);

        tvTitulo.setText("Responder pregunta...");

        String pregunta = "";
        // A missing or empty "pregunta" leaves the dialog in plain comment mode.
        if (!getArguments().getString("pregunta", "").isEmpty()) {
            pregunta = getArguments().getString("pregunta");
        }
        comentarioId = getArguments().getInt("id", 0);
        if (!pregunta.isEmpty()) {
            tvPregunta.setText(pregunta);
            tvPregunta.setVisibility(View.VISIBLE);
            // Hiding the type row does not clear the spinner. Replies to a question therefore keep
            // the default "Comentario" and are sent with type "comentario".
            dialog.<RelativeLayout>findViewById(R.id.rl_tipo).setVisibility(View.GONE);
        }

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mensaje = et_comentarios.getText().toString();
                // Only a truly empty string is rejected. Text made of spaces is not trimmed and is
                // sent as is.
                if (!mensaje.isEmpty()) {
                    et_comentarios.setError(null);
                    enviar_comentario(mensaje);
                } else {
                    et_comentarios.setError("Ingrese un mensaje para continuar");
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
            // A transparent window background lets the rounded drawable set on scrollPrincipal
            // below show its corners.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The mask keeps only the night bits of uiMode, so the switch sees exactly one of the
            // three night constants.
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

    /**
     * Called only after the send button has confirmed the message is non-empty. The request is
     * asynchronous, so this returns before any result arrives.
     */
    private void enviar_comentario(String mensaje) {
        String tipoSeleccionado = spinnerTipo.getSelectedItem().toString();
        // With the two spinner entries, "Comentario" maps to "comentario" and "Reporte de fallo"
        // falls through to "reporte_fallo".
        String tipoApi = tipoSeleccionado.equals("Comentario") ? "comentario" :
                tipoSeleccionado.equals("Sugerencia") ? "sugerencia" : "reporte_fallo";

        Comentario comentario = new Comentario(comentarioId, null, mensaje, tipoApi, "", "", null, "", "", "", "");
        // If either setter throws, the error is only logged. The comment is still sent, without
        // those fields.
        try {
            comentario.setVersion_app("1.0.2");
            // Builds brand, model and Android release on one line, followed by a newline and a
            // fixed app label.
            comentario.setInfo(Global.capitalizeFirstLetter(Build.BRAND) + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\nSouthApp FREE");
        } catch (Exception e) {
            Log.e("develop", "Error: " + e.getMessage());
        }
        ApiManager.getInstance(getContext()).comentario().responder(comentarioId, comentario).enqueue(new MyCallBack<ResponseObject<Comentario>, Comentario>() {
            @Override
            protected void onError(ErrorResponse response) {
                Log.e("develop", response.getMensaje());
                // Uses the context saved in onCreateDialog rather than getContext(), so the toast
                // still has a context after the fragment has detached.
                Toasty.error(context, response.getMensaje(), Toast.LENGTH_LONG, true).show();

            }

            @Override
            protected void onSuccess(Comentario response, String mensaje) {
                // If any step here throws, the remaining steps are skipped and the error is
                // logged. That includes the listener call and dismiss().
                try {
                    Toasty.success(getContext(), mensaje, Toast.LENGTH_LONG, true).show();
                    et_comentarios.setText("");
                    et_comentarios.setError(null);
                    // The listener receives a fixed string, and its String return value is
                    // ignored.
                    resultEventListener.onResult("chido carnal");
                    dismiss();
                } catch (Exception e) {
                    Log.e("develop", "Error: " + e.getMessage());
                }
            }

            @Override
            protected void onFinal() {

            }
        });
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Callback for the dialog's outcome. In this class only onResult is called, after a successful
     * send.
     */
    public interface ResultEventListener {
        String onResult(String mensaje);

        String onError(String mensaje);
    }
}
