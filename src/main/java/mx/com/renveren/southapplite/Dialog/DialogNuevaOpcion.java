/*
 * Shows a dialog for one episode, passed in as the serialized "capitulo" argument, with its title,
 * description, cover image and a two-column grid of video server options. onCreateDialog binds the
 * views and wires the two cast cards and the grid click handler. It then reads the episode and
 * calls actualiar_vista, which refills the shared lista_opciones list that both the adapter and
 * the click handler read. Picking an option copies the episode into a one-item list and starts one
 * of three activities, chosen by the option and the ExoPlayer checkbox. onStart then makes the
 * window transparent and picks a rounded light or dark background that follows the night mode.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.ActividadListaReproduccion;
import mx.com.renveren.southapplite.ActividadPlayer;
import mx.com.renveren.southapplite.ActividadPlayerAdblock;
import mx.com.renveren.southapplite.Adaptadores.AdaptadorOpcion;
import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.MainActivity;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.InfoCast;
import mx.com.renveren.southapplite.Model.OpcionServidor;
import mx.com.renveren.southapplite.R;

public class DialogNuevaOpcion extends DialogFragment {

    public static final int CODIGO_REQUEST_SINGLE = 1;

    CardView cvVideoCast, cvWebCast;
    /**
     * Set at the start of onCreateDialog, before any listener or Glide call can use it.
     */
    Context context;

    String TAG = "==>DialogSeleccionOpcion";

    ImageView ivPortada;
    TextView tvNombreCast, tv_puntos, tvTitulo, tvDescripcion;
    CheckBox check_exoplayer;

    ScrollView scrollPrincipal;

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    AdaptadorOpcion adaptadorOpcion;

    /**
     * Assigned from the arguments only after the listeners are registered; the listeners read it
     * at click time, when it is already set.
     */
    Capitulo capitulo;

    InfoCast infoCast;

    /**
     * The same list instance is handed to AdaptadorOpcion, so it is cleared and refilled in place
     * and never replaced; a new list would leave the adapter showing the old one.
     */
    List<OpcionServidor> lista_opciones = new ArrayList<>();

    public static DialogNuevaOpcion newInstance() {
        return new DialogNuevaOpcion();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requestFeature must run before setContentView, because the window rejects feature
        // requests once content has been added.
        Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_nueva_opcion);

        context = getContext();

        scrollPrincipal = dialog.findViewById(R.id.scroll_principal);

        // Local lookup that both cast-card listeners capture, so the point count they check is the
        // one read when the dialog was built, not at click time.
        InfoCast infoCast = Sesion.buscarInformacionCast(context);

        tvTitulo = dialog.findViewById(R.id.tv_titulo);
        tvDescripcion = dialog.findViewById(R.id.tv_descripcion);
        ivPortada = dialog.findViewById(R.id.iv_portada);
        cvVideoCast = dialog.findViewById(R.id.cv_video_cast);
        tvNombreCast = dialog.findViewById(R.id.tv_nombre_cast);
        tv_puntos = dialog.findViewById(R.id.tv_puntos);
        cvWebCast = dialog.findViewById(R.id.cv_webcast);
        check_exoplayer = dialog.findViewById(R.id.check_exoplayer);

        // Hidden by default; actualiar_vista makes it visible only when
        // MainActivity.cast_diponible is true.
        cvVideoCast.setVisibility(View.GONE);

        cvWebCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web cast needs at least one point; no cast info, zero or negative shows the toast
                // and opens nothing.
                if(infoCast != null && infoCast.getPuntos() > 0){
                    DialogSeleccionarCast dialogSeleccionarCast = DialogSeleccionarCast.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("titulo", capitulo.getNombre());
                    bundle.putString("descripcion", capitulo.getDescripcion());
                    bundle.putString("imagen", capitulo.getPortada_url());

                    bundle.putString("video_fembed", capitulo.getVideo_fembed());
                    bundle.putString("video_blogspot", capitulo.getVideo_1());
                    bundle.putString("video_sendvid", capitulo.getVideo_sendvid());
                    bundle.putString("video_ingles", capitulo.getVideo_ingles());
                    bundle.putString("video_espania", capitulo.getVideo_espania());
                    // Only this web-cast path adds the Spanish video and the webcast flag; the
                    // video-cast path below sends the same other keys without these two.
                    bundle.putBoolean("webcast", true);
                    dialogSeleccionarCast.setArguments(bundle);

                    // The cast picker reports back to the parent fragment with request code 22,
                    // not to this dialog.
                    dialogSeleccionarCast.setTargetFragment(getParentFragment(), 22);
                    dialogSeleccionarCast.show(getFragmentManager(), "tag_dialog_seleccion_opcion");
                }else{
                    Toasty.info(context, "No cuentas con puntos disponibles para transmitir, da click en el botón (+1)", Toast.LENGTH_LONG).show();
                }
            }
        });

        cvVideoCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Missing cast info shows the warning, while a missing episode or a point
                    // count of zero or less does nothing; any exception is printed and swallowed.
                    if(infoCast != null){
                        if(capitulo != null) {
                            if(infoCast.getPuntos() > 0){
                                DialogSeleccionarCast dialogSeleccionarCast = DialogSeleccionarCast.newInstance();
                                Bundle bundle = new Bundle();
                                bundle.putString("titulo", capitulo.getNombre());
                                bundle.putString("descripcion", capitulo.getDescripcion());
                                bundle.putString("imagen", capitulo.getPortada_url());

                                bundle.putString("video_fembed", capitulo.getVideo_fembed());
                                bundle.putString("video_blogspot", capitulo.getVideo_1());
                                bundle.putString("video_sendvid", capitulo.getVideo_sendvid());
                                bundle.putString("video_ingles", capitulo.getVideo_ingles());
                                dialogSeleccionarCast.setArguments(bundle);

                                dialogSeleccionarCast.setTargetFragment(getParentFragment(), 22);
                                dialogSeleccionarCast.show(getFragmentManager(), "tag_dialog_seleccion_opcion");
                            }
                        }
                    }else{
                        Toasty.warning(context, "No tienes puntos suficientes para transmitir al chromecast", Toast.LENGTH_LONG, true).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Read before actualiar_vista, which needs it; getArguments() must be non-null here, so
        // callers have to set arguments before showing the dialog.
        capitulo = (Capitulo) getArguments().getSerializable("capitulo");

        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(context, 2);
        adaptadorOpcion = new AdaptadorOpcion(context, lista_opciones, new AdaptadorOpcion.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                OpcionServidor opcionServidor = lista_opciones.get(position);

                Intent intent = new Intent(context, ActividadListaReproduccion.class);

                // Copy of the episode with its first three arguments set to 0 and the cover URL
                // passed twice; it is the only entry in the list sent to the playlist activity and
                // also the "capitulo" extra for the adblock player.
                Capitulo capitulo_nuevo = new Capitulo(0, 0, 0,
                        capitulo.getNombre(),
                        capitulo.getDescripcion(),
                        capitulo.getVideo(),
                        capitulo.getVideo_1(),
                        capitulo.getVideo_2(),
                        capitulo.getVideo_ingles(),
                        capitulo.getVideo_espania(),
                        capitulo.getVideo_sendvid(),
                        capitulo.getVideo_fembed(),
                        capitulo.getPortada_url(),
                        capitulo.getPortada_url(),
                        false);
                List<Capitulo> lista_capitulos = new ArrayList<>();
                lista_capitulos.add(capitulo_nuevo);
                intent.putExtra("lista_capitulos", (Serializable) lista_capitulos);
                // A cast-capable option goes to the playlist activity only when the box is ticked
                // and its id equals OPCION_VIDEO_BLOGSPOT or OPCION_VIDEO_INGLES. Every other
                // cast-capable option goes to ActividadPlayerAdblock with usarExoplayer true,
                // ticked or not. An option that is not cast-capable goes to ActividadPlayer with
                // just the video and its id.
                if(lista_opciones.get(position).isPermite_chromecast()) {
                    if (check_exoplayer.isChecked()) {
                        if(lista_opciones.get(position).getId() == Constantes.OPCION_VIDEO_BLOGSPOT || lista_opciones.get(position).getId() == Constantes.OPCION_VIDEO_INGLES){
                            Toast.makeText(getContext(), "Opcion: " + lista_opciones.get(position).getId(), Toast.LENGTH_LONG).show();
                            intent.putExtra("video", opcionServidor.getVideo());
                            intent.putExtra("opcion", lista_opciones.get(position).getId());
                            // Started without a result, unlike the player branches, which use
                            // MainActivity.REPRODUCTOR_SCREEN as the request code.
                            startActivity(intent);
                        }else{
                            Intent intent2 = new Intent(context, ActividadPlayerAdblock.class);
                            intent2.putExtra("video", opcionServidor.getVideo());
                            intent2.putExtra("identificador", opcionServidor.getId());
                            intent2.putExtra("usarExoplayer", true);
                            intent2.putExtra("capitulo", capitulo_nuevo);
                            startActivityForResult(intent2, MainActivity.REPRODUCTOR_SCREEN);
                        }

                    } else {
                        Intent intent2 = new Intent(context, ActividadPlayerAdblock.class);
                        intent2.putExtra("video", opcionServidor.getVideo());
                        intent2.putExtra("identificador", opcionServidor.getId());
                        intent2.putExtra("usarExoplayer", true);
                        intent2.putExtra("capitulo", capitulo_nuevo);
                        startActivityForResult(intent2, MainActivity.REPRODUCTOR_SCREEN);
                    }
                }else{
                    Intent intent2 = new Intent(context, ActividadPlayer.class);
                    intent2.putExtra("video", opcionServidor.getVideo());
                    intent2.putExtra("identificador", opcionServidor.getId());
                    startActivityForResult(intent2, MainActivity.REPRODUCTOR_SCREEN);
                }
            }
        });

        recyclerView = dialog.findViewById(R.id.recycler_opcion);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is attached while the list is still empty; actualiar_vista fills it and then
        // notifies the adapter.
        recyclerView.setAdapter(adaptadorOpcion);

        actualiar_vista();
        return dialog;
    }

    /**
     * Fills the header, cover and option list from capitulo, and returns without touching the
     * views when no episode was passed.
     */
    private void actualiar_vista(){
        Log.d(TAG, "===>actualiar_vista");
        if(capitulo == null)
            return;


        tvTitulo.setText(capitulo.getNombre());
        tvDescripcion.setText(!capitulo.getDescripcion().isEmpty() ? capitulo.getDescripcion() : "");

        boolean usar_ingles = !capitulo.getVideo_ingles().isEmpty();
        boolean usar_espania = !capitulo.getVideo_espania().isEmpty();

        String portada = capitulo.getPortada_url();

        // thumbnail(0.5f) shows a half-size load of the same image first; if the cover fails, the
        // warning icon is loaded instead.
        Glide.with(context)
                .load(portada)
                .thumbnail(0.5f)
                .error(Glide.with(context)
                        .load(R.drawable.icon_warning))
                .into(ivPortada);

        // Cleared first so that a repeated call does not append duplicate options.
        lista_opciones.clear();

        // A non-empty option list from the API is used as it stands; only when it is null or empty
        // are options built from the episode's URL fields.
        if(capitulo.getLista_opciones() != null && !capitulo.getLista_opciones().isEmpty()){
            //Inicia validacion de lista de opciones del api
            Log.d(TAG, "=====> el API si trae lista de opciones");

            lista_opciones.addAll(capitulo.getLista_opciones());
            Log.d(TAG, "length " + lista_opciones.size());
            //Finaliza validacion de lista de opciones del API
        }else{

            // Each non-null, non-empty URL adds one option with a fixed id from 1 to 6 in this
            // order; for example, an episode with only video_1 and video_ingles yields two cards,
            // ids 1 then 5.
            if(capitulo.getVideo_1() != null && !capitulo.getVideo_1().isEmpty())
                lista_opciones.add(new OpcionServidor(1, "Opcion 1", "Baja calidad (rapido)", "",
                        capitulo.getVideo_1(), R.drawable.icon_video_blogspot, null, true));

            if(capitulo.getVideo_sendvid() != null && !capitulo.getVideo_sendvid().isEmpty())
                lista_opciones.add(new OpcionServidor(2, "Opcion 2", "Latino HD (lento)", "",
                        capitulo.getVideo_sendvid(), R.drawable.icon_video_sendvid, null, false));

            if(capitulo.getVideo() != null && !capitulo.getVideo().isEmpty())
                lista_opciones.add(new OpcionServidor(3, "Opcion 3", "Latino Servidor Mega", "",
                        capitulo.getVideo(), R.drawable.icon_mega, null, false));

            if(capitulo.getVideo_fembed() != null && !capitulo.getVideo_fembed().isEmpty())
                lista_opciones.add(new OpcionServidor(4, "Opcion 4", "HD experimental", "",
                        capitulo.getVideo_fembed(), R.drawable.icon_video_experimental, null, false));

            if(capitulo.getVideo_ingles() != null && !capitulo.getVideo_ingles().isEmpty())
                lista_opciones.add(new OpcionServidor(5, "Opcion Ingles", "Baja calidad", "",
                        capitulo.getVideo_ingles(), R.drawable.icon_usa, null, true));

            if(capitulo.getVideo_espania() != null && !capitulo.getVideo_espania().isEmpty())
                lista_opciones.add(new OpcionServidor(6, "Opcion Castellano", "Servidor Drive", "",
                        capitulo.getVideo_espania(), R.drawable.icon_espania, null, false));
        }

        // Needed because the adapter holds this same list and does not see in-place changes until
        // notified.
        adaptadorOpcion.notifyDataSetChanged();

        // Reads the static flag at the moment of the call; a later change is not reflected until
        // the view is updated again.
        if(MainActivity.cast_diponible) {
            Log.d(TAG, "=====>video_1");
            Log.d(TAG, "Bool: " + MainActivity.cast_diponible);
            cvVideoCast.setVisibility(View.VISIBLE);
        }else{
            Log.d(TAG, "El cast no esta disponible");
            cvVideoCast.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window lets only the rounded background of the scroll view show.
        Dialog dialog = getDialog();
        if(dialog != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Night mode is checked only from API 23 on, and older versions always get the white
        // background. A uiMode value outside the three cases leaves the background unchanged.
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
}
