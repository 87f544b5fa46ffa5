/*
 * Lists OpcionServidor entries as RecyclerView rows from item_opcion_servidor, each with a title,
 * an optional description, an optional observation and an icon. Each optional text view is filled
 * and shown when its value is non-null and collapsed with GONE when it is null, so a recycled row
 * never keeps old text. The icon comes either from a remote URL through Glide or from a resource
 * id held by the option. The ViewHolder catches taps and passes the row's current adapter position
 * to the OnItemClickListener given at construction.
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

import mx.com.renveren.southapplite.Model.OpcionServidor;
import mx.com.renveren.southapplite.R;

public class AdaptadorOpcion extends RecyclerView.Adapter<AdaptadorOpcion.ViewHolder> {

    String TAG = "===>AdaptadorOpcion";

    /**
     * The constructor keeps this caller's list reference, so changes to the list need a notify
     * call to show up.
     */
    private List<OpcionServidor> lista_registros;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public AdaptadorOpcion(Context ctx, List<OpcionServidor> mitems, OnItemClickListener onItemClickListener){
        lista_registros = mitems;
        context = ctx;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AdaptadorOpcion.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_opcion_servidor, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorOpcion.ViewHolder holder, int position) {
        Log.d(TAG, "=========>onBindViewHolder");

        // The position indexes straight into the list, so getItemCount and the list must agree.
        OpcionServidor opcion = lista_registros.get(position);

        try {
            Log.d(TAG, ""+opcion.getNombre());

            holder.tv_nombre.setText(opcion.getNombre());

            // Only null hides the description. An empty string still shows an empty visible view,
            // and the observation follows the same rule.
            if (opcion.getDescripcion() != null) {
                holder.tv_descripcion.setText(opcion.getDescripcion());
                holder.tv_descripcion.setVisibility(View.VISIBLE);
            } else {
                holder.tv_descripcion.setVisibility(View.GONE);
            }

            if (opcion.getObservacion() != null) {
                holder.tv_observacion.setText(opcion.getObservacion());
                holder.tv_observacion.setVisibility(View.VISIBLE);
            } else {
                holder.tv_observacion.setVisibility(View.GONE);
            }

            // A non-empty URL is loaded as the icon, a half-size thumbnail first, falling back to
            // icon_warning if loading fails. Otherwise the option's own icon resource replaces the
            // one a recycled row showed (none when it is 0).
            if (opcion.getIcono_url() != null && !opcion.getIcono_url().isEmpty()) {
                Glide.with(context)
                        .load(opcion.getIcono_url())
                        .thumbnail(.5f)
                        .error(Glide.with(context).load(R.drawable.icon_warning))
                        .into(holder.iv_opcion);
            } else {
                Glide.with(context).load(opcion.getIcono()).into(holder.iv_opcion);
            }
        }catch (Exception err){
            // A binding failure is only logged under this adapter's TAG, leaving the row partly
            // updated.
            Log.e(TAG, "error: "+err);
        }
    }

    @Override
    public int getItemCount() {
        return lista_registros.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_nombre, tv_descripcion, tv_observacion;
        public CardView cv;
        public ImageView iv_opcion;

        public ViewHolder(View v){
            super(v);

            // The field tv_nombre is bound to the view with id tv_titulo, and onBindViewHolder
            // writes the option name there.
            tv_nombre = (TextView) v.findViewById(R.id.tv_titulo);
            tv_descripcion = (TextView) v.findViewById(R.id.tv_descripcion);
            cv = (CardView) v.findViewById(R.id.cv);
            iv_opcion = v.findViewById(R.id.iv_opcion);
            tv_observacion = v.findViewById(R.id.tv_observacion);

            v.setOnClickListener(AdaptadorOpcion.ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION appears while a row is being removed or a layout is pending, and such
            // taps are dropped.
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
