/*
 * Renders Comentario entries as RecyclerView rows from item_comentario. Binding turns the entry
 * type into a readable title and builds an info line from the app version plus extra info. It
 * picks a favourite or a comment icon depending on whether that info contains "PRO". It also shows
 * the reply text, a link and an attached image only when each is present. Because rows are
 * recycled, bind resets the visibility of most optional views on every pass. Taps go through
 * ViewHolder.onClick. An entry with a reply opens its link in an external viewer. Without a link,
 * it reaches the listener only if it carries a video. Entries without a reply always go to the
 * listener.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.util.List;

import mx.com.renveren.southapplite.Extras.Constantes;
import mx.com.renveren.southapplite.Model.Comentario;
import mx.com.renveren.southapplite.R;
import mx.com.renveren.southapplite.Servicios.DbHelper;

public class AdaptadorComentario extends RecyclerView.Adapter<AdaptadorComentario.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM   = 1;

    private Integer header = 0;
    private List<Comentario> lista_comentario;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private DbHelper dbHelper;

    public AdaptadorComentario(Context ctx, List<Comentario> mitems, OnItemClickListener onItemClickListener){
        lista_comentario = mitems;
        context = ctx;
        this.onItemClickListener = onItemClickListener;

        // The helper is opened with the shared database name and version kept in Constantes.
        dbHelper = new DbHelper(
                context,
                Constantes.nombre_bd,
                null,
                Constantes.version_bd);
    }

    @NonNull
    @Override
    public AdaptadorComentario.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_comentario, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptadorComentario.ViewHolder holder, int position) {
        Comentario comentario = lista_comentario.get(position);

        try {
            // The type is lowercased before the checks below, so "Reporte_Fallo" becomes
            // "reporte_fallo" and is then titled "Reporte de fallo". Types that match neither
            // check are shown lowercased as they are.
            String slug = (comentario.getTipo() != null) ? comentario.getTipo().toLowerCase() : "";
            // When the comment text is null, the body falls back to the lowercased type, computed
            // before the title mapping. If the type is also null, the body is blank.
            String descripcion = (comentario.getComentario()!= null) ? comentario.getComentario() : slug;
            String respuesta = (comentario.getRespuesta()!= null) ? comentario.getRespuesta() : "";
            int logo;

            // esPro can only turn true inside the version branch below. An entry whose info says
            // PRO but which has no app version still gets the plain comment icon.
            Boolean esPro = false;

            if (slug.equals("comentario")) {
                slug = "Comentario";
            }

            if (slug.equals("reporte_fallo")) {
                slug = "Reporte de fallo";
            }

            holder.tv_nombre.setText(slug);
            holder.tv_descripcion.setText(descripcion);
            holder.tv_respuesta.setText(respuesta);

            // The info line is built only when an app version exists. Info text without a version
            // is never shown. The PRO frame is hidden unless the info marks the entry as PRO.
            if (comentario.getVersion_app() != null && !comentario.getVersion_app().isEmpty()) {
                // The extra info is appended on a new line after this version label, so a PRO
                // entry shows two lines.
                String txtInfo = "Versión app: "+comentario.getVersion_app();
                holder.frame_pro.setVisibility(View.INVISIBLE);

                if (comentario.getInfo() != null && !comentario.getInfo().isEmpty()) {
                    txtInfo += "\n"+comentario.getInfo();

                    // contains is case-sensitive, so info holding only a lowercase "pro" is not
                    // treated as PRO.
                    if (comentario.getInfo().contains("PRO")) {
                        holder.frame_pro.setVisibility(View.VISIBLE);
                        esPro = true;
                    } else {
                        holder.frame_pro.setVisibility(View.INVISIBLE);
                    }
                }

                holder.tv_info.setText(txtInfo);
                holder.tv_info.setVisibility(View.VISIBLE);
            } else {
                holder.tv_info.setText("");
                holder.frame_pro.setVisibility(View.INVISIBLE);
            }

            if (esPro) {
                logo = R.drawable.icon_fav;
            }else{
                logo = R.drawable.icon_coment;
            }

            // The icon is a drawable resource id loaded through Glide, the same way the remote
            // image below is loaded.
            Glide.with(context)
                    .load(logo)
                    .into(holder.iv_comentario);

            // INVISIBLE keeps the reply's space in the layout, whereas the link and the image
            // below are collapsed with GONE.
            if (respuesta.isEmpty()) {
                holder.tv_respuesta.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_respuesta.setVisibility(View.VISIBLE);
            }

            // The link is cleared and hidden first so that a recycled row which last showed a
            // linked entry doesn't keep the old URL.
            holder.tvLink.setText("");
            holder.tvLink.setVisibility(View.GONE);

            if (comentario.getLink() != null && !comentario.getLink().isEmpty()) {
                String txtLink = comentario.getLink();

                holder.tvLink.setText(txtLink);
                holder.tvLink.setVisibility(View.VISIBLE);
            }

            // Defaults are no attached image and the icon visible. An attached image then replaces
            // the icon entirely rather than sitting beside it.
            holder.ivRespuesta.setVisibility(View.GONE);
            holder.iv_comentario.setVisibility(View.VISIBLE);

            if (comentario.getImagen() != null && !comentario.getImagen().isEmpty()) {
                holder.iv_comentario.setVisibility(View.GONE);

                // A half-size thumbnail is shown while the image loads, and icon_warning replaces
                // it if the load fails.
                Glide.with(context)
                        .load(comentario.getImagen())
                        .thumbnail(.5f)
                        .error(Glide.with(context).load(R.drawable.icon_warning))
                        .into(holder.ivRespuesta);

                holder.ivRespuesta.setVisibility(View.VISIBLE);
            }
        }catch (Exception err){
            Log.e("develop", "error: "+err);
        }
    }

    @Override
    public int getItemCount() {
        return lista_comentario.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_nombre, tv_descripcion, tv_respuesta, tv_info, tvLink;
        public CardView cv;
        public ImageView iv_comentario, ivRespuesta;
        public FrameLayout frame_pro;

        public ViewHolder(View v){
            super(v);

            tv_nombre = (TextView) v.findViewById(R.id.tv_nombre);
            tv_descripcion = (TextView) v.findViewById(R.id.tv_descripcion);
            tv_respuesta = (TextView) v.findViewById(R.id.tv_respuesta);

            cv = (CardView) v.findViewById(R.id.cv);
            tv_info = (TextView) v.findViewById(R.id.tv_info);
            frame_pro = (FrameLayout) v.findViewById(R.id.frame_pro);
            iv_comentario = (ImageView) v.findViewById(R.id.iv_comentario);
            tvLink = v.findViewById(R.id.tv_link);
            ivRespuesta = v.findViewById(R.id.iv_respuesta);

            v.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Stale taps that resolve to NO_POSITION are ignored. Otherwise the route depends on
            // whether a reply, a link and a video are present.
            if(position != RecyclerView.NO_POSITION){

                if (lista_comentario.get(position).getRespuesta() != null && !lista_comentario.get(position).getRespuesta().isEmpty()) {
                    if (lista_comentario.get(position).getLink() != null && !lista_comentario.get(position).getLink().isEmpty()) {
                        // A reply with a link opens the link in any app that handles ACTION_VIEW
                        // for that URI, and the listener is not called.
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse(lista_comentario.get(position).getLink()));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toasty.error(context, "No se pudo abrir el enlace", Toast.LENGTH_LONG, true).show();
                        }
                    } else {
                        // A reply with neither a link nor a video makes the tap do nothing.
                        if (lista_comentario.get(position).getVideo() != null && !lista_comentario.get(position).getVideo().isEmpty()) {
                            onItemClickListener.onItemClicked(position);
                        }
                    }
                } else {
                    // Entries without a reply are always passed to the listener, whatever their
                    // link or video.
                    onItemClickListener.onItemClicked(position);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
