/*
 * Binds the rows of a favourites cursor to cards that show a name, a description, a cover image
 * loaded with Glide and a delete icon. The cursor comes in through swapCursor and all holders
 * share it, so every handler first moves it to its own row and then reads columns by the
 * ConsultaSerieFavorito indexes. Tapping a card passes that row's ID, cover URL, name and
 * description to the OnItemClickListener. Tapping the delete icon runs a background task that
 * deletes the row through DbHelper. The task then shows a toast and calls the fragment's
 * cargarFavoritos.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import mx.com.renveren.southapplite.Dialog.DialogSeleccionOpcion;
import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Fragment.FragmentSerieFavorito;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Servicios.DbHelper;

public class AdaptadorSerieFavorito extends RecyclerView.Adapter<AdaptadorSerieFavorito.ViewHolder> implements FragmentSerieFavorito.actualizarItem {

    /**
     * Column positions in the favourites cursor. Every getString call reads by these indexes, so
     * the query that builds the cursor must return its columns in this order, for example the
     * cover URL at index 5.
     */
    interface ConsultaSerieFavorito{

        int _ID = 0;

        int ID = 1;
        int NOMBRE = 2;
        int DESCRIPCION = 3;
        int PORTADA = 4;
        int PORTADA_URL = 5;
        int OBSERVACION = 6;
    }

    private final Context contexto;

    /**
     * Null until the first swapCursor call; getItemCount reports 0 while it is null.
     */
    private Cursor items;
    private AdaptadorSerieFavorito.OnItemClickListener escucha;
    private FragmentSerieFavorito fragmentSerieFavorito;
    private FragmentManager supportFragmentManager;
    String TAG = "===>AdaptadorSerieFavorito";
    /**
     * ID of the row whose delete icon was tapped last. The delete task takes it as its parameter,
     * so a second tap before the first task runs does not change what the first one deletes.
     */
    private String _ID;

    /**
     * Built once in the constructor with the database name and version from Constantes, and used
     * only by the delete task.
     */
    private DbHelper dbHelper;


    public AdaptadorSerieFavorito(Context contexto, AdaptadorSerieFavorito.OnItemClickListener escucha, FragmentSerieFavorito fragmentSerieFavorito, FragmentManager supportFragmentManager) {
        this.contexto = contexto;
        this.escucha = escucha;
        this.fragmentSerieFavorito = fragmentSerieFavorito;
        this.supportFragmentManager = supportFragmentManager;

        dbHelper = new DbHelper(contexto, Constantes.nombre_bd, null, Constantes.version_bd);
    }

    //Clase de Holder

    public interface OnItemClickListener{
        /**
         * Receives the row's values as strings read from the cursor at tap time, together with the
         * holder that was tapped.
         */
        void onClick(AdaptadorSerieFavorito.ViewHolder holder, String idSerie, String url_portada, String nombreSerie, String descripcionSerie);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView tv_nombre,tv_numero,tv_descripcion;
        public ImageView imageView;
        public ImageView bi_favorito;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_nombre = (TextView) itemView.findViewById(R.id.tv_nombre);
            tv_descripcion = (TextView) itemView.findViewById(R.id.tv_descripcion);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            bi_favorito = (ImageView) itemView.findViewById(R.id.bi_favorito);

            // A tap on the card itself goes to onClick below.
            itemView.setOnClickListener(this);

            // The delete icon has its own listener, so the view that was touched decides which
            // action runs: delete or open.
            bi_favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // moveToPosition returns false for NO_POSITION (-1), so a tap while the row is
                    // being removed or laid out deletes nothing.
                    if (items != null && items.moveToPosition(getAdapterPosition())) {
                        _ID=items.getString(ConsultaSerieFavorito.ID);
                        Log.d(TAG,"Signacion: "+items.getString(ConsultaSerieFavorito.ID));
                        // Each tap starts a new task, and each task deletes the ID it was given.
                        new eliminarSerieFavoritoTask().execute(_ID);
                    }
                }
            });

        }

        @Override
        public void onClick(View view) {
            Log.w(TAG,""+ getAdapterPosition());
            // The cursor is shared, so it has to be moved to this row before getString reads the
            // ID, cover URL, name and description. A tap during a layout change opens nothing.
            if (items != null && items.moveToPosition(getAdapterPosition())) {
                escucha.onClick(this, items.getString(ConsultaSerieFavorito.ID), items.getString(ConsultaSerieFavorito.PORTADA_URL), items.getString(ConsultaSerieFavorito.NOMBRE), items.getString(ConsultaSerieFavorito.DESCRIPCION));
            }

        }
    }

    /**
     * Positions the cursor and shows the option dialog with the favourites fragment as target and
     * its request code CODIGO_REQUEST_SINGLE. The arguments bundle is empty, and the result is null
     * on every path.
     */
    private String obtenerIdSerie(int position) {
        if (items != null && items.moveToPosition(position)) {
            DialogSeleccionOpcion dialogSeleccionOpcion = DialogSeleccionOpcion.newInstance();

            Bundle args = new Bundle();

            Log.d(TAG, items.getString(ConsultaSerieFavorito.NOMBRE)+"");
            dialogSeleccionOpcion.setArguments(args);
            dialogSeleccionOpcion.setTargetFragment(fragmentSerieFavorito, DialogSeleccionOpcion.CODIGO_REQUEST_SINGLE);
            dialogSeleccionOpcion.show(supportFragmentManager, "tag_dialog_seleccion_opcion");
            return null;
        }
        return null;
    }



    @Override
    public AdaptadorSerieFavorito.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorito, viewGroup, false);
        return new AdaptadorSerieFavorito.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdaptadorSerieFavorito.ViewHolder holder, int position) {
        // Moves the shared cursor, so the reads below come from this position's row.
        items.moveToPosition(position);
        Log.d(TAG,"==>onBindViewHolder");

        String nombre = items.getString(ConsultaSerieFavorito.NOMBRE);
        holder.tv_nombre.setText(nombre);

        String descripcion = items.getString(ConsultaSerieFavorito.DESCRIPCION);
        holder.tv_descripcion.setText(descripcion);

        // Failures while loading the images are logged, and the name and description already set
        // stay on the row.
        try{
            String url_portada = items.getString(ConsultaSerieFavorito.PORTADA_URL);

            Log.d(TAG,"portada url"+url_portada);
            Log.d(TAG,"portada"+items.getString(ConsultaSerieFavorito.PORTADA));
            // The thumbnail call loads a copy at half resolution first. If the load fails, the
            // warning icon is shown instead.
            Glide.with(contexto)
                    .load(url_portada)
                    .thumbnail(0.5f)
                    .error(Glide.with(contexto).load(R.drawable.icon_warning))
                    .into(holder.imageView);

            // The delete icon is loaded through Glide like the cover, with the same warning icon
            // if it fails.
            Glide.with(contexto)
                    .load(R.drawable.icon_delete)
                    .error(Glide.with(contexto).load(R.drawable.icon_warning))
                    .into(holder.bi_favorito);
        }catch (Exception e){
            Log.e("Error", String.valueOf(e));
        }

    }

    @Override
    public int getItemCount() {
        if(items != null){
            return items.getCount();
        }else
            return 0;
    }

    /**
     * A null cursor is ignored, so the current cursor and list stay as they are. Otherwise every
     * visible row is rebound from the new cursor.
     */
    public void swapCursor(Cursor cursor){
        if(cursor != null){
            items = cursor;
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes the favourite whose ID it is given. The reload happens whatever count
     * deleteSerieFavorito returns; the toast tells whether a row was deleted.
     */
    private class eliminarSerieFavoritoTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... ids) {
            // ids[0] is the ID captured when the icon was tapped.
            Log.w("develop", "doInBackground: "+ids[0]);
            // Runs off the main thread and returns the number of rows that deleteSerieFavorito
            // reports as deleted.
            return dbHelper.deleteSerieFavorito(ids[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the main thread. A count of 1 or more gives the success toast, and 0 gives
            // the error toast.
            if (integer > 0) Toasty.success(contexto, "Se eliminó el favorito", Toast.LENGTH_LONG, true).show();
            else Toasty.error(contexto, "No se pudo eliminar el favorito", Toast.LENGTH_LONG, true).show();
            fragmentSerieFavorito.cargarFavoritos();
        }
    }

    /**
     * Required by FragmentSerieFavorito.actualizarItem but has an empty body. The reload after a
     * delete calls the fragment's method directly.
     */
    @Override
    public void  cargarFavoritos() {

    }

    /**
     * Returns the cursor the adapter is currently reading, which is null before any swapCursor
     * call.
     */
    public Cursor getCursor(){
        return items;
    }

}
