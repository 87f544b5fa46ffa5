/*
 * Shows a list of Categoria objects as RecyclerView rows inflated from item_categoria, each
 * showing only the category name. A null name is shown as an empty string. The ViewHolder catches
 * row taps, resolves the row's current adapter position and passes that position to the
 * OnItemClickListener given at construction, so the caller maps it back to its own list. The
 * constructor keeps the caller's list reference, so the caller must notify the adapter after
 * changing that list.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mx.com.renveren.southapplite.Model.Categoria;
import mx.com.renveren.southapplite.R;

public class AdaptadorCategoria extends RecyclerView.Adapter<AdaptadorCategoria.ViewHolder> {

    private List<Categoria> lista_categorias;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public AdaptadorCategoria(Context ctx, List<Categoria> mitems, OnItemClickListener onItemClickListener){
        lista_categorias = mitems;
        context = ctx;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AdaptadorCategoria.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_categoria, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorCategoria.ViewHolder holder, int position) {
        // The position indexes straight into the list, so getItemCount and the list must stay in
        // step.
        Categoria categoria = lista_categorias.get(position);

        // Any exception while binding is only logged under "develop". The row then keeps the text
        // it had from its previous use.
        try {
            String nombre = (categoria.getNombre()!= null) ? categoria.getNombre() : "";

            holder.tv_nombre.setText(nombre);
        }catch (Exception err){
            Log.e("develop", "error: "+err);
        }
    }

    @Override
    public int getItemCount() {
        return lista_categorias.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Only tv_nombre is looked up in the constructor, so tv_descripcion stays null in this
         * holder.
         */
        public TextView tv_nombre, tv_descripcion;
        public CardView cv;

        public ViewHolder(View v){
            super(v);

            tv_nombre = v.findViewById(R.id.tv_nombre);

            cv = (CardView) v.findViewById(R.id.cv);
            v.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or a layout is
            // pending. Such taps are dropped instead of being passed on as -1.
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
