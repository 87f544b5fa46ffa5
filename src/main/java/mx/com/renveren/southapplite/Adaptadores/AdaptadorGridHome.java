/*
 * A BaseAdapter for a grid of Serie objects. Each cell shows the series name and its cover, which
 * Glide loads from portada_url with icon_warning on failure. Cells are recycled through
 * convertView, so the layout is inflated only when the grid passes no view back. A null list at
 * construction leaves an empty list in place, and refresh swaps in a new list and notifies the
 * grid.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mx.com.renveren.southapplite.Model.Serie;
import mx.com.renveren.southapplite.R;

public class AdaptadorGridHome extends BaseAdapter {

    private List<Serie> lista_series = new ArrayList<>();

    private Context context;

    public AdaptadorGridHome(List<Serie> lista_series, Context ctx){
        if (lista_series != null) {
            this.lista_series = lista_series;
        }
        context = ctx;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list yields 0 either way.
        return (!lista_series.isEmpty()) ? lista_series.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lista_series.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if refresh reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_serie_item, null);
        }

        // Views are looked up again on every call, whether the cell was just inflated or reused.
        ImageView imagen = convertView.findViewById(R.id.grid_imagen);
        TextView nombre = convertView.findViewById(R.id.grid_nombre);
        try {

            nombre.setText(lista_series.get(position).getNombre());

            String url = (!lista_series.get(position).getPortada_url().isEmpty()) ? lista_series.get(position).getPortada_url(): "";

            Glide.with(context)
                    .load(url)
                    .error(Glide.with(context).load(R.drawable.icon_warning)).into(imagen);

        } catch (Exception err) {
            Log.e("Error", String.valueOf(err));
        }

        return convertView;
    }

    public void refresh(List<Serie> _lista_series) {
        // The new list replaces the reference outright, with no copying or null check, before the
        // grid is told to redraw.
        this.lista_series = _lista_series;

        notifyDataSetChanged();
    }

}
