/*
 * Lets the user pick a message type from a spinner, type some text and post it as a Comentario
 * through ApiManager. onCreateDialog builds the views and wires the cancel and send buttons. Send
 * checks that the text is not empty, maps the spinner label to a type code, adds the version and
 * device information and enqueues the request. On success the dialog shows a toast, clears the
 * field, calls the static ResultEventListener and dismisses itself. On error it only shows the
 * message. onStart makes the window background transparent and picks a rounded background to suit
 * night mode.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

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

/***
 * Dialogo para enviar De comentario, reporte de fallos, sugerencias
 *
 */

public class DialogComentario extends DialogFragment {

    private Spinner spinnerTipo;
    private String[] tipos;
    private List<String> lista_tipos = new ArrayList<>();
    private ArrayAdapter<String> comboAdapter;
    MaterialButton btn_cancelar, btn_enviar;
    /**
     * Static, so one listener is shared by every instance and stays set after a dialog closes.
     */
    private static ResultEventListener resultEventListener;
    EditText et_comentarios;
    Context context;
    ScrollView scrollPrincipal;

    String TAG = "===>DialogComentario";

    /**
     * Only stores the listener. It is called from the success path of enviar_comentario, not when
     * the dialog is dismissed, so it must be set before a send can succeed.
     */
    public static void onDismiss(ResultEventListener resultEventListener) {
        DialogComentario.resultEventListener = resultEventListener;
    }

    /**
     * The Boolean parameter is ignored. The dialog gets an empty arguments bundle.
     */
    public static DialogComentario newInstance(Boolean dialog) {
        Bundle args = new Bundle();
        DialogComentario dialogComentario = new DialogComentario();
        dialogComentario.setArguments(args);
        return dialogComentario;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Instancia y definicion del dialo
        Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
        // requestFeature has to come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comentario);

        // Kept in a field for the spinner adapter and for the error toast inside the callback.
        context = getContext();

        scrollPrincipal = (ScrollView) dialog.findViewById(R.id.scroll_principal);

        spinnerTipo = (Spinner) dialog.findViewById(R.id.spinnerMartillo);

        // Only these two labels are offered. enviar_comentario turns each label into the type code
        // it sends.
        tipos  = new String[]{"Comentario",  "Reporte de fallo"};

        //Lista que contendrá los valores para los nodos del combo tipo
        Collections.addAll(lista_tipos, tipos);
        //Se establece el tipo del combo tipo como Arraylist
        comboAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner, lista_tipos);

        spinnerTipo.setAdapter(comboAdapter);

        et_comentarios = (EditText) dialog.findViewById(R.id.et_comentarios);
        btn_cancelar = (MaterialButton) dialog.findViewById(R.id.btn_cancelar);
        btn_enviar = (MaterialButton) dialog.findViewById(R.id.btn_enviar);


        // Cancel closes the dialog without sending and without calling the listener.
        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String comentario = et_comentarios.getText().toString();

                // Only an empty string is rejected. Text made only of spaces, such as "  ", passes
                // and is sent.
                if (!comentario.isEmpty()) {
                    et_comentarios.setError(null);
                    // The error marker is cleared first, so a message from an earlier empty
                    // attempt does not stay on screen during the send.
                    enviar_comentario(comentario);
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
            // The window background is made transparent so the rounded corners of the scroll
            // view's drawable show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Before API 23 the night check is skipped and the white background is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The mask keeps only the night-mode bits of uiMode, so the switch can compare them
            // with the three UI_MODE_NIGHT constants.
            int nightModeFlags =
                    getContext().getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    Log.d(TAG,"Si esta activo el modo oscuro");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadonegro);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    Log.d(TAG,"NO esta activo el modo oscturo");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;

                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    Log.d(TAG,"No esta definido");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;
            }
        }else{
            scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
        }


    }

    private void enviar_comentario(String comentario) {

        // Reads the label the spinner shows, not its index.
        String tipo_comentario = spinnerTipo.getSelectedItem().toString();

        // "Comentario" becomes "comentario" and "Sugerencia" becomes "sugerencia". Every other
        // label, including "Reporte de fallo", becomes "reporte_fallo".
        if (tipo_comentario.equals("Comentario")) {
            tipo_comentario = "comentario";
        }  else if (tipo_comentario.equals("Sugerencia")) {
            tipo_comentario = "sugerencia";
        } else {
            //Reporte de fallo
            tipo_comentario = "reporte_fallo";
        }

        // Only the text and the type code come from the user. The other constructor values are
        // zero, empty strings or null.
        Comentario objetoComentario = new Comentario(0, comentario, "", tipo_comentario, "", "", null, "", "", "", "");

        try {

            String version = "1.0.2";
            objetoComentario.setVersion_app(version);
            // The info value joins the brand (passed through Global.capitalizeFirstLetter), the
            // model and the Android release, then puts the app label on a second line.
            objetoComentario.setInfo(Global.capitalizeFirstLetter(Build.BRAND) +" "+Build.MODEL+", Android "+Build.VERSION.RELEASE+"\nSouthApp FREE");
        } catch (Exception e) {
            Log.e("develop", "Error: "+e.getMessage() );
        }


        // The request is queued and the callbacks run later. The dialog stays open and usable
        // while the request is pending.
        ApiManager.getInstance(getContext()).comentario().post(objetoComentario).enqueue(new MyCallBack<ResponseObject<Comentario>, Comentario>() {
            @Override
            protected void onError(ErrorResponse response) {

                Log.e("develop", response.getMensaje());
                // The server's message is shown and the typed text is kept, so the user can send
                // again.
                Toasty.error(context, response.getMensaje(), Toast.LENGTH_LONG, true).show();

            }

            @Override
            protected void onSuccess(Comentario data, String message) {

                // Any exception here is logged. Because dismiss is the last step, a failure before
                // it leaves the dialog open.
                try {
                    Toasty.success(getContext(), message, Toast.LENGTH_LONG, true).show();
                    et_comentarios.setText("");
                    et_comentarios.setError(null);

                    // Sends a fixed string to the listener registered through onDismiss.
                    resultEventListener.onResult("chido carnal");
                    dismiss();
                } catch (Exception e) {
                    Log.e("develop", "Error: "+e.getMessage() );
                }


            }

            @Override
            protected void onFinal() {

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Only onResult is called from this class, and only after a successful send.
     */
    public interface ResultEventListener {
        String onResult(String data);

        String onError(String error);

    }
}
