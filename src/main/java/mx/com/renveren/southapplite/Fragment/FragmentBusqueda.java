/*
 * Search screen that queries the server page by page and lists the results in a RecyclerView. The
 * search button stores the typed text and calls buscar(true). Swipe refresh repeats that search,
 * and the scroll listener calls buscar(false) to fetch further pages near the end of the list.
 * buscar resets paging for a new search, empties the list and sends one request at a time, guarded
 * by procesando. Its callback appends results, advances page and uses the reported total to decide
 * whether paging continues. Clicks either show a description or pass the chapter id to the host
 * activity, which must implement ComunicacionFragmento.
 */
package mx.com.renveren.southapplite.Fragment;

import android.content.Context;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorBusqueda;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.Busqueda;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;

public class FragmentBusqueda extends Fragment {

    // region ---- CAMPOS ----

    Context context;

    /**
     * Set in onAttach from the host activity and cleared in onDetach. Item clicks use it to ask
     * the host for the chapter summary.
     */
    ComunicacionFragmento listener;
    final String TAG = FragmentInicio.class.getName();
    Integer serie_id;


    TextView tv_categoria_seleccionada;

    //Vistas
    TextView et_busqueda;

    //recyclerview de resultados
    AdaptadorBusqueda adaptadorBusqueda;
    RecyclerView recyclerView;
    /**
     * The list handed to the adapter. New searches clear it, each page is appended to it, and
     * click positions index into it.
     */
    private List<Busqueda> lista_capitulos = new ArrayList<>();
    LinearLayoutManager llm;
    SwipeRefreshLayout swipeRefresh;
    ImageView img_portada;
    LinearLayout ll_noresults;

    MaterialButton btn_buscar;

    /**
     * The next page number to request. It starts at 1 and advances only after a non-empty
     * response.
     */
    int page = 1; //paginacion
    /**
     * Recomputed after each page from the total the server reports. It stays true until the list
     * holds at least that many results.
     */
    boolean continuarPaginando = true; //paginacion
    /**
     * Prevents overlapping requests: set when a request starts, cleared in onFinal or by
     * reiniciarPaginacion.
     */
    boolean procesando = false; //procesando paginacion
    boolean final_busqueda = false;
    int umbral = 3;//Numero de elemetnos restantes para que se descargue mas informacion en el recicleview
    /**
     * The last text read by the search button. Swipe refresh and paging reuse it.
     */
    String busqueda = "";
    int categoria_id = 0;

    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_busqueda, container, false);
        context = getContext();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Buscar...");

        et_busqueda = view.findViewById(R.id.et_busqueda);

        adaptadorBusqueda = new AdaptadorBusqueda(getContext(), lista_capitulos, getActivity().getSupportFragmentManager(), this, new AdaptadorBusqueda.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // With options disabled, a tap only shows the item's description. Otherwise the
                // chapter id is bundled and sent to the host to open FragmentInicio.resumen.
                if (Sesion.getDesactivarOpciones(getContext())) {
                    Toasty.info(context, lista_capitulos.get(position).getDescripcion(), Toast.LENGTH_LONG, false).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("capitulo_id", lista_capitulos.get(position).getId());
                    listener.desdeFragmentoArgs(FragmentInicio.class.getName(), FragmentInicio.resumen, bundle);
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);

        recyclerView = view.findViewById(R.id.recycler);
        llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adaptadorBusqueda);

        ll_noresults = view.findViewById(R.id.ll_noresults);

        btn_buscar = view.findViewById(R.id.btn_buscar);

        btn_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                busqueda = et_busqueda.getText().toString();
                Log.d("develop", "busqueda " + busqueda);
                // Empty text shows a prompt instead of searching.
                if (!busqueda.isEmpty()) {
                    buscar(true);
                } else {
                    Toasty.info(context, "Ingrese un texto para buscar", Toast.LENGTH_SHORT).show();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the last search from page 1 with the stored text.
                buscar(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.w("develop", "=>onScrolled<=");
                if (!procesando) {
                    int totalItems = llm.getItemCount();
                    Log.w("develop", "totalItems " + totalItems);
                    int ultimoVisible = llm.findLastVisibleItemPosition();
                    // Loads the next page when the last visible row is within umbral of the end.
                    // With 10 items, last visible 7 and umbral 3, 10 <= 10 holds and page 2 is
                    // requested. A position of -1, which means nothing is laid out, is excluded.
                    if (continuarPaginando && ultimoVisible >= 0 && !procesando &&  totalItems <= (ultimoVisible + umbral)) {
                        Log.w("develop", "entra al if para seguir paginando");
                        buscar(false);
                    }
                }
            }
        });

        return view;

    }


    public void buscar(Boolean newSearch) {

        if (newSearch) {
            // Cancels pending requests and clears procesando, so a new search always passes the
            // guard below, even while a page is loading.
            reiniciarPaginacion();//reseteamos la paginacion.
        }

        // A paging request is skipped while another is in flight or the refresh indicator is
        // showing.
        if (!procesando && (newSearch || !swipeRefresh.isRefreshing())) {
            procesando = true;
            swipeRefresh.setRefreshing(true);
            recyclerView.stopScroll();

            if (newSearch) {
                // The old size is captured before clear() so the adapter learns how many rows were
                // removed. With none, no removal is notified.
                int size = lista_capitulos.size();
                this.lista_capitulos.clear();
                if (size > 0) {
                    adaptadorBusqueda.notifyItemRangeRemoved(0, size);
                }
            }

            swipeRefresh.setRefreshing(true);

            Log.w("develop", "Busqueda=> " + busqueda);

            // Requests 10 results for the current page number and search text.
            ApiManager.getInstance(getContext()).busqueda().get(page, 10, busqueda).enqueue(new MyCallBack<ResponseCountAndList<Busqueda>, Busqueda>() {
                @Override
                protected void onError(ErrorResponse response) {

                    Log.e("develop", response.getMensaje());
                    // Results already listed stay; the empty view only replaces none.
                    if (lista_capitulos.isEmpty()) {
                        ll_noresults.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    Toasty.error(context, response.getMensaje(), Toast.LENGTH_LONG, true).show();
                }

                @Override
                protected void onSuccessList(List<Busqueda> list, int collectionSize, String message) {

                    // A total of 0 shows the empty view and leaves page and continuarPaginando as
                    // they were.
                    if (collectionSize == 0) {
                        Toasty.warning(context, "No se encontraron resultados", Toast.LENGTH_SHORT, true).show();
                        ll_noresults.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {

                        int size = lista_capitulos.size();
                        lista_capitulos.addAll(list);
                        // Rows are inserted after the existing ones: 10 listed plus 10 received
                        // notifies positions 10 to 19.
                        adaptadorBusqueda.notifyItemRangeInserted(size, list.size());
                        page++;
                        // Paging stops once the list reaches the reported total. With 25, pages of
                        // 10 give 10, 20 and then 25, after which no more pages are requested.
                        continuarPaginando = !(lista_capitulos.size() >= collectionSize);

                        ll_noresults.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                protected void onFinal() {
                    // Hides the indicator and reopens the procesando guard for the next request.
                    swipeRefresh.setRefreshing(false);
                    procesando = false;
                }
            });
        }
    }

    //Controlar el ciclo de vidad del fragmento
    @Override
    public void onPause() {
        super.onPause();
        // Cancels the requests pending in ApiManager when the fragment leaves the foreground.
        ApiManager.getInstance(getContext()).cancelarSolicitudes();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {
            // The host activity must implement ComunicacionFragmento. A failed cast is rethrown as
            // an Error, which stops the attach.
            listener = (ComunicacionFragmento) context;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Error("Debes implementar la interfaz ComunicacionFragmento");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void reiniciarPaginacion() {
        ApiManager.getInstance(getContext()).cancelarSolicitudes();
        swipeRefresh.setRefreshing(false);
        procesando = false;
        // Only page, procesando and the indicator are reset here; buscar clears the list itself.
        page = 1;
    }
}
