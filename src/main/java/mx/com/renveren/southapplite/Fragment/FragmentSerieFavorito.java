/*
 * Shows the user's favourite series, read from the local database on an AsyncTask into a
 * cursor-backed list. Pulling to refresh and the initial load both run the same query. When the
 * query returns no rows, the list is hidden and an animated no-results panel is shown. A tapped
 * series, or the chapters button, is passed to the host activity through ComunicacionFragmento.
 * cur2Json can turn any cursor into a JSON array of row objects.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import mx.com.renveren.southapplite.Adaptadores.AdaptadorSerieFavorito;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Model.SerieFavorito;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Servicios.DbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSerieFavorito extends Fragment {
    public static final int temporada = 0;
    String TAG = "==>FragmentSerieFavorito";
    TextView tv_no_results, tv_temporada;
    Context context;
    LinearLayout ll_noresults;
    ComunicacionFragmento listener;

    MaterialButton btn_favoritos, btn_info;

    LottieAnimationView animationView;

    private List<SerieFavorito> lista_favorito;
    private RecyclerView mRecyclerList;
    private AdaptadorSerieFavorito mAdaptadorFavorito;

    private SwipeRefreshLayout swipeRefreshLayout;
    private DbHelper dbHelper;


    /**
     * A single reload hook with the same signature as cargarFavoritos below.
     */
    public interface actualizarItem {
        void cargarFavoritos();
    }


    public FragmentSerieFavorito() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        Log.d(TAG, "==>onCreateView");

        View view = inflater.inflate(R.layout.fragment_serie_favorito, container, false);
        btn_favoritos = view.findViewById(R.id.btn_favoritos);

        ll_noresults = view.findViewById(R.id.ll_noresults);

        mRecyclerList = view.findViewById(R.id.recycler);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        // A click opens the season screen with the series data. serieId must be a decimal
        // integer string, or parseInt throws NumberFormatException on the UI thread.
        mAdaptadorFavorito = new AdaptadorSerieFavorito(getContext(), new AdaptadorSerieFavorito.OnItemClickListener() {
            @Override
            public void onClick(AdaptadorSerieFavorito.ViewHolder holder, String serieId, String portada, String nombre, String descripcion) {
                Bundle args = new Bundle();
                Log.d(TAG, "CLICK");
                args.putInt("serie_id", Integer.parseInt(serieId));
                args.putString("portada", portada);
                args.putString("nombre", nombre);
                args.putString("descripcion", descripcion);
                // Navigation is left to the host activity, which gets the target fragment class
                // name, the season screen constant and the series data.
                listener.desdeFragmentoArgs(FragmentInicio.class.getName(), FragmentInicio.temporada, args);
            }


        }, this, getActivity().getSupportFragmentManager());

        mRecyclerList.setAdapter(mAdaptadorFavorito);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.d(TAG, "Actualizar");
                        // Starts a new query; its onPreExecute turns the spinner on synchronously.
                        cargarFavoritos();

                        // The posted reset runs on a later main-loop pass, usually before the
                        // background query ends; onPostExecute also turns the spinner off.
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // desactivar swipeRefreshLayout
                                swipeRefreshLayout.setRefreshing(false);

                            }
                        });
                    }
                }
        );

        btn_favoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens the favourite chapters screen.
                listener.desdeFragmento(FragmentInicio.class.getName(), FragmentInicio.favorito);
            }
        });



        tv_no_results = view.findViewById(R.id.tv_no_results);
        tv_no_results.setText("Parece que aun no agregas series a tu lista.");

        animationView = view.findViewById(R.id.animation_view);
        animationView.setAnimation(R.raw.pepe);
        Log.w(TAG, "antes de buscar");
        // Must be created before the first cargarFavoritos call, since the task's background step
        // uses it.
        dbHelper = new DbHelper(getContext(), Constantes.nombre_bd, null, Constantes.version_bd);
        // A failure to start the first load is printed and the view is still returned, without
        // data.
        try {
            cargarFavoritos();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public void cargarFavoritos() {
        // A new task object is needed on every call, because an AsyncTask instance can run only
        // once.
        new FragmentSerieFavorito.cargarFavoritoTask().execute();
    }

    /**
     * Walks every row from the first and puts each named column into a JSON object as a string, so
     * a column holding 3 becomes "3"; an empty cursor gives an empty array. The cursor is closed
     * before returning, so the caller must not use it afterwards.
     */
    public JSONArray cur2Json(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    private class cargarFavoritoTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            Log.w(TAG, "dentro de doInBackground");
            // Runs off the main thread; the cursor it returns is passed to onPostExecute on the
            // main thread.
            return dbHelper.buscarSerieFavoritos();
        }

        @Override
        protected void onPostExecute(Cursor cursor) {

            // A null or empty result hides the list and shows the no-results panel; a non-empty
            // one shows the list again.
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor is handed to the adapter here and stays open while the list uses it.
                mAdaptadorFavorito.swapCursor(cursor);
                mAdaptadorFavorito.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                mRecyclerList.setVisibility(View.VISIBLE);
                ll_noresults.setVisibility(View.GONE);
            } else {
                // An empty cursor is never handed to the adapter, so it is closed here.
                if (cursor != null) cursor.close();
                swipeRefreshLayout.setRefreshing(false);
                mRecyclerList.setVisibility(View.GONE);
                ll_noresults.setVisibility(View.VISIBLE);
            }
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ComunicacionFragmento, or attaching fails with an
            // Error.
            listener = (ComunicacionFragmento) context;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Error("Debes implementar la interfaz ComunicacionFragmento");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the click handlers use it without a null check and assume the
        // fragment is attached.
        listener = null;
    }


}
