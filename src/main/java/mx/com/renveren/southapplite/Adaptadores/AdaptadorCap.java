/*
 * Lists a season's episodes as cards, marks which ones were watched, and lets the user open an
 * episode, save it as a favorite or clear its watched state. onBindViewHolder fills each card from
 * the Capitulo at its position, including the watched bar, and swapItems swaps the list and
 * redraws. The listeners set in each ViewHolder find the tapped episode by its current adapter
 * position. A tap on the card goes to OnItemClickListener, and a tap on the star builds a Favorito
 * that guardarFavoritoTask inserts through DbHelper off the main thread. The "not watched" button
 * clears the flag and removes the episode from the history kept by Sesion.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Fragment.FragmentTemp;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.Favorito;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Servicios.DbHelper;

public class AdaptadorCap extends RecyclerView.Adapter<AdaptadorCap.ViewHolder> {
    String TAG = "===>AdaptadorCap";

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Read by index in binding and in all three tap handlers; the iv_no_visto handler changes its
     * elements in place.
     */
    private List<Capitulo> lista_capitulos;
    FragmentTemp fragmentTemporada;
    private FragmentManager supportFragmentManager;
    private Context context;
    private Integer header = 0;

    private AdaptadorCap.OnItemClickListener onItemClickListener;
    /**
     * Created once per adapter from the shared database name and version, and used only to insert
     * favorites.
     */
    private DbHelper dbHelper;


    public AdaptadorCap(Context context
            , List<Capitulo> lista_capitulos
            , FragmentManager supportFragmentManager
            , FragmentTemp fragmentTemporada
            , OnItemClickListener onItemClickListener) {

        this.lista_capitulos = lista_capitulos;
        this.context = context;
        this.supportFragmentManager = supportFragmentManager;
        this.fragmentTemporada = fragmentTemporada;
        this.onItemClickListener = onItemClickListener;

        this.dbHelper = new DbHelper(context, Constantes.nombre_bd, null, Constantes.version_bd);
    }

    /**
     * Keeps the given list reference and redraws all rows; null becomes an empty list, so
     * getItemCount returns 0 instead of failing.
     */
    public void swapItems(List<Capitulo> lista_capitulos) {
        if (lista_capitulos == null) {
            this.lista_capitulos = new ArrayList<>(0);
        } else {
            this.lista_capitulos = lista_capitulos;
        }
        notifyDataSetChanged();
    }

    @Override
    public AdaptadorCap.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_capitulo, parent, false);

        return new AdaptadorCap.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AdaptadorCap.ViewHolder holder, int position) {
        String nombre, descripcion, tipo, imagen_url;
        // Read outside the try blocks, so an out-of-range position still throws from here.
        Capitulo datoCapitulo = lista_capitulos.get(position);

        try {

            // A null name shows as empty text and a null description falls back to the name.
            nombre = datoCapitulo.getNombre() != null ? datoCapitulo.getNombre()  : "";
            descripcion = datoCapitulo.getDescripcion() != null ? datoCapitulo.getDescripcion() : nombre;
            holder.tv_nombre.setText(nombre);
            holder.tv_descripcion.setText(descripcion);
            // A recycled row drops the star a tap set on the episode it showed before.
            holder.bi_favorito.setImageResource(android.R.drawable.btn_star_big_off);

            // Nos dice si ya se encuentra visto
            if (datoCapitulo.getVisto()!= null){
                // Reached only when visto is non-null. True shows the "not watched" button and
                // the green rl_visto bar; false hides the button and tints rl_visto, so a
                // recycled row keeps nothing of the episode it showed before.
                if (datoCapitulo.getVisto()){
                    holder.iv_no_visto.setVisibility(View.VISIBLE);
                    // Only this branch sets rl_visto's visibility; the false and null branches
                    // change its background but leave its visibility as it was.
                    holder.rl_visto.setBackgroundResource(R.color.colorVisto);
                    holder.rl_visto.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_no_visto.setVisibility(View.GONE);
                    holder.rl_visto.setBackgroundResource(R.color.colorPrimary);
                }
            }else {
                // A null visto is handled the same as false, as not watched.
                holder.iv_no_visto.setVisibility(View.GONE);
                holder.rl_visto.setBackgroundResource(R.color.colorPrimary);
            }


        }catch (Exception e){
            Log.e("develop", "error: " + e);
        }
        
        // Separate try, so an image problem cannot undo the texts and watched state set above; the
        // number is set before the Glide call, so it still shows if loading throws.
        try {

            /* PORTADA (IMG)*/
            imagen_url = datoCapitulo.getPortada_url();

            // The number is the cover value's first five characters, or all of a shorter one.
            tipo = datoCapitulo.getPortada() != null ? datoCapitulo.getPortada().substring(0, Math.min(5, datoCapitulo.getPortada().length())): "";
            // For a cover value of "abcdefgh" the number text is "abcde", for "ab" it is "ab", and
            // null gives empty text.
            holder.tv_numero.setText(tipo);
            Log.w("develop", "imagen: " + imagen_url);
            // Glide shows a half-size thumbnail first, then the full image; icon_warning takes its
            // place if the load fails.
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
        } catch (Exception e){
                Log.e("Error", String.valueOf(e));
            }
    }

    @Override
    public int getItemCount() {
        return lista_capitulos.size();
    }

    /**
     * Listeners are set once per holder, so each handler finds its episode through
     * getAdapterPosition when tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_nombre;
        public TextView tv_descripcion;
        public ImageView imageView;
        public ImageView bi_favorito;
        public TextView tv_numero;
        public CardView cv;
        public RelativeLayout rl_visto;
        public ImageView iv_no_visto;
        public ViewHolder(View itemView) {
            super(itemView);

            tv_nombre = (TextView) itemView.findViewById(R.id.tv_nombre);
            tv_descripcion = (TextView) itemView.findViewById(R.id.tv_descripcion);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            bi_favorito = (ImageView) itemView.findViewById(R.id.bi_favorito);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tv_numero = (TextView) itemView.findViewById(R.id.tv_numero);
            rl_visto = (RelativeLayout) itemView.findViewById(R.id.rl_visto);
            iv_no_visto = (ImageView) itemView.findViewById(R.id.iv_no_visto);

            bi_favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION: a data change is still pending layout, so the tap is dropped.
                    if (position == RecyclerView.NO_POSITION) return;

                    //Llena los datos del favorito con el capitulo pulsado
                    bi_favorito.setImageResource(R.drawable.icon_fav);
                    // Copies the tapped episode field by field; here getVideo_ingles and
                    // getVideo_espania fill the third and fourth video slots, so the arguments
                    // must stay in the Favorito constructor's parameter order.
                    Favorito favorito = new Favorito(
                            lista_capitulos.get(position).getSerie_id()
                            , lista_capitulos.get(position).getTemporada_id()
                            , lista_capitulos.get(position).getId()
                            , lista_capitulos.get(position).getNombre()
                            , lista_capitulos.get(position).getDescripcion()
                            , lista_capitulos.get(position).getVideo()
                            , lista_capitulos.get(position).getVideo_2()
                            , lista_capitulos.get(position).getVideo_ingles()
                            , lista_capitulos.get(position).getVideo_espania()
                            , lista_capitulos.get(position).getPortada()
                            , lista_capitulos.get(position).getPortada_url()
                    );

                    Log.w(TAG, "" + favorito.getDescripcion());
                    Log.w(TAG, "" + favorito.getVideo_1());

                    // A fresh task on each tap, because an AsyncTask instance can execute only
                    // once; the star stays on even if the insert reports failure.
                    new guardarFavoritoTask().execute(favorito);
                }
            });

            this.iv_no_visto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared on the list element first, so the rebind from
                    // notifyDataSetChanged already shows the row as not watched; then the episode
                    // id is removed from Sesion's history. The list is not resized here, so the
                    // position still points at the same episode.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    lista_capitulos.get(position).setVisto(false);
                    notifyDataSetChanged();
                    Sesion.eliminarHistorico(context, lista_capitulos.get(position).getId());
                }
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the current index, not the one it was bound with, so the index stays correct
            // after items move.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(position);
            }
        }
        private class guardarFavoritoTask extends AsyncTask<Favorito, Void, Boolean> {

            /**
             * True only when guardarFavorito returns more than zero.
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
     * The position indexes the current lista_capitulos.
     */
    public interface OnItemClickListener {

        void onItemClicked(int position);
    }

}
