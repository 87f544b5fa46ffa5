/*
 * Shows search results as cards in a RecyclerView and lets the user open a result or save it as a
 * favorite. onBindViewHolder fills each card from the Busqueda at its position, and swapItems
 * replaces the list and redraws every row. Each ViewHolder sets up two taps. A tap on the card
 * sends its current adapter position to OnItemClickListener. A tap on the star copies the result
 * into a Favorito and hands it to guardarFavoritoTask, which writes it through DbHelper off the
 * main thread and shows a toast with the outcome. The Context passed in must implement
 * ComunicacionFragmento, or construction fails.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Fragment.FragmentBusqueda;
import mx.com.renveren.southapplite.Model.Busqueda;
import mx.com.renveren.southapplite.Model.Favorito;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Servicios.DbHelper;

public class AdaptadorBusqueda extends RecyclerView.Adapter<AdaptadorBusqueda.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Backing list, read by index in both binding and the tap handlers, so it must match what the
     * adapter last announced with notifyDataSetChanged.
     */
    private List<Busqueda> lista_capitulos;
    public ComunicacionFragmento listener;
    FragmentBusqueda fragmentBusqueda;
    private FragmentManager supportFragmentManager;
    private Context context;
    private Integer header = 0;
    private String TAG = "AdaptadorBusqueda===>";

    private AdaptadorBusqueda.OnItemClickListener onItemClickListener;
    /**
     * One helper per adapter, used only by guardarFavoritoTask to insert favorites.
     */
    private DbHelper dbHelper;


    public AdaptadorBusqueda(Context context
            , List<Busqueda> lista_capitulos
            , FragmentManager supportFragmentManager
            , FragmentBusqueda fragmentBusqueda
            , OnItemClickListener onItemClickListener) {

        this.lista_capitulos = lista_capitulos;
        this.context = context;
        this.supportFragmentManager = supportFragmentManager;
        this.fragmentBusqueda = fragmentBusqueda;
        this.onItemClickListener = onItemClickListener;

        this.dbHelper = new DbHelper(context, Constantes.nombre_bd, null, Constantes.version_bd);

        // The cast is the check: a Context that does not implement ComunicacionFragmento throws
        // ClassCastException, which becomes an Error, so the adapter is never built without that
        // callback target.
        try
        {
            this.listener = (ComunicacionFragmento) context;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Error("Debes implementar la interfaz ComunicacionFragmento");
        }
    }

    /**
     * Keeps the given list reference and redraws all rows; null becomes an empty list, so
     * getItemCount returns 0 instead of failing.
     */
    public void swapItems(List<Busqueda> lista_capitulos) {
        if (lista_capitulos == null) {
            this.lista_capitulos = new ArrayList<>(0);
        } else {
            this.lista_capitulos = lista_capitulos;
        }
        notifyDataSetChanged();
    }

    @Override
    public AdaptadorBusqueda.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_busqueda, parent, false);

        return new AdaptadorBusqueda.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AdaptadorBusqueda.ViewHolder holder, int position) {
        String nombre, descripcion, tipo, imagen_url;
        // Read outside the try blocks, so an out-of-range position still throws from here.
        Busqueda dato = lista_capitulos.get(position);

        try {
            // A null name shows as empty text and a null description falls back to the name, so
            // both views always get a non-null string.
            nombre = dato.getNombre() != null ? dato.getNombre()  : "";
            descripcion = dato.getDescripcion() != null ? dato.getDescripcion() : nombre;
            holder.tv_nombre.setText(nombre);
            holder.tv_descripcion.setText(descripcion);
            // A recycled row drops the star a tap set on the episode it showed before.
            holder.bi_favorito.setImageResource(android.R.drawable.btn_star_big_off);
        }catch (Exception e){
            Log.e(TAG, "error: " + e);
        }
        
        // Separate try, so a failure with the image or the cover value cannot undo the texts set
        // above; tv_tipo is set after the Glide call, so an exception from Glide leaves the type
        // text as it was.
        try {
            /* PORTADA (IMG)*/
            imagen_url = dato.getPortada_url();
            Log.w("develop", "imagen: " + imagen_url);
            // Glide shows a half-size thumbnail first, then the full image from the URL; if that
            // load fails, icon_warning is loaded in its place.
            Glide
                    .with(context)
                    .load(imagen_url)
                    .thumbnail(0.5f)
                    .error(
                            Glide
                                    .with(context)
                                    .load(R.drawable.icon_warning)
                    )
                    .into(holder.imageView);

            // Takes the first five characters of the cover value, or all of a shorter one.
            tipo = dato.getPortada() != null ? dato.getPortada().substring(0, Math.min(5, dato.getPortada().length())): "";
            // For a cover value of "abcdefgh" the type text is "abcde", for "ab" it is "ab", and
            // null gives empty text.
            holder.tv_tipo.setText(tipo);
        } catch (Exception e){
                Log.e("Error", String.valueOf(e));
            }
    }

    @Override
    public int getItemCount() {
        // Zero after swapItems(null), which leaves an empty list.
        return lista_capitulos.size();
    }

    /**
     * Listeners are attached once per holder here, so they look up the data through
     * getAdapterPosition at tap time rather than through a position captured while binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_nombre;
        public TextView tv_descripcion;
        public TextView tv_tipo;
        public ImageView imageView;
        public ImageView bi_descarga;
        public ImageView bi_favorito;
        public LinearLayout ll_hoy;
        public CardView cv;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_nombre = (TextView) itemView.findViewById(R.id.tv_nombre);
            tv_descripcion = (TextView) itemView.findViewById(R.id.tv_descripcion);
            tv_tipo = (TextView) itemView.findViewById(R.id.tv_tipo);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            bi_favorito = (ImageView) itemView.findViewById(R.id.bi_favorito);
            cv = (CardView) itemView.findViewById(R.id.cv);
            
            
            bi_favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION: a data change is still pending layout, so the tap is dropped.
                    if (position == RecyclerView.NO_POSITION) return;

                    //Llena los datos del favorito con el elemento pulsado
                    bi_favorito.setImageResource(R.drawable.icon_fav);
                    // Copies the tapped result field by field; the arguments must follow the
                    // Favorito constructor's parameter order, with getVideo_3 and getVideo_raw
                    // filling the third and fourth video slots.
                    Favorito favorito = new Favorito(
                            lista_capitulos.get(position).getSerie_id()
                            , lista_capitulos.get(position).getTemporada_id()
                            , lista_capitulos.get(position).getId()
                            , lista_capitulos.get(position).getNombre()
                            , lista_capitulos.get(position).getDescripcion()
                            , lista_capitulos.get(position).getVideo()
                            , lista_capitulos.get(position).getVideo_2()
                            , lista_capitulos.get(position).getVideo_3()
                            , lista_capitulos.get(position).getVideo_raw()
                            , lista_capitulos.get(position).getPortada()
                            , lista_capitulos.get(position).getPortada_url()
                    );

                    Log.w("develop", "" + favorito.getDescripcion());
                    Log.w("develop", "" + favorito.getVideo_1());

                    // A new task on each tap, because an AsyncTask instance can execute only once;
                    // the star was turned on before the insert and is not turned off if the insert
                    // fails.
                    new guardarFavoritoTask().execute(favorito);
                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The index is read at tap time, so a row that moved since it was bound still reports
            // its current position.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(position);
            }
        }
        /**
         * Inner class of the ViewHolder, so it can reach the adapter's dbHelper and context.
         */
        private class guardarFavoritoTask extends AsyncTask<Favorito, Void, Boolean> {

            /**
             * Success means guardarFavorito returned a value above zero; zero or a negative result
             * counts as failure.
             */
            @Override
            protected Boolean doInBackground(Favorito... favoritos) {
                //Ejecuta el insert en segundo plano
                //Toma el favorito en la posicion 0 y lo guarda en la bd
                return dbHelper.guardarFavorito(favoritos[0]) > 0;
            }

            /**
             * Runs on the main thread after the insert.
             */
            @Override
            protected void onPostExecute(Boolean success) {
                //Muestra un toast de exito
                if (success) Toasty.success(context, "Favorito agregado", Toast.LENGTH_LONG, true).show();
                else Toasty.error(context, "No se pudo agregar el favorito", Toast.LENGTH_LONG, true).show();
            }
        }
    }

    /**
     * The position indexes the list the adapter currently holds, as last set by the constructor or
     * by swapItems.
     */
    public interface OnItemClickListener {

        void onItemClicked(int position);
    }

}
