/*
 * Builds a dialog that lists up to five video source cards for one episode and passes the chosen
 * source to a player or casting target. onCreateDialog reads every value from the fragment
 * arguments into fields and shows a card only when its URL is non-empty. It then wires each card's
 * click handler to read those fields. When the "webcast" argument is true, a tap sends an
 * ACTION_VIEW video intent to one fixed external package, falls back to that package's store page,
 * and deducts one point through actualizarPuntos. Otherwise a tap starts ActividadCast or
 * ActivityCastDirect with the same extras, and onStart later picks a rounded background that
 * matches the night-mode setting.
 */
package mx.com.renveren.southapplite.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import mx.com.renveren.southapplite.ActividadCast;
import mx.com.renveren.southapplite.ActivityCastDirect;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.InfoCast;
import mx.com.renveren.southapplite.R;

public class DialogSeleccionarCast extends DialogFragment {
    String TAG = "==>DialogSeleccionOpcion";
    /**
     * Copied from the "webcast" argument; it selects the external-app route in the click handlers
     * and also decides whether the sendvid and espania cards can appear at all.
     */
    boolean desdeWebCast = false;
    public static final int CODIGO_REQUEST_SINGLE = 1;

    //CARDS DE OPCIONES
    CardView cv_fembed, cv_blogspot, cv_sendvid, cv_ingles, cv_espania;
    TextView tvTitulo, tvDescripcion;
    ImageView ivPortada;
    Context context;
    ScrollView scrollPrincipal;

    /**
     * Filled only from the fragment arguments in onCreateDialog; the click handlers read these
     * fields later, when a card is tapped.
     */
    String titulo, descripcion, imagen, video_fembed, video_blogspot, video_sendvid, video_ingles, video_espania;
    /**
     * Returns a bare fragment; the keys read in onCreateDialog ("video_fembed", "titulo",
     * "webcast" and the rest) have to be supplied by the caller through setArguments.
     */
    public static DialogSeleccionarCast newInstance() {
        Bundle bundle = new Bundle();
        DialogSeleccionarCast dialogFragment = new DialogSeleccionarCast();
        return dialogFragment;
    }


    @SuppressLint("ResourceType")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_seleccion);

        // All views are looked up in the dialog's own content, because a fragment built through
        // onCreateDialog has no separate fragment view to search.
        context = getContext();
        scrollPrincipal = dialog.findViewById(R.id.scroll_principal);
        cv_fembed = dialog.findViewById(R.id.cv_video_fembed);
        cv_blogspot = dialog.findViewById(R.id.cv_video_blogspot);
        cv_sendvid = dialog.findViewById(R.id.cv_video_sendvid);
        cv_ingles = dialog.findViewById(R.id.cv_video_ingles);
        ivPortada = dialog.findViewById(R.id.iv_portada);
        tvTitulo = dialog.findViewById(R.id.tv_titulo);
        tvDescripcion = dialog.findViewById(R.id.tv_descripcion);
        cv_espania = dialog.findViewById(R.id.cv_video_espania);

        // A failing argument read aborts the rest of this block and is only printed: fields read
        // before the failure keep their values, later ones stay null, and the listeners below are
        // still attached.
        try {
            video_fembed  = getArguments().getString("video_fembed");
            cv_fembed.setVisibility( video_fembed != null  &&  !video_fembed.isEmpty() ? View.VISIBLE : View.GONE );

            video_blogspot  = getArguments().getString("video_blogspot");
            cv_blogspot.setVisibility( video_blogspot != null  &&  !video_blogspot.isEmpty() ? View.VISIBLE : View.GONE );

            video_sendvid  = getArguments().getString("video_sendvid");
            cv_sendvid.setVisibility( video_sendvid != null  &&  !video_sendvid.isEmpty() ? View.VISIBLE : View.GONE );

            video_ingles  = getArguments().getString("video_ingles");
            cv_ingles.setVisibility( video_ingles != null  &&  !video_ingles.isEmpty() ? View.VISIBLE : View.GONE );


            video_espania  = getArguments().getString("video_espania");
            cv_espania.setVisibility( video_espania != null  &&  !video_espania.isEmpty() ? View.VISIBLE : View.GONE );

            titulo  = getArguments().getString("titulo");
            descripcion  = getArguments().getString("descripcion");
            imagen  = getArguments().getString("imagen");

            desdeWebCast = getArguments().getBoolean("webcast", false);

            // With webcast off, sendvid and espania are hidden even when they carry a URL; a GONE
            // card receives no taps, so the espania handler only runs in webcast mode and needs no
            // branch of its own.
            if(desdeWebCast == false){
                cv_espania.setVisibility(View.GONE);
                cv_sendvid.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        cv_fembed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only logs an integer argument that no handler uses; it reads 0 when the key is
                // absent.
                Log.d(TAG, "CLICK en boton: "+getArguments().getInt("video_1",0) );
                try {
                    if(desdeWebCast) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(video_fembed), "video/*");
                        intent.setPackage("com.instantbits.cast.webvideo");
                        intent.putExtra("title", titulo);
                        intent.putExtra("poster", imagen);

                        // actualizarPuntos runs before startActivity, so the point is already
                        // deducted when the launch throws ActivityNotFoundException and control
                        // moves to the store page; dismiss is reached only after a successful
                        // launch, so the dialog stays open after the store fallback.
                        try {
                            actualizarPuntos();
                            getActivity().startActivity(intent);
                            dismiss();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                            startActivity(intent2);
                        }
                    }else{
                        boolean usarCastActivity = false;

                        // Estos servidores se abren con ActividadCast; el resto con ActivityCastDirect
                        if(video_fembed .contains("embedsito") ||
                                video_fembed.contains("pelisplus"))
                            usarCastActivity = true;

                        Intent i = new Intent(getContext(), usarCastActivity ? ActividadCast.class : ActivityCastDirect.class );
                        i.putExtra("video_1", video_fembed );
                        i.putExtra("titulo", titulo);
                        i.putExtra("descripcion", descripcion);
                        i.putExtra("imagen", imagen);
                        getContext().startActivity(i);
                        dismiss();
                    }

                } catch (Exception e) {
                    // Any failure in this handler, including a null video_fembed reaching
                    // contains, is printed, and the dialog stays open.
                    e.printStackTrace();
                }
            }
        });

        cv_blogspot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stays empty if no quoted piece of an iframe contains "https", and in that case
                // Uri.parse("") is what gets sent.
                String video = "";
                if(desdeWebCast) {
                    // Si es un iframe, se toma el primer atributo que contenga una URL https
                    if (video_blogspot.contains("iframe")) {

                        String[] lineas = video_blogspot.split("\"");

                        for (int i = 0; i < lineas.length; i++) {
                            Log.d(TAG, ":===>i: " + i);
                            if (lineas[i].contains("https")) {
                                video = lineas[i];
                                break;
                            }
                        }
                    }else{
                        video = video_blogspot;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(video), "video/*");
                    intent.setPackage("com.instantbits.cast.webvideo");
                    intent.putExtra("title", titulo);
                    intent.putExtra("poster", imagen);

                    // Uses the same launch-or-store fallback as the first card: the point is
                    // deducted first, and only a successful start dismisses the dialog.
                    try {
                        actualizarPuntos();
                        getContext().startActivity(intent);
                        dismiss();
                    } catch (ActivityNotFoundException e) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                        startActivity(intent2);
                    }
                }else{
                    // Outside webcast mode the raw argument value, iframe markup included, is
                    // passed unchanged as "video_1".
                    Intent i = new Intent(getContext(), ActivityCastDirect.class );
                    i.putExtra("video_1", video_blogspot );
                    i.putExtra("titulo", titulo);
                    i.putExtra("descripcion", descripcion);
                    i.putExtra("imagen", imagen);
                    getContext().startActivity(i);
                    dismiss();
                }
            }
        });

        cv_sendvid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String video = "";
                if(desdeWebCast) {
                    // Uses the same quote-split extraction as the blogspot card; the log inside
                    // the loop prints the whole argument, not the extracted URL.
                    if (video_sendvid.contains("iframe")) {

                        String[] lineas = video_sendvid.split("\"");

                        for (int i = 0; i < lineas.length; i++) {
                            Log.d(TAG, ":===>i: " + i);
                            if (lineas[i].contains("https")) {
                                video = lineas[i];
                                Log.d(TAG,"video: "+video_sendvid);
                                break;
                            }
                        }
                    }else{
                        video = video_sendvid;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(video), "video/*");
                    intent.setPackage("com.instantbits.cast.webvideo");
                    intent.putExtra("title", titulo);
                    intent.putExtra("poster", imagen);

                    try {
                        actualizarPuntos();
                        getContext().startActivity(intent);
                        dismiss();
                    } catch (ActivityNotFoundException e) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                        startActivity(intent2);
                    }
                }else{
                    Intent i = new Intent(getContext(), ActivityCastDirect.class );
                    i.putExtra("video_1", video_sendvid );
                    i.putExtra("titulo", titulo);
                    i.putExtra("descripcion", descripcion);
                    i.putExtra("imagen", imagen);
                    getContext().startActivity(i);
                    dismiss();
                }
            }
        });

        cv_ingles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String video = "";
                if(desdeWebCast) {
                    // Extracts and launches exactly as the sendvid card does; this card can stay
                    // visible in both modes when its URL is set.
                    if (video_ingles.contains("iframe")) {

                        String[] lineas = video_ingles.split("\"");

                        for (int i = 0; i < lineas.length; i++) {
                            Log.d(TAG, ":===>i: " + i);
                            if (lineas[i].contains("https")) {
                                video = lineas[i];
                                break;
                            }
                        }
                    }else{
                        video = video_ingles;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(video), "video/*");
                    intent.setPackage("com.instantbits.cast.webvideo");
                    intent.putExtra("title", titulo);
                    intent.putExtra("poster", imagen);

                    try {
                        actualizarPuntos();
                        getContext().startActivity(intent);
                        dismiss();
                    } catch (ActivityNotFoundException e) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                        startActivity(intent2);
                    }
                }else{
                    Intent i = new Intent(getContext(), ActivityCastDirect.class );
                    i.putExtra("video_1", video_ingles );
                    i.putExtra("titulo", titulo);
                    i.putExtra("descripcion", descripcion);
                    i.putExtra("imagen", imagen);
                    getContext().startActivity(i);
                    dismiss();
                }
            }
        });

        cv_espania.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Returns without launching when no espania URL was read, so contains below is
                // never called on null.
                if(video_espania == null){
                    return;
                }

                String video = "";

                if (video_espania.contains("iframe")) {

                    String[] lineas = video_espania.split("\"");

                    for (int i = 0; i < lineas.length; i++) {
                        Log.d(TAG, ":===>i: " + i);
                        if (lineas[i].contains("https")) {
                            video = lineas[i];
                            Log.d(TAG,"video: "+video_espania);
                            break;
                        }
                    }
                }else{
                    video = video_espania;
                }

                // Always takes the external-app route; this card has no in-app player branch.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(video), "video/*");
                intent.setPackage("com.instantbits.cast.webvideo");
                intent.putExtra("title", titulo);
                intent.putExtra("poster", imagen);

                try {
                    actualizarPuntos();
                    getActivity().startActivity(intent);
                    dismiss();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                    startActivity(intent2);
                }
            }
        });

        // An absent title leaves whatever text the layout defines, while an absent description
        // hides its view entirely.
        if(titulo != null && !titulo.isEmpty()){
            tvTitulo.setText(titulo);
        }

        if(descripcion != null && !descripcion.isEmpty()){
            tvDescripcion.setText(descripcion);
        }else{
            tvDescripcion.setVisibility(View.GONE);
        }

        //TAG DE IMAGEN
        if (imagen != null && !imagen.isEmpty()) {

            // Glide first shows a half-size thumbnail of the same URL and then the full image; on
            // a load error it shows the icon_warning drawable instead.
            Glide.with(context)
                    .load(imagen)
                    .thumbnail(0.5f)
                    .error(
                            Glide
                                    .with(context)
                                    .load(R.drawable.icon_warning) //NO-IMAGEN
                    ).into(ivPortada);
        } else {
            ivPortada.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Lowers the stored point count by one and saves it back through Sesion, clamping at zero: 3
     * becomes 2, while 0 would become -1 and is stored as 0. When no InfoCast is stored, nothing
     * changes.
     */
    private void actualizarPuntos(){
        InfoCast informacion = Sesion.buscarInformacionCast(getContext());
        if(informacion != null) {
            Integer puntos = informacion.getPuntos() - 1;
            informacion.setPuntos(puntos < 0 ? 0 : puntos );
            Sesion.nuevaInfoCast(getContext(), informacion);
        }
    }

    /**
     * Makes the window background transparent so only the rounded drawable on the scroll view
     * shows; scrollPrincipal is already set, because DialogFragment calls onCreateDialog before
     * onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Masks the night-mode bits out of uiMode; only UI_MODE_NIGHT_YES gets the dark drawable,
        // while the "no" and undefined cases and devices below API 23 get the light one.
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
