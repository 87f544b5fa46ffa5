/*
 * Shows a list of Temporada objects as cards with a name, a description and a cover loaded with
 * Glide. A tap reports only the adapter position to OnItemClickListener, so the caller looks the
 * season up in its own list.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import mx.com.renveren.southapplite.Fragment.FragmentTemp;
import mx.com.renveren.southapplite.Model.Temporada;
import mx.com.renveren.southapplite.R;

public class AdaptadorTemporada extends RecyclerView.Adapter<AdaptadorTemporada.ViewHolder> {

    private List<Temporada> lista_temporadas;
    private Context context;
    private OnItemClickListener onItemClickListener;
    FragmentTemp fragmentTemporada;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private FragmentManager supportFragmentManager;


    /**
     * Keeps the caller's list reference as given. Rows are read from it on every bind and every
     * count.
     */
    public AdaptadorTemporada(Context context, List<Temporada> lista_temporadas, OnItemClickListener onItemClickListener) {
        this.lista_temporadas = lista_temporadas;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, so every row inflates item_temporada_sm.
        View view = LayoutInflater.from(context).inflate(R.layout.item_temporada_sm, parent, false);



        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Temporada temporada = lista_temporadas.get(position);


        try {
            // A null name shows as an empty string.
            String nombre_temp = "";
            if(temporada.getNombre()!=null)
                nombre_temp = temporada.getNombre();

            // The description falls back to the name. For example, a season named "Temporada 1"
            // with a null description shows "Temporada 1" in both views.
            String descripcion_temp = nombre_temp;
            if(temporada.getDescripcion()!=null){
                descripcion_temp = temporada.getDescripcion();
            }



            holder.tv_nombre.setText(nombre_temp);
            holder.tv_descripcion.setText(descripcion_temp);
        }catch (Exception e){
            Log.e("develop", "error: "+e);
        }


        try {
            // Stays null when the season has no cover, and Glide receives that null as the model.
            String url_portada = null;
            if(temporada.getPortada()!=null)
                url_portada = temporada.getPortada();


            // Loads a half-resolution thumbnail first and shows the warning icon if the load
            // fails.
            Glide.with(context)
                    .load(url_portada)
                    .thumbnail(0.5f)
                    .error(Glide.with(context).load(R.drawable.icon_warning))
                    .into(holder.imageView);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so changes to the list need a notify call
        // before they show.
        return lista_temporadas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_nombre, tv_numero, tv_descripcion;
        public ImageView imageView;
        public ImageView bi_favorito;
        public CardView cv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_nombre = (TextView) itemView.findViewById(R.id.tv_nombre);
            tv_descripcion = (TextView) itemView.findViewById(R.id.tv_descripcion);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            bi_favorito = (ImageView) itemView.findViewById(R.id.bi_favorito);
            cv = (CardView) itemView.findViewById(R.id.cv);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned when the row was removed but the layout has not been redone
            // yet. That tap is ignored, so no position is sent for a row that no longer exists.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(position);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
