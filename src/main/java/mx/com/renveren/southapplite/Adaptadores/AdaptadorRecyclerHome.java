/*
 * Shows Temporada seasons as RecyclerView rows, reusing the grid_serie_item layout also used by
 * the series grid. Each row gets the season name and a cover that Glide loads from portada,
 * falling back to icon_warning if the load fails. The ViewHolder catches taps and passes the row's
 * current adapter position to the OnItemClickListener given at construction. The caller's list is
 * used directly, so the caller must notify the adapter after changing it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import mx.com.renveren.southapplite.Model.Temporada;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Servicios.DbHelper;

public class AdaptadorRecyclerHome extends RecyclerView.Adapter<AdaptadorRecyclerHome.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM   = 1;

    private Integer header = 0;
    private List<Temporada> lista_temporadas;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private DbHelper dbHelper;

    public AdaptadorRecyclerHome(Context ctx, List<Temporada> mitems, OnItemClickListener onItemClickListener){
        lista_temporadas = mitems;
        context = ctx;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AdaptadorRecyclerHome.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.grid_serie_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorRecyclerHome.ViewHolder holder, int position) {
        // The position indexes straight into the list, so getItemCount and the list must agree.
        Temporada temporada = lista_temporadas.get(position);

        try {
            // A null name is shown as an empty string.
            String nombre = (temporada.getNombre()!= null) ? temporada.getNombre() : "";

            // The portada is read again through the list at the same position, which is the same
            // object as temporada.
            String portada = (!lista_temporadas.get(position).getPortada().isEmpty()) ? lista_temporadas.get(position).getPortada(): "";

            // A failed load shows icon_warning in place of the cover.
            Glide.with(context)
                    .load(portada)
                    .error(Glide.with(context).load(R.drawable.icon_warning)).into(holder.imagen);

            // The name is set after the image request. If anything above throws, the catch only
            // logs it and the name from the row's previous binding stays.
            holder.grid_nombre.setText(nombre);
        }catch (Exception err){
            Log.e("develop", "error: "+err);
        }
    }

    @Override
    public int getItemCount() {
        return lista_temporadas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imagen;
        public TextView grid_nombre;
        public CardView cv;

        public ViewHolder(View v){
            super(v);

            // Both views are looked up by the grid_* ids of the shared grid_serie_item layout.
            grid_nombre = v.findViewById(R.id.grid_nombre);
            imagen = v.findViewById(R.id.grid_imagen);

            cv = (CardView) v.findViewById(R.id.cv);
            v.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION appears while a row is being removed or a layout is pending, so such
            // taps never reach the listener.
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION){
                onItemClickListener.onItemClicked(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
