/*
 * Shows a paged, pull-to-refresh list of comments fetched from the API, ten per request, and lets
 * the user post a new comment or open an existing one. Three flags drive the loading: `page` is
 * the next page to ask for, `procesando` blocks a second request while one is in flight, and
 * `continuarPaginando` stops scroll-triggered loads once every comment counted by the server is
 * listed. A refresh, the first load, or a closed dialog that reports a result all call
 * `buscar_comentarios(true)`. That call cancels pending requests, empties the list and starts
 * again from page 1, while nearing the end of the list appends the next page. Tapping an answered
 * comment that has a video opens the player; tapping an unanswered one opens the reply dialog.
 */
package mx.com.renveren.southapplite.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mx.com.renveren.southapplite.ActividadPlayerAdblock;
import mx.com.renveren.southapplite.Adaptadores.AdaptadorComentario;
import mx.com.renveren.southapplite.Dialog.DialogComentario;
import mx.com.renveren.southapplite.Dialog.DialogComentarioRespuesta;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.MainActivity;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.Comentario;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;

/**
 * Hosted only by an activity implementing ComunicacionFragmento, which is enforced in onAttach.
 */
public class FragmentComentario extends Fragment {
    MaterialButton btn_nuevo;
    Context context;

    final String TAG = "===>FragmentComentario";

    final int DIALOG_NUEVO_COMENTARIO = 55;

    GridView gridView;

    SwipeRefreshLayout swipeRefresh;

    ImageView img_portada;

    /**
     * Backing list shared with the adapter; every change here is followed by a matching
     * notifyItemRange call so the RecyclerView stays in step.
     */
    private List<Comentario> lista_comentarios = new ArrayList<>();
    AdaptadorComentario adaptadorComentario ;
    ComunicacionFragmento listener;

    RecyclerView recyclerView;
    LinearLayoutManager llm;
    LinearLayout ll_noresults;

    /**
     * Next page to request; reset to 1 on every restart and advanced only after a successful,
     * non-empty page.
     */
    int page = 1;
    boolean continuarPaginando = true;
    boolean procesando = false;
    boolean final_busqueda=false;
    /**
     * Prefetch distance: with 10 items loaded and the last visible at position 7, 10 <= 7 + 3
     * holds and the next page is requested.
     */
    int umbral = 3 ;
    String busqueda="";

    public FragmentComentario() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_comentario, container, false);

        context = getContext();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Comentarios");

        adaptadorComentario = new AdaptadorComentario(getContext(), lista_comentarios, new AdaptadorComentario.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                Log.d(TAG, "===>click comentario");

                // A comment with a non-empty answer plays its video, if any; a comment with an
                // answer but no video does nothing on tap.
                if( lista_comentarios.get(position).getRespuesta() != null && !lista_comentarios.get(position).getRespuesta().isEmpty() ){
                    if( lista_comentarios.get(position).getVideo() != null && !lista_comentarios.get(position).getVideo().isEmpty()){
                        Intent intent = new Intent(context, ActividadPlayerAdblock.class);
                        intent.putExtra("video", lista_comentarios.get(position).getVideo() );
                        intent.putExtra("identificador", 1);
                        intent.putExtra("usarExoplayer", true);

                        // Builds a throwaway Capitulo titled "Respuesta" whose only real data is
                        // the video, because the player expects a chapter extra.
                        Capitulo capitulo = new Capitulo(0,0,0,"Respuesta","",lista_comentarios.get(position).getVideo(),
                                null,null,null,null,null,null,null,null,null);

                        intent.putExtra("capitulo", capitulo );

                        // Launched through the activity, so the result with REPRODUCTOR_SCREEN
                        // goes to the activity rather than to this fragment.
                        Objects.requireNonNull(getActivity()).startActivityForResult(intent, MainActivity.REPRODUCTOR_SCREEN);
                    }
                }
                else{
                    // No answer yet: opens the reply dialog with the comment's id and text as
                    // arguments.
                    DialogComentarioRespuesta dialog = DialogComentarioRespuesta.newInstance(true );
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", lista_comentarios.get(position).getId() );
                    bundle.putString("pregunta", lista_comentarios.get(position).getComentario() );

                    dialog.setArguments(bundle);
                    dialog.setTargetFragment(getParentFragment(), FragmentInicio.DIALOG_NUEVO_COMENTARIO);

                    // On a successful result the list is reloaded from page 1 so the new answer
                    // appears; errors are ignored.
                    DialogComentarioRespuesta.onDismiss(new DialogComentarioRespuesta.ResultEventListener() {
                        @Override
                        public String onResult(String result) {
                            buscar_comentarios(true);
                            return null;
                        }

                        @Override
                        public String onError(String result) {
                            return null;
                        }
                    });

                    dialog.show(getFragmentManager(), "tag_dialog_nueva_resp");
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adaptadorComentario);

        ll_noresults = view.findViewById(R.id.ll_noresults);
        btn_nuevo = view.findViewById(R.id.btn_nuevo);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                buscar_comentarios(true);
            }
        });

        // Keeps the scroll listener from paging until the first load below resets the flag through
        // reiniciarPaginacion and starts its own request.
        procesando = true;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                Log.w("develop", "=>onScrolled<=");
                // While a request is running, scroll events are ignored.
                if (procesando) {
                } else {
                    int totalItems = llm.getItemCount();
                    Log.w("develop", "totalItems " + totalItems);
                    int ultimoVisible = llm.findLastVisibleItemPosition();
                    if (continuarPaginando) {
                        // ultimoVisible is -1 when nothing is laid out, so the >= 0 check keeps an
                        // empty list from triggering a load.
                        if ((ultimoVisible >= 0) && !procesando && (totalItems <= (ultimoVisible + umbral))) {
                            Log.w("develop", "entra al if para seguir paginando");
                            buscar_comentarios(false);
                        }
                    }
                }
            }
        });

        buscar_comentarios(true);

        btn_nuevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogComentario dialog = DialogComentario.newInstance(true );
                dialog.setArguments( new Bundle() );
                dialog.setTargetFragment(getParentFragment(), FragmentInicio.DIALOG_NUEVO_COMENTARIO);

                DialogComentario.onDismiss(new DialogComentario.ResultEventListener() {
                    @Override
                    public String onResult(String result) {
                        buscar_comentarios(true);
                        return null;
                    }

                    @Override
                    public String onError(String result) {
                        return null;
                    }
                });
                dialog.show(getFragmentManager(), "tag_dialog_nuevo_comentario");
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails at once with an Error instead of
            // failing later on use.
            listener = (ComunicacionFragmento) context;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Error("Debes implementar la interfaz ComunicacionFragmento");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment does not keep the activity alive.
        listener = null;
    }

    /**
     * Cancels every pending ApiManager request so an old page cannot arrive after the restart,
     * then clears the busy flag so buscar_comentarios can proceed.
     */
    private void reiniciarPaginacion(){
        ApiManager.getInstance(getContext()).cancelarSolicitudes();
        swipeRefresh.setRefreshing(false);
        procesando = false;
        page = 1;
    }

    /**
     * `reiniciar` true restarts from page 1 with an empty list; false appends the next page. A
     * call that arrives while a request is running is dropped.
     */
    private void buscar_comentarios(Boolean reiniciar){

        if(reiniciar){
            reiniciarPaginacion();
        }

        // After a restart the refreshing check is skipped, since reiniciarPaginacion has already
        // turned the indicator off; an append is refused while the indicator still shows.
        if(!procesando)
        if(reiniciar || !swipeRefresh.isRefreshing())
        {
            procesando = true;
            swipeRefresh.setRefreshing(true);
            // Stops a fling so scroll events do not keep firing while the list is being changed.
            recyclerView.stopScroll();

            if(reiniciar){
                // The old size is read before clear() so the adapter can be told exactly which
                // range was removed; no notify is sent when the list was already empty.
                int tama = lista_comentarios.size();
                lista_comentarios.clear();
                if (tama > 0){
                    adaptadorComentario.notifyItemRangeRemoved(0, tama);
                }
            }
            swipeRefresh.setRefreshing(true);

            ApiManager.getInstance(getContext())
                    .comentario().get(
                            page,
                            10)
                    .enqueue(new MyCallBack<ResponseCountAndList<Comentario>, Comentario>() {
                        @Override
                        protected void onError(ErrorResponse error) {
                            Log.e("develop", error.getMensaje());
                            // Comments already listed stay; the empty view only replaces none.
                            if (lista_comentarios.isEmpty()) {
                                ll_noresults.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            Toasty.error(context, error.getMensaje(), Toast.LENGTH_LONG, true).show();
                        }

                        @Override
                        protected void onSuccessList(List<Comentario> list, int total, String mensaje) {
                            // A zero total swaps in the empty view and leaves page and
                            // continuarPaginando unchanged.
                            if (total == 0){
                                Toasty.warning(context, "No se encontraron resultados", Toast.LENGTH_SHORT, true).show();
                                ll_noresults.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            else{
                                // New rows are appended at the old size, e.g. 10 listed plus 10
                                // received gives an insert at 10 of length 10.
                                int mComentariosSize = lista_comentarios.size();
                                lista_comentarios.addAll(list);
                                adaptadorComentario.notifyItemRangeInserted(mComentariosSize, list.size());

                                page++;
                                // Paging stops once the listed count reaches the server total,
                                // e.g. with total 25 the third page brings the list to 25 and sets
                                // this to false.
                                continuarPaginando = !(lista_comentarios.size() >= total);
                                ll_noresults.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        protected void onFinal() {
                            // Clears the indicator and the busy flag so the next scroll or refresh
                            // can issue a request.
                            swipeRefresh.setRefreshing(false);
                            procesando = false;
                        }
                    });
        }
    }
}
