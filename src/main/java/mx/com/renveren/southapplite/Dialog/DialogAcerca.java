/*
 * Shows a plain dialog with the dialog_acerca layout and writes a fixed version string, prefixed
 * with "v", into its version text.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import mx.com.renveren.southapplite.R;

/***
 * Dialogo que muestra la versión de la aplicación
 *
 */

public class DialogAcerca extends DialogFragment {

    /**
     * Returns a new dialog with no arguments set. The Bundle built here is never attached.
     */
    public static DialogAcerca newInstance() {
        Bundle args = new Bundle();

        DialogAcerca dialogAcerca = new DialogAcerca();
        return dialogAcerca;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Instancia y definicion del dialo
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_acerca);

        // Looked up on the dialog after setContentView, since the view exists only once the layout
        // has been set.
        TextView tv_version  = (TextView) dialog.findViewById(R.id.tv_version);
        try {
            // The version is a literal, so the dialog shows "v1.0.2" whatever package version is
            // installed.
            String version = "1.0.2";
            tv_version.setText("v"+version);
        } catch (Exception e) {
            Log.e("develop", "Error: "+e.getMessage() );
        }

        return dialog;
    }


}
