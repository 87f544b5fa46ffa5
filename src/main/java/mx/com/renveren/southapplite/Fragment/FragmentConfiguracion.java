/*
 * Builds the settings screen: it wires buttons to the about, reset and cast dialogs, to a share
 * chooser with the store link, and to Facebook and store links. It also loads and saves the
 * rotation-lock preference. On creation it reads the stored Configuracion through Sesion and
 * reflects its rotation flag in the two radio buttons, writing a default configuration if none is
 * stored. Saving builds a fresh Configuracion from the radio state and stores it through Sesion.
 */
package mx.com.renveren.southapplite.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

import mx.com.renveren.southapplite.Dialog.DialogAcerca;
import mx.com.renveren.southapplite.Dialog.DialogNuevoCast;
import mx.com.renveren.southapplite.Dialog.DialogReset;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.Configuracion;
import mx.com.renveren.southapplite.R;

public class FragmentConfiguracion extends Fragment {

    MaterialButton btn_info;
    MaterialButton btn_guardar;
    MaterialButton btn_share;
    MaterialButton btn_southapp;
    MaterialButton btnCast;

    TextView textView;

    RadioButton radio_giro_si;
    RadioButton radio_giro_no;
    RadioButton radio_notificacion_si;
    RadioButton radio_notificacion_no;
    RadioButton radio_wifi_si;
    RadioButton radio_wifi_no;

    ImageView iv_facebook;
    ImageView iv_like;
    ImageButton ib_reset;

    Context context;

    /**
     * Web addresses passed to getFacebookPageURL, which may rewrite them into an app deep link.
     */
    private static String FACEBOOK_PAGE_URL = "https://www.facebook.com/ExamplePage";
    private static String FACEBOOK_GROUP_URL = "https://www.facebook.com/groups/100000000000000";


     final String TAG = FragmentInicio.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuracion, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Configuracion");
        context = getContext();
        btn_info = view.findViewById(R.id.btn_info);
        btn_guardar = view.findViewById(R.id.btn_guardar);
        btn_share = view.findViewById(R.id.btn_share);
        btn_southapp = view.findViewById(R.id.btn_southapp);
        btnCast = view.findViewById(R.id.btn_cast);
        radio_giro_no = view.findViewById(R.id.radio_giro_no);
        radio_giro_si = view.findViewById(R.id.radio_giro_si);
        iv_like = view.findViewById(R.id.iv_like);
        iv_facebook = view.findViewById(R.id.iv_facebook);
        ib_reset = view.findViewById(R.id.ib_reset);

        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAcerca dialog = DialogAcerca.newInstance();
                // The target fragment is the parent, with request code 1.
                dialog.setTargetFragment(getParentFragment(), 1);
                dialog.show(getFragmentManager(), "dialog_acercade");
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text send intent wrapped in a chooser, so the user picks the app that
                // shares the store link.
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=mx.com.aluminati.southapp");
                startActivity(Intent.createChooser(myIntent, "Comparte"));
            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page in the Facebook app when it is installed, otherwise in whatever
                // handles the web URL.
                String facebookUrl = getFacebookPageURL(context, FACEBOOK_PAGE_URL);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
            }
        });

        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String facebookUrl = getFacebookPageURL(context, FACEBOOK_GROUP_URL);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
            }
        });

        ib_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogReset dialog = DialogReset.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("titulo","Aviso");
                bundle.putString("contenido","¿Está seguro que desea reiniciar los valores? la aplicación se cerrará para completar el proceso.");
                dialog.show(getFragmentManager(), "tag_dialog_fragment_reset");
            }
        });

        // Reading the stored settings can throw; the exception is only logged, so the screen still
        // appears with the radios in their layout state.
        try {
            Configuracion configuracion = Sesion.buscar_configuracion(context);
            if(configuracion==null){
                // First run: defaults are saved, and the radios are left as the layout sets them
                // because this branch does not touch them.
                configuracion = new Configuracion(true,true,false,false,"", null);
                Sesion.nueva_configuracion(getContext(), configuracion);
            }
            else {
                // Exactly one of the two rotation radios is checked, matching the stored flag.
                if( configuracion.getBloquear_rotacion() ){
                    radio_giro_si.setChecked(true);
                    radio_giro_no.setChecked(false);
                }
                else{
                    radio_giro_si.setChecked(false);
                    radio_giro_no.setChecked(true);
                }
            }
        }
        catch(Exception e){
            Log.e(TAG, e.toString());
        }

        btn_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar_configuracion();
            }
        });

        btn_southapp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market scheme opens the store app; without an app that handles it,
                    // ActivityNotFoundException falls back to the https store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mx.com.renveren.enserialhd")));
                } catch (ActivityNotFoundException anfe){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mx.com.renveren.enserialhd")));
                }
            }
        });

        btnCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNuevoCast.newInstance().show(getFragmentManager(), "dialog_nuevo_cast");
            }
        });

        return view;
    }

    public String getFacebookPageURL(Context context,String url) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is not installed, which is what sends
            // control to the plain-URL branch.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Log.w("registro","version nueva de fb");
                return "fb://facewebmodal/f?href=" + url;
            } else { //older versions of fb app

                Log.w("registro","version antigua de fb");
                return "fb://page/"+url;

            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.w("registro","no tiene instalada la app de fb");

            return url; //normal web url
        }
    }

    /**
     * Every field except the rotation lock is set to fixed constants here, so saving overwrites
     * whatever else was stored with these values.
     */
    private void guardar_configuracion(){
        Configuracion configuracion = new Configuracion(true,false,false,false,null, null);
        if(radio_giro_si.isChecked()){
            configuracion.setBloquear_rotacion(true);
        }
        else{
            configuracion.setBloquear_rotacion(false);
        }

        // Stored before the toast, so the confirmation appears only after nueva_configuracion
        // returns without throwing.
        Sesion.nueva_configuracion(getContext(), configuracion);
        Toasty.success(getContext(), "Configuración guardada corretamente", Toast.LENGTH_LONG, true).show();
    }
}
