/*
 * Lists favourite episodes read from a database Cursor, binding each row by the fixed column
 * indexes in ConsultaFavorito. The cursor arrives through swapCursor, and until then the list is
 * empty. Tapping a row reports that row's ID column value to the OnItemClickListener. Tapping the
 * delete icon starts eliminarFavoritoTask, which deletes that id through DbHelper on a background
 * thread, toasts the outcome on the main thread and asks FragmentFavorito to reload its
 * favourites. The cursor's position is shared state: binding and both click paths move it to the
 * row they need before reading.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Fragment.FragmentFavorito;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Servicios.DbHelper;

public class AdaptadorFavorito extends RecyclerView.Adapter<AdaptadorFavorito.ViewHolder>
        implements FragmentFavorito.actualizarItem {
    /**
     * Opened in the constructor with the database name and version from Constantes. The delete
     * task uses it.
     */
    private DbHelper dbHelper;
    /**
     * Set by the delete button just before the task starts, which takes it as its parameter.
     */
    private String _ID;
    private final Context contexto;
    /**
     * Null until swapCursor is given a cursor. Adapter positions map one to one onto cursor rows.
     */
    private Cursor items;
    String TAG = "==>AdaptadorFavorito";

    private OnItemClickListener escucha;
    private FragmentFavorito fragmentFavorito;
    private FragmentManager supportFragmentManager;

    public AdaptadorFavorito(Context _contexto,
                             OnItemClickListener _escucha,
                             FragmentFavorito _fragmentFavorito,
                             FragmentManager _supportFragmentManager) {
        this.contexto = _contexto;
        this.escucha = _escucha;
        this.fragmentFavorito = _fragmentFavorito;
        this.supportFragmentManager = _supportFragmentManager;

        dbHelper = new DbHelper(
                _contexto,
                Constantes.nombre_bd,
                null,
                Constantes.version_bd);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_nombre, tv_descripcion, tv_numero;
        public ImageView bi_favorito, imageView;

        public ViewHolder(@NonNull View v) {
            super(v);

            tv_nombre = (TextView) v.findViewById(R.id.tv_nombre);
            tv_descripcion = (TextView) v.findViewById(R.id.tv_descripcion);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            // itemView is the same view as v after super(v), so this lookup matches the others.
            tv_numero = (TextView) itemView.findViewById(R.id.tv_numero);
            bi_favorito = (ImageView) v.findViewById(R.id.bi_favorito);

            v.setOnClickListener(this);

            bi_favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // moveToPosition returns false for NO_POSITION (-1), so a tap on a row being
                    // removed starts no deletion.
                    if (items != null && items.moveToPosition(getAdapterPosition())) {
                        // The value passed for deletion is the ID column at index 1, not the row
                        // key _ID at index 0.
                        _ID = items.getString(ConsultaFavorito.ID);
                        Log.d("develop", "Signacion: "+items.getString(ConsultaFavorito.ID));
                        // A fresh task is created for each tap, because an AsyncTask instance can
                        // only be executed once.
                        new eliminarFavoritoTask().execute(_ID);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            Log.w("Registro: ", ""+getAdapterPosition());
            // obtenerCapituloId returns 0 when there is no cursor or the position can't be
            // reached, so the listener can receive 0 for a stale tap.
            escucha.onClick(this, obtenerCapituloId(getAdapterPosition()));
        }
    }

    public interface OnItemClickListener {
        void onClick(ViewHolder viewHolder, int idCapitulo);
    }

    /**
     * These indexes are positional and must match the column order of the query that produced the
     * cursor. For example, the name is read from index 4 and the cover URL from index 11.
     */
    interface ConsultaFavorito {

        int _ID = 0;
        int ID = 1;
        int ID_SERIE = 2;
        int ID_TEMPORADA = 3;
        int NOMBRE = 4;
        int DESCRIPCION = 5;
        int VIDEO_1 = 6;
        int VIDEO_2 = 7;
        int VIDEO_3 = 8;
        int VIDEO_RAW = 9;
        int PORTADA = 10;
        int PORTADA_URL = 11;
    }

    private class eliminarFavoritoTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... ids) {
            Log.w("develop", "doInBackground: "+ids[0]);
            return dbHelper.deleteCapitulo(ids[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (integer > 0) Toasty.success(contexto, "Se eliminó el favorito", Toast.LENGTH_LONG, true).show();
            else Toasty.error(contexto, "No se pudo eliminar el favorito", Toast.LENGTH_LONG, true).show();
            fragmentFavorito.cargarFavoritos();
        }
    }

    private int obtenerCapituloId(int position) {
        // Same position guard as the delete button, reading the ID column as an int.
        if (items != null && items.moveToPosition(position)) {
            return items.getInt(ConsultaFavorito.ID);
        }
        return 0;
    }

    @Override
    public void cargarFavoritos() {

    }

    @NonNull
    @Override
    public AdaptadorFavorito.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorito, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Before any cursor has been swapped in, the list reports no rows.
        if (items != null) {
            return items.getCount();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorFavorito.ViewHolder holder, int position) {
        // The cursor is moved to the bound row first, because the click handlers move the same
        // cursor too.
        items.moveToPosition(position);
        Log.d(TAG, "===>onBindViewHolder");

        String nombre = items.getString(ConsultaFavorito.NOMBRE);

        holder.tv_nombre.setText(nombre);

        String descripcion = items.getString(ConsultaFavorito.DESCRIPCION);

        holder.tv_descripcion.setText(descripcion);

        // Only the first five characters of the PORTADA column are shown, so "ABCDEFG" displays as
        // "ABCDE". A null column shows nothing.
        String numero = (items.getString(ConsultaFavorito.PORTADA) != null)?items.getString(ConsultaFavorito.PORTADA).substring(0,5):"";

        holder.tv_numero.setText(numero);

        try {
            String imagen = items.getString(ConsultaFavorito.PORTADA_URL);

            // The cover comes from the URL column, with a half-size thumbnail first and
            // icon_warning if the load fails.
            Glide.with(contexto)
                    .load(imagen)
                    .thumbnail(.5f)
                    .error(Glide.with(contexto).load(R.drawable.icon_warning))
                    .into(holder.imageView);

            // The delete icon is loaded on every bind into the same view that carries the delete
            // click handler.
            Glide.with(contexto)
                    .load(R.drawable.icon_delete)
                    .error(Glide.with(contexto).load(R.drawable.icon_warning))
                    .into(holder.bi_favorito);

        } catch (Exception err) {
            Log.e("Error", String.valueOf(err));
        }
    }

    public void swapCursor(Cursor cursor) {
        // A null cursor is ignored and the current one is kept. A non-null cursor replaces it and
        // redraws every row.
        if (cursor != null) {
            items = cursor;
            notifyDataSetChanged();
        }
    }

    public Cursor getCursor() {
        return items;
    }
}
