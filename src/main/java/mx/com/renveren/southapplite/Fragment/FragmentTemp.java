/*
 * Shows one season: its name as the heading, an optional trailer page in a web view, and a paged
 * list of chapters with banner ads mixed in. buscar_capitulos asks the API for pages of 20. A
 * scroll listener asks for the next page when the last visible row nears the end, and procesando
 * keeps requests from overlapping. A tap shows the chapter's description, saves it as a favorite,
 * or records it as watched and asks the host activity through ComunicacionFragmento to open the
 * chapter's summary. Favorites and the series are stored through DbHelper on AsyncTasks, and
 * watched marks come from the history kept by Sesion.
 */
package mx.com.renveren.southapplite.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorCapituloAds;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.Favorito;
import mx.com.renveren.southapplite.Model.Historico;
import mx.com.renveren.southapplite.Model.SerieFavorito;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseCountAndList;
import mx.com.renveren.southapplite.Servicios.DbHelper;

import vcm.github.webkit.proview.ProWebView;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentTemp extends Fragment {

    public static final int temporada =0;

    View view;
    AdaptadorCapituloAds adaptadorCap;
    Context context;
    GridView gridView;
    ComunicacionFragmento listener;
    final String TAG = "FragmentTemp===>";
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ProWebView webViewResumen;
    TextView tv_nombre_temporada;
    LinearLayout ll_noresults;

    LinearLayoutManager llm;

    /**
     * onCreateView replaces this start value with the "temporada_id" argument, or with 0 when
     * there are no arguments; a 0 id turns off swipe refreshing.
     */
    Integer temporada_id=26;
    /**
     * Holds only the latest page: each successful response clears it before adding the new
     * chapters, which are the same objects appended to recyclerViewItems.
     */
    private List<Capitulo> lista_capitulos = new ArrayList<>();
    /**
     * Mixes Capitulo and AdView entries and is the adapter's backing list, so each change to it is
     * followed by a notify call on adaptadorCap.
     */
    private List<Object> recyclerViewItems = new ArrayList<>();
    /**
     * Ads stand at every multiple of this spacing, 0, 10, 20 and so on, and loadBannerAd steps by
     * the same amount.
     */
    public static final int ITEMS_PER_AD = 10;

    private DbHelper dbHelper;

    /**
     * Next page to request, starting at 1; it grows after each page that has results and goes back
     * to 1 on a reset.
     */
    int page=1;

    boolean continuarPaginando=true;
    /**
     * True while a chapter request is in flight; the scroll listener and buscar_capitulos both
     * refuse to start another one meanwhile.
     */
    boolean procesando=false;
    boolean final_busqueda=false;

    /**
     * With 22 items and the last visible row at 19, 22 <= 19 + 3 holds and the next page is
     * requested.
     */
    int umbral=3;

    /**
     * Sent as the search text with every chapter request.
     */
    String busqueda="";

    public FragmentTemp() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context=getContext();
        view = inflater.inflate(R.layout.fragment_temp, container, false);

        webViewResumen = view.findViewById(R.id.webviewResumen);

        String portada = "";

        if(getArguments() != null){
            portada = getArguments().getString("portada");
        }

        // When arguments exist, this replaces the cover value read just above, so portada ends up
        // holding the name shown in tv_nombre_temporada.
        if(getArguments() != null) {
            portada = getArguments().getString("nombre");
        }
        String descripcion = "";

        String trailer = "";

        if(getArguments() != null){
            descripcion = getArguments().getString("descripcion");
        }

        if(getArguments() != null){
            trailer = getArguments().getString("trailer");
        }

        temporada_id = (getArguments() != null)?getArguments().getInt("temporada_id"):0;

        // A missing "trailer" key leaves trailer null, so isEmpty throws; the catch only logs it,
        // and the web view stays visible and empty.
        try {
            if(!trailer.isEmpty()) {
                webViewResumen.loadUrl(trailer);
            }
            else{
                webViewResumen.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("develop", "ERROR: " + e.getMessage());
        }

        // The adapter receives the shared recyclerViewItems list itself, not a copy made here.
        adaptadorCap = new AdaptadorCapituloAds(getContext(), recyclerViewItems, new AdaptadorCapituloAds.OnItemClickListener() {
            @Override
            public void onItemClicked(Capitulo item, boolean favorito, int position) {


                // When options are turned off, a tap only shows the description; otherwise the
                // favorite flag chooses between saving and opening the chapter.
                if(Sesion.getDesactivarOpciones(getContext())){

                    Toasty.info(context,item.getDescripcion(),Toast.LENGTH_LONG,false).show();

                }else if(favorito){

                    // Copies the chapter's ids, texts, video links and covers into a Favorito,
                    // which is written to the database off the main thread.
                    Favorito f=new Favorito(item.getSerie_id(),item.getTemporada_id(),item.getId(),item.getNombre(),item.getDescripcion(),
                            item.getVideo(),item.getVideo_2(),item.getVideo_ingles(),item.getVideo_espania(),item.getPortada(),item.getPortada_url());

                    new guardarFavoritoTask().execute(f);

                }
                else{
                    // Stores the id in the session history, then marks the row and redraws just
                    // that position, so it shows as watched without a reload.
                    Sesion.nuevoHistorico(getContext(), item.getId());

                    item.setVisto(true);
                    adaptadorCap.notifyItemChanged(position);

                    final Bundle args = new Bundle();

                    args.putInt("capitulo_id", item.getId());

                    // listener comes from onAttach; the host switches to FragmentInicio's summary
                    // screen and receives the chapter id in the bundle.
                    listener.desdeFragmentoArgs(FragmentInicio.class.getName(), FragmentInicio.resumen, args);
                }

            }
        }
        );

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView =  view.findViewById(R.id.recyclerview);

        llm=new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adaptadorCap);

        ll_noresults=view.findViewById(R.id.ll_noresults);
        tv_nombre_temporada=view.findViewById(R.id.tv_nombre_temporada);
        tv_nombre_temporada.setText(portada);


        // The series is saved with the id of its listed chapters and the season screen's name,
        // description and cover.
        view.findViewById(R.id.btn_agregar_lista).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The series id is taken from the first chapter of the latest page, so the button
                // does nothing until a page has loaded.
                Bundle args = getArguments();
                if(args != null && !lista_capitulos.isEmpty()){
                    new guardarSerieFavoritoTask().execute(new SerieFavorito(lista_capitulos.get(0).getSerie_id(), args.getString("nombre"),
                            args.getString("descripcion"), args.getString("portada"), args.getString("portada"), ""));
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A swipe reloads from page 1 only when a season id is set.
                if (temporada_id!=0){
                    buscar_capitulos(true);
                }
            }
        });


        // Blocks scroll-driven loads until the first fetch below starts; that fetch clears the
        // flag in reiniciarPaginacion and sets it again.
        procesando=true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Log.w("develop", "=>onScrolled<=");
                if(!procesando)
                {
                    int totalItems=llm.getItemCount();

                    Log.w("develop", "totalItems " + totalItems + "");

                    int ultimo_visible=llm.findLastVisibleItemPosition();

                    // ultimo_visible is -1 when no row is visible, so an empty list never triggers
                    // paging from here.
                    if(continuarPaginando && ultimo_visible>=0 && !procesando
                            && totalItems<=ultimo_visible+umbral)
                    {

                        Log.w("develop", "entra al if para seguir paginando");
                        buscar_capitulos(false);
                    }
                }
            }
        });

        // The helper is only used by the save tasks started from taps and from the add-to-list
        // button.
        dbHelper = new DbHelper(getContext(), Constantes.nombre_bd, null, Constantes.version_bd);

        buscar_capitulos(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Every ad in the list is paused; onResume resumes them.
        for (Object item : recyclerViewItems) {
            if (item instanceof AdView) {
                AdView ad = (AdView) item;
                ad.pause();
            }
        }

        // Pending chapter requests are cancelled through the shared ApiManager instance.
        ApiManager.getInstance(getContext()).cancelarSolicitudes();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // A host that does not implement ComunicacionFragmento fails this cast, and the Error
            // stops attachment.
            listener=(ComunicacionFragmento)context;
        }catch (Exception e){
            e.printStackTrace();
            throw new Error("Debes implementar la interfaz ComunicacionFragmento");
        }
    }

    @Override
    public void onDetach() {
        // Ads are destroyed before the listener is cleared, while the fragment is leaving its
        // activity.
        for (Object item : recyclerViewItems) {
            if (item instanceof AdView) {
                AdView ad = (AdView) item;
                ad.destroy();
            }
        }
        super.onDetach();
        listener=null;
    }

    /**
     * Cancels any request in flight and clears procesando, so a reset is never blocked by a page
     * still loading; continuarPaginando is left to the next successful response.
     */
    private void reiniciarPaginacion(){

        ApiManager.getInstance(getContext()).cancelarSolicitudes();
        swipeRefresh.setRefreshing(false);
        procesando=false;
        page=1;
    }



    public void buscar_capitulos(Boolean reiniciar){



        if(reiniciar){
            reiniciarPaginacion();
        }

        // A paging call stops here while a request runs or the spinner shows; a reset has already
        // cleared procesando, so it goes on.
        if(procesando || (!reiniciar && swipeRefresh.isRefreshing())){
            return;
        }

        procesando=true;
        swipeRefresh.setRefreshing(true);
        // Stops any fling so no more scroll callbacks ask for pages while the list is being
        // changed.
        recyclerView.stopScroll();


        if(reiniciar){
            // The old size is kept before clearing so the adapter can be told exactly how many
            // rows were removed.
            int size =recyclerViewItems.size();
            lista_capitulos.clear();
            recyclerViewItems.clear();

            if(size>0){
                adaptadorCap.notifyItemRangeRemoved(0, size);
            }

        }

        swipeRefresh.setRefreshing(true);
        // Always asks for 20 chapters per page, filtered by season id and search text.
        ApiManager.getInstance(getContext()).capitulo().get(page,20,temporada_id,busqueda).enqueue(new MyCallBack<ResponseCountAndList<Capitulo>, Capitulo>() {
            @Override
            protected void onError(ErrorResponse error) {

                Log.e("develop",error.getMensaje());
                // Chapters already listed stay; the empty view only replaces none.
                if(recyclerViewItems.isEmpty()){
                    ll_noresults.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                Toasty.error(context,error.getMensaje(),Toast.LENGTH_LONG,true).show();
            }

            @Override
            protected void onSuccessList(List<Capitulo> elements, int total, String extra) {

                // No results shows the empty view; the paging flag is left as it was.
                if(total==0){
                    Toasty.warning(context,"No se encontraron resultados",Toast.LENGTH_SHORT,true).show();
                    ll_noresults.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);


                }
                else {
                    // The list's size before appending is where the inserted range starts.
                    int size =recyclerViewItems.size();

                    lista_capitulos.clear();

                    lista_capitulos.addAll(elements);

                    // The history task marks matching chapters of this page; since the same
                    // objects go into recyclerViewItems, the marks show up in the list.
                    new buscarHistoricoTask().execute();

                    recyclerViewItems.addAll(lista_capitulos);

                    // First page example: 20 chapters gain ads at 0, 10 and 20, making 23 items; a
                    // second page brings 43 items, and ads are added at 30 and 40, making 45.
                    addBannerAds();

                    // Load the first banner ad in the items list (subsequent ads will be loaded automatically in sequence).
                    try {
                        loadBannerAd(0);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }


                    // New ads always land at or past the old size, so the new items form one
                    // contiguous range; in the example above, 20 to 22 rows on the second page.
                    adaptadorCap.notifyItemRangeInserted(size,recyclerViewItems.size()-size);

                    page++;
                    // Paging stops once the chapters listed, ads left out, reach the total
                    // reported by the server.
                    int capitulos_listados=0;
                    // With 45 items, 5 of them ads, 40 chapters are counted, so a total of 40
                    // stops paging.
                    for (Object item : recyclerViewItems) if (item instanceof Capitulo) capitulos_listados++;
                    continuarPaginando=!(capitulos_listados>=total);


                    Log.d(TAG, "==>lista_capitulos.size(): " + recyclerViewItems.size());
                    Log.d(TAG, "==>count: " + total);

                    Log.d(TAG, "==>continuarPaginando: " + continuarPaginando);

                    ll_noresults.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            protected void onFinal() {
                // Clearing procesando here lets the scroll listener and swipe start the next
                // request.
                swipeRefresh.setRefreshing(false);
                procesando=false;

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ads paused in onPause run again.
        for (Object item : recyclerViewItems) {
            if (item instanceof AdView) {
                ((AdView) item).resume();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        // Detaching and attaching rebuilds the view through onCreateView, which fetches the season
        // again from page 1.
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation== Configuration.ORIENTATION_PORTRAIT)
        {
            try{
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ft.setReorderingAllowed(false);
                }
                ft.detach(this).attach(this).commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The result is only logged; nothing in the list changes.
        Log.d(TAG, "requestCode: " + requestCode);
        Log.d(TAG, "resultCode: " + resultCode);
        Log.d(TAG, "data: " + data);

    }

    /**
     * Treats any result above zero from guardarFavorito as saved and reports the outcome in a
     * toast.
     */
    private class guardarFavoritoTask extends AsyncTask<Favorito, Void, Boolean>
    {

        @Override
        protected Boolean doInBackground(Favorito... r) {
            return dbHelper.guardarFavorito(r[0])>0;
        }

        @Override
        protected void onPostExecute(Boolean guardado) {

            if(guardado) Toasty.success(context,"Favorito agregado",Toast.LENGTH_LONG,true).show();
            else Toasty.error(context,"No se pudo agregar el favorito",Toast.LENGTH_LONG,true).show();

        }
    }

    /**
     * Loads ads one at a time: each load, whether it succeeds or fails, starts the one
     * ITEMS_PER_AD positions later, until the index passes the end of the list.
     */
    private void loadBannerAd(final int index) {

        if (index >= recyclerViewItems.size()) {
            return;
        }

        Object item = recyclerViewItems.get(index);
        // This relies on addBannerAds having put an ad at every multiple of ITEMS_PER_AD; only the
        // first call, from the response handler, is wrapped in a catch.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous banner ad failed to load. Attempting to"
                        + " load the next banner ad in the items list.");
                loadBannerAd(index + ITEMS_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Walks multiples of ITEMS_PER_AD and inserts an ad wherever one is missing; each insert
     * shifts the later items by one, so the next check sees the shifted positions.
     */
    private void addBannerAds() {

        // AdView needs an activity to be built, so without one no ads are added and loadBannerAd
        // finds none at index 0.
        if(getActivity()==null) {
            return;
        }

        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = 0; i <= recyclerViewItems.size(); i += ITEMS_PER_AD) {
            // The ads placed for earlier pages already stand at their positions.
            if (i < recyclerViewItems.size() && recyclerViewItems.get(i) instanceof AdView) continue;
            // Each ad gets the standard banner size and the unit id from resources, and is only
            // loaded later by loadBannerAd.
            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.key_admob_banner));
            recyclerViewItems.add(i, adView);
        }

    }

    /**
     * Runs after each successful page and marks as watched the chapters of that page whose ids are
     * in the session history.
     */
    private class buscarHistoricoTask extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // With no stored history, or no list in it, nothing is marked.
            Historico historico = Sesion.buscarHistorico(context);


            if(historico != null){

                // Each stored entry is compared with chapter ids. All matches
                // are marked as watched.
                if(historico.getLista_capitulos() != null) {
                    Log.d(TAG, "SIZE: " + historico.getLista_capitulos().size());

                    for (int i = 0; i < historico.getLista_capitulos().size() ; i++) {

                        Log.d(TAG, "historico: " + historico.getLista_capitulos().get(i));

                        for (int j = 0; j <lista_capitulos.size() ; j++) {

                            // Compares every history id with every chapter of the page, so the
                            // cost grows with the product of both sizes.
                            if(historico.getLista_capitulos().get(i).intValue() == lista_capitulos.get(j).getId()){

                                lista_capitulos.get(j).setVisto(true);
                            }
                        }

                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The rows drawn before the marks were set are redrawn with them.
            adaptadorCap.notifyDataSetChanged();
        }
    }

    /**
     * Saves the season's series to the local list and treats any result from guardarSerieFavorito
     * above zero as success.
     */
    private class guardarSerieFavoritoTask extends AsyncTask<SerieFavorito, Void, Boolean>
    {

        @Override
        protected Boolean doInBackground(SerieFavorito... r) {
            return dbHelper.guardarSerieFavorito(r[0])>0;
        }

        @Override
        protected void onPostExecute(Boolean guardado) {

            if(guardado) Toasty.success(context,"Agregado a mi lista",Toast.LENGTH_LONG,true).show();
            else Toasty.error(context,"No se pudo agregar a mi lista",Toast.LENGTH_LONG,true).show();

        }
    }
}
