/*
 * Shows episodes mixed with banner ads in one RecyclerView, using a single list in which each slot
 * holds either a Capitulo or an AdView. getItemViewType picks the row kind from the position
 * alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the list
 * element to that kind. Episode rows get their texts, watched state and cover, and their taps go
 * to OnItemClickListener with a flag that tells a favorite tap from a plain open. The "not
 * watched" button clears the flag both on the item and in Sesion's history. Ad rows move the
 * prebuilt AdView into the recycled container.
 */
package mx.com.renveren.southapplite.Adaptadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.util.List;

import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Fragment.FragmentTemp;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.R;

public class AdaptadorCapituloAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String TAG = "===>AdaptadorCapituloAds";
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int BANNER_AD_VIEW_TYPE = 1;
        private final Context context;
        /**
         * Mixed list, kept by reference: an AdView must sit at each position getItemViewType marks
         * as a banner and a Capitulo everywhere else, or the casts in onBindViewHolder fail.
         */
        private final List<Object> recyclerViewItems;
        private  AdaptadorCapituloAds.OnItemClickListener onItemClickListener;

        /** Constructor de clase. */
        public AdaptadorCapituloAds(Context context, List<Object> recyclerViewItems
                , AdaptadorCapituloAds.OnItemClickListener onItemClickListener) {
            this.context = context;
            this.recyclerViewItems = recyclerViewItems;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The kind depends on the position alone: with a spacing of 4, positions 0, 4 and 8
            // are ads and the rest are episodes, so position 0 is always an ad when the list is
            // not empty.
            return position % FragmentTemp.ITEMS_PER_AD == 0 ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            // Any unknown viewType falls through to the ad container, matching the default branch
            // in onBindViewHolder.
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    view =
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.item_capitulo, parent, false);
                    return new MenuItemViewHolder(view);
                case BANNER_AD_VIEW_TYPE:
                default:
                    // Contenedor para el anuncio
                    view =
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.banner_ad_container, parent, false);
                    return new AdViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Recomputed from the position, which matches the holder because that holder was
            // created for the same view type.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                    try {
                        // The cast is inside the try, so a non-Capitulo at an episode position is
                        // only printed, and the row keeps whatever it showed before.
                        final Capitulo datoCapitulo = (Capitulo) recyclerViewItems.get(position);
                        String imagen_url="" ,nombre="", descripcion="", tipo="";
                        // A null name shows as empty text and a null description falls back to the
                        // name.
                        nombre = (datoCapitulo.getNombre() != null) ? datoCapitulo.getNombre() : "";
                        descripcion = (datoCapitulo.getDescripcion() != null) ?
                                datoCapitulo.getDescripcion() : nombre;

                        Log.d(TAG, "nombre: " + nombre);
                        menuItemHolder.tv_nombre.setText(nombre);
                        menuItemHolder.tv_descripcion.setText(descripcion);
                        // A recycled row drops the star a tap set on the episode it showed before.
                        menuItemHolder.bi_favorito.setImageResource(android.R.drawable.btn_star_big_off);

                        // The number is the cover value's first five characters, or all of a
                        // shorter one.
                        tipo = datoCapitulo.getPortada() != null ? datoCapitulo.getPortada().substring(0, Math.min(5, datoCapitulo.getPortada().length())): "";
                        // For a cover value of "abcdefgh" the number text is "abcde", for "ab" it
                        // is "ab", and null gives empty text.
                        menuItemHolder.tv_numero.setText(tipo);

                        // Nos dice si ya se encuentra visto
                        if (datoCapitulo.getVisto()!= null){
                            // A watched episode shows the "not watched" button and the green
                            // rl_visto bar. False or null hides the button and tints rl_visto, so a
                            // recycled row keeps nothing of the episode it showed before.
                            if (datoCapitulo.getVisto()){
                                menuItemHolder.iv_no_visto.setVisibility(View.VISIBLE);
                                menuItemHolder.rl_visto.setBackgroundResource(R.color.colorVisto);
                                menuItemHolder.rl_visto.setVisibility(View.VISIBLE);
                            }else{
                                menuItemHolder.iv_no_visto.setVisibility(View.GONE);
                                menuItemHolder.rl_visto.setBackgroundResource(R.color.colorPrimary);
                            }
                        }else {
                            // A null visto is handled the same as false, as not watched.
                            menuItemHolder.iv_no_visto.setVisibility(View.GONE);
                            menuItemHolder.rl_visto.setBackgroundResource(R.color.colorPrimary);
                        }

                        /* PORTADA (IMG)*/
                        imagen_url = datoCapitulo.getPortada_url();
                        Log.w("develop", "imagen: " + imagen_url);
                        // Glide shows a half-size thumbnail, then the full image; ic_enserial
                        // takes its place if the load fails.
                        Glide
                                .with(context)
                                .load(imagen_url)
                                .thumbnail(0.5f)
                                .error(
                                        Glide
                                                .with(context)
                                                .load(R.drawable.ic_enserial)
                                )
                                .into(menuItemHolder.imageView);


                        // Listeners are replaced on every bind and capture this bind's episode and
                        // position; the star only turns on locally, and saving is left to the
                        // listener, which gets isFavorito true.
                        menuItemHolder.bi_favorito.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menuItemHolder.bi_favorito.setImageResource(R.drawable.icon_fav);
                                onItemClickListener.onItemClicked(datoCapitulo, true, position);
                            }
                        });

                        // Clears the flag on the Capitulo in the list, rebinds only this row so it
                        // shows as not watched, then removes the episode id from Sesion's history.
                        menuItemHolder.iv_no_visto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                datoCapitulo.setVisto(false);
                                notifyItemChanged(position);
                                Sesion.eliminarHistorico(context, datoCapitulo.getId());
                            }
                        });
                        // A plain tap passes isFavorito false with the same episode and bound
                        // position.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickListener.onItemClicked(datoCapitulo,false, position);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    break;
                case BANNER_AD_VIEW_TYPE:
                    // fall through
                default:
                    // Not inside a try: a non-AdView at a banner position throws from this cast.
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    AdView adView = (AdView) recyclerViewItems.get(position);
                    ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                    // The AdViewHolder recycled by the RecyclerView may be a different

                    // instance than the AdViewHolder on which the ad was originally added.
                    if (adCardView.getChildCount() > 0) {
                        adCardView.removeAllViews();
                    }
                    // An Android View can have only one parent, so the AdView is taken out of
                    // whatever container held it before it is added here; otherwise addView would
                    // throw.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    adCardView.addView(adView);
            }
        }

        /**
         * A bare holder whose itemView is the ViewGroup that receives the AdView.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            AdViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Holds the views of one episode card; its listeners are attached in onBindViewHolder, not
         * here.
         */
        public class MenuItemViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_nombre;
            public TextView tv_visto;
            public TextView tv_descripcion;
            public ImageView imageView;
            public ImageView bi_favorito;
            public TextView tv_numero;
            public CardView cv;
            public RelativeLayout rl_visto;
            public ImageView iv_no_visto;

            MenuItemViewHolder(View view) {
                super(view);

                tv_nombre = (TextView) view.findViewById(R.id.tv_nombre);
                tv_descripcion = (TextView) view.findViewById(R.id.tv_descripcion);
                tv_numero = (TextView) view.findViewById(R.id.tv_numero);
                imageView = (ImageView) view.findViewById(R.id.imageView);
                bi_favorito = (ImageView) view.findViewById(R.id.bi_favorito);
                cv = (CardView) view.findViewById(R.id.cv);
                rl_visto = (RelativeLayout) view.findViewById(R.id.rl_visto);
                iv_no_visto = (ImageView) view.findViewById(R.id.iv_no_visto);
            }
        }

        public interface OnItemClickListener {
            /**
             * isFavorito is true for star taps and false for taps on the card; position is the
             * index bound when the listeners were set, which also counts ad slots.
             */
            void onItemClicked(Capitulo capitulo, boolean isFavorito, int position);
        }
    }
