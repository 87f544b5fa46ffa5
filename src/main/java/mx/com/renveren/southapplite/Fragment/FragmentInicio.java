/*
 * Home screen that lists seasons from the API in a three-column grid, with a promotional header
 * card and a button that opens the server-choice dialog. Every load goes through
 * buscar_informacion, guarded by the procesando flag. onResume starts a reset load when the list
 * is empty, pull-to-refresh always resets, and the scroll listener asks for more near the end
 * while continuarPaginando is true. The API callback appends results, advances page, recomputes
 * continuarPaginando and clears procesando in onFinal. The static int codes are passed to the
 * host's ComunicacionFragmento to choose which screen it shows next.
 */
package mx.com.renveren.southapplite.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorRecyclerHome;
import mx.com.renveren.southapplite.Dialog.DialogServer;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Model.MiPublicidad;
import mx.com.renveren.southapplite.Model.Temporada;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseList;

public class FragmentInicio extends Fragment {

    final String TAG = FragmentInicio.class.getName();
    Context context;

    View view;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    AdaptadorRecyclerHome adaptadorRecycler;
    LinearLayout ll_noresults;
    private List<Temporada> lista_temporadas = new ArrayList<>();
    ComunicacionFragmento listener;
    ImageView iv_notificacion;
    TextView tv_not_title, tv_not_descr;
    SwipeRefreshLayout swipeRefresh;
    CardView ll_header_not;
    RequestOptions requestOptions = new RequestOptions();
    MaterialButton btn_cambiar_server;

    /**
     * page starts at 1, goes back to 1 on reset and grows by one after each non-empty response.
     */
    int page = 1;
    boolean continuarPaginando = true;
    boolean procesando = false;
    boolean final_busqueda = false;
    /**
     * umbral is how many items from the end the last visible position may be before the next load
     * is requested.
     */
    int umbral = 3;
    Integer serie_id;

    /**
     * Screen codes shared with the host activity; each value is distinct, and faqs uses 9 even
     * though it is listed before resumen (6).
     */
    public final static int temporada = 0;
    public final static int busqueda = 1;
    public final static int favorito = 2;
    public final static int configuracion = 3;
    public final static int comentarios = 4;
    public final static int serie_favorito = 5;
    public final static int faqs = 9;
    public final static int resumen = 6;
    public final static int acercade = 7;
    public final static int comentario = 8;
    public final static int DIALOG_NUEVO_COMENTARIO = 33;

    Boolean primera_carga = true;

    public FragmentInicio() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        context = getContext();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Temporadas");


        view = inflater.inflate(R.layout.fragment_inicio, container, false);

        ll_header_not = view.findViewById(R.id.ll_header_not);
        tv_not_title = view.findViewById(R.id.tv_nombre);
        tv_not_descr = view.findViewById(R.id.tv_descripcion);
        iv_notificacion = view.findViewById(R.id.iv_notificacion);
        recyclerView = view.findViewById(R.id.recycler_inicio);
        ll_noresults = view.findViewById(R.id.ll_noresults);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        btn_cambiar_server = view.findViewById(R.id.btn_cambiar_server);


        gridLayoutManager = new GridLayoutManager(context, 3);
        // The adapter and the click handler share lista_temporadas, so position indexes the same
        // list the grid shows; the season's id, cover, name, description and trailer are bundled
        // for the temporada screen.
        adaptadorRecycler = new AdaptadorRecyclerHome(context, lista_temporadas, new AdaptadorRecyclerHome.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {


                Bundle bundle = new Bundle();
                bundle.putInt("temporada_id", lista_temporadas.get(position).getId());
                bundle.putString("portada", lista_temporadas.get(position).getPortada());
                bundle.putString("nombre", lista_temporadas.get(position).getNombre());
                bundle.putString("descripcion", lista_temporadas.get(position).getDescripcion());
                bundle.putString("trailer", lista_temporadas.get(position).getTrailer());

                listener.desdeFragmentoArgs(TAG, FragmentInicio.temporada,bundle);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_inicio);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adaptadorRecycler);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRrefresh");
                buscar_informacion(true);

            }
        });

        // Set before any load so the scroll listener stays silent; the first real load comes from
        // onResume, whose reset clears this flag before the guard is checked.
        procesando = true;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.w(TAG, "=>onScrolled<=");

                if (procesando) return;

                int totalItems = gridLayoutManager.getItemCount();
                Log.w(TAG, "totalItems " + totalItems);
                int indexUltimoVisible = gridLayoutManager.findLastVisibleItemPosition();


                Log.d(TAG, "indexUltimoVisible: " + indexUltimoVisible);
                // Solo revisarlo cuando a nos toca seguir buscando
                if (continuarPaginando && indexUltimoVisible >= 0 && !procesando) {
                    // Example: with 12 items and the last visible index 9, 12 <= 9 + 3 holds and a
                    // load is requested; with the last visible index 8, 12 <= 11 fails and nothing
                    // happens.
                    if (totalItems <= (indexUltimoVisible + umbral)) {


                        Log.w(TAG, "entra al if para seguir paginando");
                        buscar_informacion(false);
                    }

                }
            }

        });

        // Opens the server-choice dialog through the fragment manager; requireNonNull throws if
        // the fragment has no manager.
        btn_cambiar_server.setOnClickListener(view -> {
            DialogServer
                    .newInstance()
                    .show(Objects.requireNonNull(getFragmentManager()), "generic_dialog_server");
        });


        return view;
    }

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
        listener = null;
    }

    /**
     * Clears procesando and the spinner so the guards in buscar_informacion let the reset load
     * through, and rewinds page; continuarPaginando is not touched here.
     */
    private void reiniciarPaginacion() {
        primera_carga = true;
        swipeRefresh.setRefreshing(false);
        procesando = false;
        page = 1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * reiniciar true empties the grid and reloads from scratch; false appends to the current list.
     * A call returns early while a request is in flight, and a non-reset call also returns while
     * the spinner is showing.
     */
    public void buscar_informacion(Boolean reiniciar) {

        if (reiniciar) {
             reiniciarPaginacion();
        }

        if (procesando)
            return;

        if (!reiniciar && swipeRefresh.isRefreshing())
            return;

        procesando = true;
        swipeRefresh.setRefreshing(true);
        // Stopping the scroll prevents a fling from firing more onScrolled calls while the list is
        // being changed.
        recyclerView.stopScroll();

        if (reiniciar) {
            // The size is taken before clear() so the removal notice covers exactly the removed
            // range, and it is skipped when the list was already empty.
            int size = lista_temporadas.size();
            lista_temporadas.clear();
            if (size > 0)
                adaptadorRecycler.notifyItemRangeRemoved(0, size);
        }

        swipeRefresh.setRefreshing(true);

        ApiManager.getInstance(getContext()).temporada().get(1).enqueue(new MyCallBack<ResponseList<Temporada>, Temporada>() {
            @Override
            protected void onError(ErrorResponse response) {
                Log.e(TAG, response.getMensaje());
                ll_noresults.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Toasty.error(context,response.getMensaje(),Toast.LENGTH_LONG,true).show();
            }

            @Override
            protected void onSuccessList(List<Temporada> data, int totalItems, String mensaje) {
                // A total of zero shows the no-results panel and leaves the current list as it is.
                if (totalItems == 0) {
                    Toasty.warning(context, "No se encontraron resultados", Toast.LENGTH_SHORT, true).show();
                    ll_noresults.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    int size = lista_temporadas.size();
                    lista_temporadas.addAll(data);
                    adaptadorRecycler.notifyItemRangeInserted(size, data.size());
                    page++;
                    // Paging stops once the loaded count reaches the reported total, for example
                    // 30 of 30, which makes continuarPaginando false.
                    continuarPaginando = !(lista_temporadas.size() >= totalItems);
                    ll_noresults.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFinal() {
                // Clearing procesando here is what allows the next refresh or scroll-triggered
                // load.
                swipeRefresh.setRefreshing(false);
                procesando = false;
            }
        });

    }


    @Override
    public void onResume() {

        // The load runs only when the list is empty, so returning to this screen keeps the seasons
        // already shown.
        if (lista_temporadas.isEmpty()) {
            buscar_informacion(true);
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A null publicidad does nothing, and the card keeps its current visibility. A link makes the
     * card open it with ACTION_VIEW, and a missing handler only prints the exception. An image is
     * loaded with Glide at a half-size thumbnail, falling back to the ic_sp drawable when loading
     * fails.
     */
    public void buscarNotify(MiPublicidad publicidad) {
        Log.d(TAG, "==>buscarNotify");

        if (publicidad != null) {
            ll_header_not.setVisibility(View.VISIBLE);

            tv_not_title.setText(publicidad.getNombre());
            tv_not_descr.setText(publicidad.getDescripcion());

            if (publicidad.getLink() != null && !publicidad.getLink().isEmpty()) {
                ll_header_not.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(publicidad.getLink())));

                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            if (publicidad.getImagen() != null && !publicidad.getImagen().isEmpty()) {
                Glide.with(context)
                        .load(publicidad.getImagen())
                        .thumbnail(0.5f)
                        .error(Glide.with(context).load(R.drawable.ic_sp))
                        .into(iv_notificacion);
            }

        }

    }

}
