/*
 * Shows the favorites kept in the local database, loading them with an AsyncTask whose cursor goes
 * to the adapter, and switches between the list and a no-results panel. onCreateView wires the
 * views, builds the DbHelper and, unless the session disables options, starts the first load;
 * pull-to-refresh starts it again through cargarFavoritos. Item clicks and the back button send
 * navigation requests through the host's ComunicacionFragmento. That listener is captured in
 * onAttach and cleared in onDetach, so those clicks rely on the fragment being attached.
 */
package mx.com.renveren.southapplite.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import es.dmoral.toasty.Toasty;

import java.util.List;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorFavorito;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.Favorito;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;
import mx.com.renveren.southapplite.Servicios.DbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFavorito extends Fragment {
    final String TAG = "====>FragmentFavorito";
    private DbHelper dbHelper;
    private List<Favorito> lista_favorito;
    private AdaptadorFavorito mAdaptadorFavorito;
    private SwipeRefreshLayout swipeRefreshLayout;
    ComunicacionFragmento listener;
    LottieAnimationView animationView;
    private RecyclerView mRecyclerList;
    Context context;
    MaterialButton btn_regresar;
LinearLayout ll_noresults;
TextView tv_temporada;
    /**
     * Callback contract with one method for asking a screen to reload its favorites list.
     */
    public interface actualizarItem {
        void cargarFavoritos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorito, container, false);

        context = getContext();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Favoritos");
        ll_noresults = view.findViewById(R.id.ll_noresults);

        mRecyclerList = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter receives this fragment and the activity's fragment manager; a click packs
        // the chosen episode id under "capitulo_id" and asks the host for the
        // FragmentInicio.resumen screen.
        mAdaptadorFavorito = new AdaptadorFavorito(getContext(), new AdaptadorFavorito.OnItemClickListener() {
            @Override
            public void onClick(AdaptadorFavorito.ViewHolder holder, int capituloId) {
                Log.w("develop","Clikc click");

                Bundle bundle = new Bundle();
                bundle.putInt("capitulo_id", capituloId);

                listener.desdeFragmentoArgs(FragmentInicio.class.getName(), FragmentInicio.resumen,bundle);
            }
        },this,getActivity().getSupportFragmentManager());
        mRecyclerList.setAdapter(mAdaptadorFavorito);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // cargarFavoritos turns the spinner on in onPreExecute; the posted Runnable runs later on
        // the UI thread and clears it, and onPostExecute clears it again when the query returns.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("registro", "Actualizar");
                cargarFavoritos();
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        btn_regresar = view.findViewById(R.id.btn_regresar);
        btn_regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.desdeFragmento(FragmentInicio.class.getName(), FragmentInicio.serie_favorito);

            }
        });

        animationView = view.findViewById(R.id.animation_view);
        animationView.setAnimation(R.raw.cats);


        Log.w("registro", "antes de buscar");


        // dbHelper must exist before any cargarFavoritos call because doInBackground reads it;
        // when options are disabled no initial load runs and the list stays empty until a refresh.
        dbHelper = new DbHelper(getContext(), Constantes.nombre_bd, null, Constantes.version_bd);
        if (!Sesion.getDesactivarOpciones(getContext()))
            cargarFavoritos();

        return view;
    }

    /**
     * A new task is built on each call because an AsyncTask instance can be executed only once.
     */
    public void cargarFavoritos() {
        new cargarFavoritoTask().execute();
    }


    private class cargarFavoritoTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            Log.w("registro", "dentro de doInBackground");
            // The query runs off the main thread, and its cursor is handed to onPostExecute on the
            // UI thread.
            return dbHelper.buscarFavoritos();
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            Log.d(TAG, "====>onPostExecute");
            // A null or zero-row cursor hides the list and shows the no-results panel instead; a
            // non-empty one shows the list again.
            if (cursor != null && cursor.getCount()>0) {
                // The non-empty cursor is passed to the adapter and not closed here, since the
                // adapter reads its rows while binding.
                mAdaptadorFavorito.swapCursor(cursor);
                mAdaptadorFavorito.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                mRecyclerList.setVisibility(View.VISIBLE);
                ll_noresults.setVisibility(View.GONE);
            }else{
                if (cursor != null) cursor.close();
                swipeRefreshLayout.setRefreshing(false);
                mRecyclerList.setVisibility(View.GONE);
                ll_noresults.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts every row into a JSONObject keyed by column name, with every value read as a
     * string, and closes the cursor at the end, so callers cannot use the cursor afterwards. For
     * example, two rows with columns id and nombre give [{"id":"1","nombre":...},{"id":"2",...}],
     * where the id is "1" and not 1. An empty cursor leaves moveToFirst at the after-last
     * position, so the loop never runs and the result is [].
     */
    public JSONArray cur2Json(Cursor cursor) {

        JSONArray resultSet = new JSONArray();

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {

            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();

            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // A failing put is logged and only that column is left out, so the rest of
                        // the row is still added.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                        Log.d("registro", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement ComunicacionFragmento, the
            // ClassCastException is caught and rethrown as an Error, which stops the attach.
            listener = (ComunicacionFragmento) context;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Error("Debes implementar la interfaz ComunicacionFragmento");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        listener = null;
    }




    /**
     * Requests the summary of one episode from the API asynchronously; an error is logged and
     * shown in a warning toast, while a success only logs the video field.
     */
    void buscar_favorito(int capitulo_id){

        ApiManager.getInstance(context).capitulo().resumen(capitulo_id).enqueue(new MyCallBack<ResponseObject<Capitulo>, Capitulo>() {
            @Override
            protected void onError(ErrorResponse response) {
                Log.e(TAG, response.getMensaje());
                Toasty.warning(context,response.getMensaje(),Toast.LENGTH_LONG,true).show();
            }

            @Override
            protected void onSuccess(Capitulo data, String mensaje) {
                try {
                    Log.w(TAG, "video: " + data.getVideo());
                } catch (Exception error) {
                    Log.e("develop", "Error: " + error.getMessage());
                }
            }

            @Override
            protected void onFinal() {
            }
        });


    }

}
