/*
 * Shows a pop-up that lets the user pick one of up to five video sources for a title, then opens a
 * player screen with the chosen address. onCreateDialog builds the window from dialog_seleccion,
 * reads the title, description, cover and five addresses from the fragment arguments, hides the
 * cards and texts whose values are missing, and attaches a click handler to each source card. A
 * handler that succeeds starts ActividadPlayer or ActividadPlayerPro with the address in the
 * "video" extra and then closes the dialog. onStart runs after onCreateDialog and gives the
 * transparent window a rounded light or dark background that follows the system night mode.
 */
package mx.com.renveren.southapplite.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import mx.com.renveren.southapplite.ActividadPlayer;
import mx.com.renveren.southapplite.ActividadPlayerPro;
import mx.com.renveren.southapplite.R;

/**
 * Dialog fragment whose fields hold the views found in onCreateDialog and the strings read from
 * its arguments, so the click listeners and onStart can reach them later.
 */
public class DialogSeleccionOpcion extends DialogFragment {

    /**
     * Public constant with the value 1, declared for callers and not read anywhere in this class.
     */
    public static final int CODIGO_REQUEST_SINGLE =1;

    /**
     * Prefix for every Log.d and Log.e call here, so this dialog's messages can be filtered in
     * logcat.
     */
    String TAG ="==>DialogSeleccionOpcion";

    Context context;
    /**
     * One card per video source; each card's visibility follows whether its matching string below
     * was supplied.
     */
    CardView cv_video_1,cv_video_2, cv_video_mega, cv_video_ingles, cv_video_espania;
    ScrollView scrollPrincipal;

    TextView tvTitulo, tvDescripcion;
    ImageView ivPortada;

    /**
     * All values come from getArguments() in onCreateDialog; any key that is absent stays null,
     * and null hides the related view.
     */
    String video_1, video_2, video_mega, video_ingles, video_espania, nombre, descripcion, portada;


    //constructor
    public DialogSeleccionOpcion(){

    }

    //creamos una instancia para cada objeto
    public static DialogSeleccionOpcion newInstance(){

        //creamos un objeto de tipo Bundle
        Bundle args = new Bundle();

        //creamos un objeto de tipo DialogSeleccionOpcion
        DialogSeleccionOpcion fragment = new DialogSeleccionOpcion();

        //retornamos el objeto
        return fragment;
    }// FIN newInstance


    /**
     * Builds the whole dialog: it inflates the layout, binds the views, fills them from the
     * arguments and wires the five card listeners before returning the Dialog to the fragment
     * framework.
     */
    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //creamos un objeto de tipo Dialog
        Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);


        // The title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //enlazamos con la vista
        dialog.setContentView(R.layout.dialog_seleccion);

        // Stored so that the Glide calls below have a context to load with; onStart uses
        // getContext() directly instead.
        context = this.getContext();

        //inicializamos los paneles o contenedores
        scrollPrincipal = (ScrollView) dialog.findViewById(R.id.scroll_principal);


        // The field names and layout ids differ for the second and third cards: cv_video_2 is
        // bound to cv_video_blogspot and cv_video_mega to cv_video_sendvid.
        cv_video_1 = (CardView) dialog.findViewById(R.id.cv_video_1);

        cv_video_2 = (CardView) dialog.findViewById(R.id.cv_video_blogspot);

        cv_video_mega= (CardView) dialog.findViewById(R.id.cv_video_sendvid);

        cv_video_ingles = (CardView) dialog.findViewById(R.id.cv_video_ingles);

        cv_video_espania = (CardView) dialog.findViewById(R.id.cv_video_espania);

        // These two cards start hidden and are shown further down only if their address is
        // non-empty, so a null or empty address keeps them hidden.
        cv_video_ingles.setVisibility(View.GONE);
        cv_video_espania.setVisibility(View.GONE);

        tvTitulo = (TextView) dialog.findViewById(R.id.tv_titulo);
        tvDescripcion = (TextView) dialog.findViewById(R.id.tv_descripcion);
        ivPortada = (ImageView) dialog.findViewById(R.id.iv_portada);



        // If the fragment was created without arguments, getArguments() returns null and the first
        // read throws; the catch only logs it, so every string stays null and the matching views
        // are hidden below.
        try{

            //obtenemos los datos de los argumentos
            video_1 = getArguments().getString("video_1");
            video_2 = getArguments().getString("video_2");
            video_mega= getArguments().getString("video_mega");
            video_ingles= getArguments().getString("video_ingles");
            video_espania= getArguments().getString("video_espania");
            nombre= getArguments().getString("nombre");
            descripcion= getArguments().getString("descripcion");
            portada= getArguments().getString("portada");

            Log.d(TAG, "===>nombre: "+nombre);

        }catch (Exception e){
            Log.e(TAG, "Error: " + e.getMessage());
        }




        //comprobamos el dato

        //===============================================================  NOMBRE =============================================================================================================

        if(nombre != null){

            // An empty name leaves tvTitulo with whatever text the layout gives it.
            if(!nombre.isEmpty()){
                tvTitulo.setText(nombre);
            }

        }






        //===============================================================  PORTADA =============================================================================================================

        if(portada != null && !portada.isEmpty()){

            //cargamos la imagen
            Glide.with(context)
            .load(portada)
            .thumbnail(0.5f)
            .error(Glide.with(context).load(R.drawable.icon_warning))
            .into(ivPortada);

        }else{

            // With no cover URL the image view is removed from the layout instead of showing an
            // empty space.
            ivPortada.setVisibility(View.GONE);
        }





        //===============================================================  DESCRIPCION =============================================================================================================

        if(descripcion != null && !descripcion.isEmpty()){

            //enviamos la informacion
            tvDescripcion.setText(descripcion);

        }else{
            // A missing or empty description removes the text view from the layout.
            tvDescripcion.setVisibility(View.GONE);
        }






        //VIDEO 1  ==================================================================================0

        if(video_1 != null){

            // A null address hides the card, a non-empty one shows it, and an empty string leaves
            // it as the layout declared it. The same three-way rule applies to the other four
            // cards.
            if(!video_1.isEmpty()){
                cv_video_1.setVisibility(View.VISIBLE);
            }

        }else{
            cv_video_1.setVisibility(View.GONE);
        }


        //VIDEO 2 ===================================================================================

        if(video_2 != null){

            if(!video_2.isEmpty()){
                cv_video_2.setVisibility(View.VISIBLE);
            }

        }else{
            cv_video_2.setVisibility(View.GONE);
        }


        //VIDEO MEGA ===================================================================================

        if(video_mega != null){

            if(!video_mega.isEmpty()){
                cv_video_mega.setVisibility(View.VISIBLE);
            }

        }else{
            cv_video_mega.setVisibility(View.GONE);
        }


        //VIDEO INGLES  ===================================================================================

        if(video_ingles != null){

            if(!video_ingles.isEmpty()){
                cv_video_ingles.setVisibility(View.VISIBLE);
            }

        }else{
            // Reached only when the value is null; the card was already set GONE above, so this
            // repeats that state.
            cv_video_ingles.setVisibility(View.GONE);
        }



        //VIDEO ESPA;A  ===================================================================================

        if(video_espania != null){

            if(!video_espania.isEmpty()){
                cv_video_espania.setVisibility(View.VISIBLE);
            }

        }else{
            cv_video_espania.setVisibility(View.GONE);
        }






        //===============================================================  CARDS DE LOS VIDEOS =============================================================================================================


        //CV_VIDEO_1 ---------------------------------------------------------------------------------
        cv_video_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An address without "//" splits into a single element, so reading tipo[1] throws;
                // the catch logs it, no player starts and the dialog stays open.
                try{



                    //separamos el protocolo del resto de la direccion del video
                    String[] tipo = video_1.split("//",2);

                    Log.d(TAG, "tipo[0]: "+tipo[0]);
                    Log.d(TAG, "tipo[1]: "+tipo[1]);



                    //si la direccion empieza con drive se abre el player pro
                    if(tipo[1].startsWith("drive")){

                        Intent intent= new Intent(getContext(), ActividadPlayerPro.class);
                        intent.putExtra("video", video_1);
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        // Dismissing after startActivity closes the dialog, so it is not showing
                        // behind the player when the user comes back.
                        dismiss();

                    }else{


                        //pasamos al siguiente activity o player
                        Intent intent= new Intent(getContext(), ActividadPlayer.class);
                        intent.putExtra("video", video_1);
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        dismiss();
                    }




                }catch (Exception e){

                    Log.e(TAG, "Error: " + e.getMessage());

                }
            }
        });


        //CV_VIDEO_2 ---------------------------------------------------------------------------------
        cv_video_2.setOnClickListener(new View.OnClickListener() {
            // Unlike the other cards, this one does not inspect the address: it always opens
            // ActividadPlayer and passes the identifier 2.
            @Override
            public void onClick(View v) {


                //pasamos al siguiente activity o player
                Intent intent= new Intent(getContext(), ActividadPlayer.class);
                intent.putExtra("video",video_2);
                intent.putExtra("identificador",2);
                getContext().startActivity(intent);
                dismiss();

            }
        });




        //CV_VIDEO_MEGA ---------------------------------------------------------------------------------
        cv_video_mega.setOnClickListener(new View.OnClickListener() {
            // Uses the same routing as the first card: a host starting with "drive" opens
            // ActividadPlayerPro, anything else opens ActividadPlayer, and the identifier extra is
            // 1.
            @Override
            public void onClick(View v) {


                try{


                    //separamos el protocolo del resto de la direccion del video
                    String[] tipo = video_mega.split("//", 2);

                    Log.d(TAG, "tipo[0]: "+tipo[0]);
                    Log.d(TAG, "tipo[1]: "+tipo[1]);



                    //si la direccion empieza con drive se abre el player pro
                    if(tipo[1].startsWith("drive")){

                        Intent intent= new Intent(getContext(), ActividadPlayerPro.class);
                        intent.putExtra("video", video_mega);
                        // The player receives the address in "video" and this number in
                        // "identificador".
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        dismiss();

                    }else{


                        //pasamos al siguiente activity o player
                        Intent intent= new Intent(getContext(), ActividadPlayer.class);
                        intent.putExtra("video", video_mega);
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        dismiss();
                    }




                }catch (Exception e){

                    Log.e(TAG, "Error: " + e.getMessage());

                }




            }
        });





        //CV_VIDEO_INGLES ---------------------------------------------------------------------------------
        cv_video_ingles.setOnClickListener(new View.OnClickListener() {
            // Same split and routing as the first card, applied to the English-language address.
            @Override
            public void onClick(View v) {

                // A card whose address lacks "//" fails here in the same way, and the error is
                // only logged.
                try{


                    //separamos el protocolo del resto de la direccion del video
                    String[] tipo = video_ingles.split("//", 2);

                    Log.d(TAG, "tipo[0]: "+tipo[0]);
                    Log.d(TAG, "tipo[1]: "+tipo[1]);



                    //si la direccion empieza con drive se abre el player pro
                    if(tipo[1].startsWith("drive")){

                        Intent intent= new Intent(getContext(), ActividadPlayerPro.class);
                        intent.putExtra("video", video_ingles);
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        dismiss();

                    }else{


                        //pasamos al siguiente activity o player
                        Intent intent= new Intent(getContext(), ActividadPlayer.class);
                        intent.putExtra("video", video_ingles);
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        dismiss();
                    }




                }catch (Exception e){

                    Log.e(TAG, "Error: " + e.getMessage());

                }


            }
        });




        //CV_VIDEO_ESPAnIA ---------------------------------------------------------------------------------
        cv_video_espania.setOnClickListener(new View.OnClickListener() {
            // Same split and routing as the first card, applied to the address from Spain.
            @Override
            public void onClick(View v) {





                // As in the other handlers, any exception while splitting or starting the activity
                // is caught and logged, and the dialog stays open.
                try{


                    //separamos el protocolo del resto de la direccion del video
                    String[] tipo = video_espania.split("//", 2);

                    Log.d(TAG, "tipo[0]: "+tipo[0]);
                    Log.d(TAG, "tipo[1]: "+tipo[1]);



                    //si la direccion empieza con drive se abre el player pro
                    if(tipo[1].startsWith("drive")){

                        Intent intent= new Intent(getContext(), ActividadPlayerPro.class);
                        intent.putExtra("video", video_espania);
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        dismiss();

                    }else{


                        //pasamos al siguiente activity o player
                        Intent intent= new Intent(getContext(), ActividadPlayer.class);
                        intent.putExtra("video", video_espania);
                        intent.putExtra("identificador",1);
                        getContext().startActivity(intent);
                        dismiss();
                    }




                }catch (Exception e){

                    Log.e(TAG, "Error: " + e.getMessage());

                }



            }
        });


        // The listeners above capture the fields and not local copies, so they read whatever the
        // fields hold at click time.
        return dialog;
    }//FIN onCreateDialog



    //este metodo se llama en el momento de iniciar el dialogo
    // MODIFICAMOS O SETEAMOS EL ESTILO PARA EL DIALOG
    @Override
    public void onStart() {
        // Calling super.onStart first lets the fragment show its dialog before the window
        // background is changed below.
        super.onStart();
        Dialog dialog = getDialog();

        // getDialog() can return null, so the window is touched only when a dialog exists.
        if (dialog != null) {
            // The transparent window background lets the rounded drawable set on scrollPrincipal
            // below show as the visible shape of the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        }//FIN if dialog != null
        // On API 23 (M) and above the background follows the night-mode bits of the current
        // configuration; older versions always get the light drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, so the switch sees
            // exactly one of the three cases below.
            switch (getContext().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    Log.d(TAG, "Si esta activo el modo oscuro");
                    // scrollPrincipal was bound in onCreateDialog, which runs before onStart, so
                    // it is set by the time this line runs.
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadonegro);
                    break;

                case Configuration.UI_MODE_NIGHT_NO:
                    Log.d(TAG, "NO esta activo el modo oscturo");
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;

                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    Log.d(TAG, "No esta definido");
                    // An undefined night mode is treated the same as light mode.
                    scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);
                    break;
            }
        } else {

            // Below API 23 the light rounded background is used.
            scrollPrincipal.setBackgroundResource(R.drawable.redondeadoblanco);

        }//FIN de   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)








    }//FIN DE onStart





}//FIN DialogSeleccionOpcion
