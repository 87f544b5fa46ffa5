/*
 * Loads one episode from the API by the `capitulo_id` argument and shows its title, description,
 * languages, cover and a grid of playable server options. Each option opens one of three player
 * screens. Two cards open the cast-selection dialog if the stored cast points allow it. The
 * `capitulo` field starts null; the server response, which may arrive after the view is built,
 * fills it. Each `onResume` reloads the cast points and redraws the screen from the loaded
 * episode. The static `MainActivity.cast_diponible` flag decides whether the Chromecast card is
 * shown, both on redraw and through `actualizarResumen`.
 */
package mx.com.renveren.southapplite.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mx.com.renveren.southapplite.ActividadListaReproduccion;
import mx.com.renveren.southapplite.ActividadPlayer;
import mx.com.renveren.southapplite.ActividadPlayerAdblock;
import mx.com.renveren.southapplite.Adaptadores.AdaptadorOpcion;
import mx.com.renveren.southapplite.Dialog.DialogSeleccionarCast;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.MainActivity;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.InfoCast;
import mx.com.renveren.southapplite.Model.OpcionServidor;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;

public class FragmentResumen extends Fragment {
    public static final int temporada = 0;
    final String TAG = "FragmentTemp===>";
    ImageView img_portada;
    TextView tv_titulo, tv_descripcion;
    Context context;
    CardView cvVideoCast, cvWebCast;
    ProgressBar progressBar;
    TextView tvNombreCast, tv_idiomas, tv_puntos;
    /**
     * Null until the API call in buscar_datos succeeds; the click handlers and actualiar_vista
     * check it first.
     */
    Capitulo capitulo;
    /**
     * Reloaded from Sesion on every onResume; both cast cards read its point count to decide
     * whether the dialog may open.
     */
    InfoCast infoCast;
    CheckBox check_exoplayer;

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called; replacing the reference would leave the adapter showing the
     * old list.
     */
    List<OpcionServidor> lista_opciones = new ArrayList<>();
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    AdaptadorOpcion adaptadorOpcion;

    ComunicacionFragmento listener;
    LinearLayout ll_noresults;

    public FragmentResumen() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resumen, container, false);
        context = getContext();

        tv_titulo = view.findViewById(R.id.tv_titulo);
        tv_descripcion = view.findViewById(R.id.tv_descripcion);
        img_portada = view.findViewById(R.id.img_capitulo);
        cvVideoCast = view.findViewById(R.id.cv_video_cast);
        progressBar = view.findViewById(R.id.progressBar);
        tvNombreCast = view.findViewById(R.id.tv_nombre_cast);
        tv_idiomas = view.findViewById(R.id.tv_idiomas);
        tv_puntos = view.findViewById(R.id.tv_puntos);
        cvWebCast = view.findViewById(R.id.cv_webcast);
        check_exoplayer = view.findViewById(R.id.check_exoplayer);

        // The Chromecast card stays hidden until actualiar_vista or actualizarResumen finds
        // casting available.
        cvVideoCast.setVisibility(View.GONE);

        cvWebCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens before the episode has loaded.
                if (capitulo == null) return;
                // A positive point balance is required; with no cast info or zero points the user
                // gets a toast asking for more points instead of the dialog.
                if (infoCast != null && infoCast.getPuntos() > 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    //Hace referencia y levanta el dialog
                    DialogSeleccionarCast dialogSeleccionarCast = DialogSeleccionarCast.newInstance();
                    Bundle args = new Bundle();
                    args.putString("titulo", capitulo.getNombre());
                    args.putString("descripcion", capitulo.getDescripcion());
                    args.putString("imagen", capitulo.getPortada_url());
                    args.putString("video_fembed", capitulo.getVideo_fembed());
                    args.putString("video_blogspot", capitulo.getVideo_1());
                    args.putString("video_sendvid", capitulo.getVideo_sendvid());
                    args.putString("video_ingles", capitulo.getVideo_ingles());
                    args.putString("video_espania", capitulo.getVideo_espania());
                    // Only this web-cast path sends the Spain-audio URL and sets webcast to true;
                    // the Chromecast card below sends neither.
                    args.putBoolean("webcast", true);

                    dialogSeleccionarCast.setArguments(args);
                    // The dialog's target is the parent fragment with request code 22, not this
                    // fragment, so whatever the dialog reports back is meant for the parent.
                    dialogSeleccionarCast.setTargetFragment(getParentFragment(), 22);
                    dialogSeleccionarCast.show(getFragmentManager(), "tag_dialog_seleccion_opcion");
                    progressBar.setVisibility(View.GONE);
                } else {
                    Toasty.info(context, "No cuentas con puntos disponibles para transmitir, da click en el botón (+1)", Toasty.LENGTH_LONG).show();
                }

            }
        });


        cvVideoCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    if (infoCast != null) {
                        if (capitulo != null && infoCast.getPuntos() > 0) {
                            DialogSeleccionarCast dialogSeleccionarCast = DialogSeleccionarCast.newInstance();
                            Bundle args = new Bundle();
                            args.putString("titulo", capitulo.getNombre());
                            args.putString("descripcion", capitulo.getDescripcion());
                            args.putString("imagen", capitulo.getPortada_url());
                            args.putString("video_fembed", capitulo.getVideo_fembed());
                            args.putString("video_blogspot", capitulo.getVideo_1());
                            args.putString("video_sendvid", capitulo.getVideo_sendvid());
                            args.putString("video_ingles", capitulo.getVideo_ingles());
                            dialogSeleccionarCast.setArguments(args);
                            dialogSeleccionarCast.setTargetFragment(getParentFragment(), 22);
                            dialogSeleccionarCast.show(getFragmentManager(), "tag_dialog_seleccion_opcion");
                        }
                    } else {
                        Toasty.warning(context, "No tienes puntos suficientes para transmitir al chromecast", Toasty.LENGTH_LONG, true).show();
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Bundle.getInt returns 0 for a missing key, so the arguments must exist, and a zero or
        // absent id means no load is started.
        if (getArguments().getInt("capitulo_id")!=0){
            buscar_datos(getArguments().getInt("capitulo_id"));
        }

        //configuracion del GridLayoutManager y el adaptador
        gridLayoutManager = new GridLayoutManager(context, 2);
        adaptadorOpcion = new AdaptadorOpcion(context, lista_opciones,
                new AdaptadorOpcion.OnItemClickListener() {
                    @Override
                    public void onItemClicked(final int position) {
                        //Abre el reproductor que corresponde a la opcion seleccionada
                        OpcionServidor opcionServidor = lista_opciones.get(position);
                        Intent intent = new Intent(context, ActividadListaReproduccion.class);
                        List<Capitulo> lista_capitulos = new ArrayList<>();
                        // The local named capitulo shadows the field, hence the explicit
                        // FragmentResumen.this; the copy zeroes the three ids and passes the cover
                        // URL for two parameters.
                        Capitulo capitulo = new Capitulo(0, 0, 0,
                                FragmentResumen.this.capitulo.getNombre(),
                                FragmentResumen.this.capitulo.getDescripcion(),
                                FragmentResumen.this.capitulo.getVideo(),
                                FragmentResumen.this.capitulo.getVideo_1(),
                                FragmentResumen.this.capitulo.getVideo_2(),
                                FragmentResumen.this.capitulo.getVideo_ingles(),
                                FragmentResumen.this.capitulo.getVideo_espania(),
                                FragmentResumen.this.capitulo.getVideo_sendvid(),
                                FragmentResumen.this.capitulo.getVideo_fembed(),
                                FragmentResumen.this.capitulo.getPortada_url(),
                                FragmentResumen.this.capitulo.getPortada_url(),
                                false);
                        lista_capitulos.add(capitulo);
                        // The list travels as a Serializable extra, so each Capitulo in it must be
                        // serializable as well.
                        intent.putExtra("lista_capitulos", (Serializable) lista_capitulos);
                        // Three outcomes: a cast-capable option whose URL contains "blogger", with
                        // the checkbox ticked, opens the playlist screen; any other cast-capable
                        // option opens the ad-block player with ExoPlayer enabled; the rest open
                        // the web player.
                        if (lista_opciones.get(position).isPermite_chromecast()) {
                            if (check_exoplayer.isChecked() && lista_opciones.get(position).getVideo().contains("blogger")){
                                intent.putExtra("video", opcionServidor.getVideo());
                                intent.putExtra("opcion", lista_opciones.get(position).getId());
                                context.startActivity(intent);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                Intent i = new Intent(context, ActividadPlayerAdblock.class);
                                i.putExtra("video", opcionServidor.getVideo());
                                i.putExtra("identificador", opcionServidor.getId());
                                i.putExtra("usarExoplayer", true);
                                i.putExtra("capitulo", capitulo);
                                // Started from the activity with REPRODUCTOR_SCREEN, so the host
                                // activity's onActivityResult receives the result, not this
                                // fragment.
                                Objects.requireNonNull(getActivity()).startActivityForResult(i, MainActivity.REPRODUCTOR_SCREEN);
                            }
                        } else {
                            Log.d("FragmentTemp===>", "====>reproductor web ActividadPlayer");
                            Intent i = new Intent(context, ActividadPlayer.class);
                            i.putExtra("video", opcionServidor.getVideo());
                            i.putExtra("identificador", opcionServidor.getId());
                            Objects.requireNonNull(getActivity()).startActivityForResult(i, MainActivity.REPRODUCTOR_SCREEN);
                        }
                    }
                });

        recyclerView = view.findViewById(R.id.recycler_opcion);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adaptadorOpcion);
        return view;
    }

    /**
     * Asynchronous fetch of one episode; on success the episode is stored and the view redrawn; on
     * error the server message is logged and shown as a toast.
     */
    private void buscar_datos(int capituloId) {
        ApiManager.getInstance(getContext())
                .capitulo()
                .resumen(capituloId)
                .enqueue(new MyCallBack<ResponseObject<Capitulo>, Capitulo>() {
                    @Override
                    protected void onError(ErrorResponse errorResponse) {
                        Log.e(TAG, errorResponse.getMensaje());
                        Toasty.error(context, errorResponse.getMensaje(), Toasty.LENGTH_LONG, true).show();
                    }

                    @Override
                    protected void onSuccess(Capitulo capitulo, String message) {
                        // A failure during redraw, such as a null string in the episode, is logged
                        // here rather than thrown out of the network callback.
                        try {
                            FragmentResumen.this.capitulo = capitulo;
                            actualiar_vista();
                        } catch (Exception e) {
                            Log.e(TAG, "Error: " + e.getMessage());
                        }
                    }

                    @Override
                    protected void onFinal() {
                    }
                });
    }

    /**
     * Redraws every view from the capitulo field; it returns early while that is null and can run
     * again, from onResume, without duplicating options.
     */
    private void actualiar_vista() {
        Log.d(TAG, "===>actualiar_vista");
        if (capitulo == null) {
            return;
        }
        tv_titulo.setText(capitulo.getNombre());

        // getDescripcion, getVideo_ingles and getVideo_espania must not return null here, because
        // isEmpty is called on them directly.
        String descripcion = !capitulo.getDescripcion().isEmpty() ? capitulo.getDescripcion() : "";
        tv_descripcion.setText(descripcion);

        // Example: English URL set and Spain URL empty yields "Idiomas disponibles: Latino ,
        // Ingles".
        String idiomas = "Idiomas disponibles: " + "Latino ";
        if (!capitulo.getVideo_ingles().isEmpty()) {
            idiomas = idiomas + ", " + "Ingles";
        }
        if (!capitulo.getVideo_espania().isEmpty()) {
            idiomas = idiomas + ", " + "Castellano.";
        }
        tv_idiomas.setText(idiomas);

        tv_puntos.setVisibility(View.VISIBLE);

        String portadaUrl = capitulo.getPortada_url();

        // Shows a half-size thumbnail first and falls back to the warning drawable if the cover
        // URL fails to load.
        Glide.with(context).load(portadaUrl)
                .thumbnail(.5f)
                .error(Glide.with(context).load(R.drawable.icon_warning))
                .into(img_portada);

        // Cleared first so repeated redraws replace the options instead of appending to them.
        lista_opciones.clear();
        // A non-empty server list is used as is; otherwise up to six options are built, one for
        // each non-empty video URL, keeping their fixed ids 1 to 6 even when some are skipped.
        if (capitulo.getLista_opciones() != null && !capitulo.getLista_opciones().isEmpty()) {
            Log.d(TAG, "=====> el API si trae lista de opciones");
            lista_opciones.addAll(capitulo.getLista_opciones());
            Log.d(TAG, "length " + lista_opciones.size());
        } else {
            if (capitulo.getVideo_1() != null && !capitulo.getVideo_1().isEmpty()) {
                lista_opciones.add(new OpcionServidor(1, "Opcion 1", "Baja calidad (rapido)", "", capitulo.getVideo_1(), R.drawable.icon_video_blogspot, null, true));
            }

            if (capitulo.getVideo_sendvid() != null && !capitulo.getVideo_sendvid().isEmpty()) {
                lista_opciones.add(new OpcionServidor(2, "Opcion 2", "Latino HD (lento)", "", capitulo.getVideo_sendvid(), R.drawable.icon_video_sendvid, null, false));
            }
            if (capitulo.getVideo() != null && !capitulo.getVideo().isEmpty()) {
                lista_opciones.add(new OpcionServidor(3, "Opcion 3", "Latino Servidor Mega", "", capitulo.getVideo(), R.drawable.icon_mega, null, false));
            }
            if (capitulo.getVideo_fembed() != null && !capitulo.getVideo_fembed().isEmpty()) {
                lista_opciones.add(new OpcionServidor(4, "Opcion 4", "HD experimental", "", capitulo.getVideo_fembed(), R.drawable.icon_video_experimental, null, false));
            }
            if (capitulo.getVideo_ingles() != null && !capitulo.getVideo_ingles().isEmpty()) {
                lista_opciones.add(new OpcionServidor(5, "Opcion Ingles", "Baja calidad", "", capitulo.getVideo_ingles(), R.drawable.icon_usa, null, true));
            }
            if (capitulo.getVideo_espania() != null && !capitulo.getVideo_espania().isEmpty()) {
                lista_opciones.add(new OpcionServidor(6, "Opcion Castellano", "Servidor Drive", "", capitulo.getVideo_espania(), R.drawable.icon_espania, null, false));
            }
        }
        // Must follow the refill so the grid shows the new contents of the shared list.
        adaptadorOpcion.notifyDataSetChanged();


        if (MainActivity.cast_diponible) {
            Log.d(TAG, "=====>video_1");
            Log.d(TAG, "Bool: " + MainActivity.cast_diponible);
            cvVideoCast.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "El cast no esta disponible");
            cvVideoCast.setVisibility(View.GONE);
        }


    }

    /**
     * The host activity must implement ComunicacionFragmento; otherwise the failed cast is turned
     * into an Error that stops the attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ComunicacionFragmento) context;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Error("Debes implementar la interfaz ComunicacionFragmento");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached activity; onResume checks for null before
        // using it.
        listener = null;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "===>onResume");

        // Resets the progress indicator on every return to this screen.
        progressBar.setVisibility(View.GONE);

        //Busca informacion para el chromecast
        infoCast = Sesion.buscarInformacionCast(context);
        if (infoCast != null) {
            tvNombreCast.setText("Transmitir al Chromecast \n puntos disponibles: " + " " + infoCast.getPuntos());
            tv_puntos.setText("Puntos disponibles: " + infoCast.getPuntos());
            if (listener != null) {
                listener.actualizarBannerCast();
            }
        }
        // Redraws after returning from a player or dialog once the episode has loaded; before that
        // the pending API call does the first draw.
        if (capitulo != null) {
            actualiar_vista();
        }
        super.onResume();
    }

    /**
     * Lets outside code re-apply the cast flag; the null check covers calls made before
     * onCreateView has found the card.
     */
    public void actualizarResumen() {
        if (cvVideoCast != null) {
            if (MainActivity.cast_diponible) {
                cvVideoCast.setVisibility(View.VISIBLE);
            } else {
                cvVideoCast.setVisibility(View.GONE);
            }
        }
    }
}
