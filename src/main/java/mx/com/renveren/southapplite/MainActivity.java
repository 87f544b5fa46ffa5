/*
 * Hosts every fragment in R.id.contenedor and implements ComunicacionFragmento, turning the screen
 * codes from FragmentInicio into a fragment replace added to the back stack, or into a dialog. At
 * start it applies the saved rotation lock, starts ShakeService, places FragmentInicio the first
 * time, and requests its own ad from the API. The received ad is kept in the publicidad field so a
 * lifecycle callback can hand it to FragmentInicio again whenever that fragment's view is
 * recreated. While the activity is resumed, a local broadcast receiver shows incoming
 * "pushNotification" messages in a DialogGenerico.
 */
package mx.com.renveren.southapplite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mx.com.renveren.southapplite.Dialog.DialogAcerca;
import mx.com.renveren.southapplite.Dialog.DialogComentario;
import mx.com.renveren.southapplite.Dialog.DialogGenerico;
import mx.com.renveren.southapplite.Dialog.DialogMiPub;
import mx.com.renveren.southapplite.Extras.ComunicacionFragmento;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Fragment.FragmentBusqueda;
import mx.com.renveren.southapplite.Fragment.FragmentComentario;
import mx.com.renveren.southapplite.Fragment.FragmentConfiguracion;
import mx.com.renveren.southapplite.Fragment.FragmentFavorito;
import mx.com.renveren.southapplite.Fragment.FragmentInicio;
import mx.com.renveren.southapplite.Fragment.FragmentResumen;
import mx.com.renveren.southapplite.Fragment.FragmentSerieFavorito;
import mx.com.renveren.southapplite.Fragment.FragmentTemp;
import mx.com.renveren.southapplite.Model.Configuracion;
import mx.com.renveren.southapplite.Model.MiPublicidad;
import mx.com.renveren.southapplite.Rest.ApiManager;
import mx.com.renveren.southapplite.Rest.Base.ErrorResponse;
import mx.com.renveren.southapplite.Rest.Base.MyCallBack;
import mx.com.renveren.southapplite.Rest.Base.ResponseObject;
import mx.com.renveren.southapplite.Servicios.ShakeService;

/**
 * Pantalla principal: hospeda los fragmentos, abre cada pantalla que piden con los codigos de
 * FragmentInicio, muestra la publicidad propia y las notificaciones que llegan en primer plano.
 */
public class MainActivity extends AppCompatActivity implements ComunicacionFragmento {

    final String TAG = "===>MainActivity";

    //Indica si hay un dispositivo de transmision disponible
    public static boolean cast_diponible = false;
    //Codigo con el que se abren los reproductores
    public static final int REPRODUCTOR_SCREEN = 100;

    /**
     * Used both when placing the home fragment and when looking it up in buscarPublicidad, so the
     * two must stay equal.
     */
    final String TAG_INICIO = "fragment_inicio";

    //Publicidad recibida; se vuelve a mostrar cada que el inicio crea su vista de nuevo
    MiPublicidad publicidad;

    /**
     * Registered only between onResume and onPause, so broadcasts sent while the activity is
     * paused are not shown by it. A null title or message becomes an empty string before reaching
     * the dialog.
     */
    BroadcastReceiver receptorNotificaciones = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String titulo = intent.getStringExtra("title");
            String contenido = intent.getStringExtra("message");
            Bundle args = new Bundle();
            args.putString("titulo", titulo != null ? titulo : "");
            args.putString("contenido", contenido != null ? contenido : "");
            DialogGenerico dialog = DialogGenerico.newInstance();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "dialog_notificacion");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        aplicarRotacion();
        startService(new Intent(this, ShakeService.class));

        // Fires each time a FragmentInicio view is created, for example when returning to it from
        // the back stack, so the ad is applied again. While publicidad is still null, nothing
        // happens. Passing false limits it to fragments of this manager, not their child
        // fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof FragmentInicio && publicidad != null) {
                    ((FragmentInicio) f).buscarNotify(publicidad);
                }
            }
        }, false);

        // On recreation the fragment manager restores the previous fragments itself, so replacing
        // again here would discard the restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contenedor, new FragmentInicio(), TAG_INICIO)
                    .commit();
        }

        // Runs on every onCreate, including after a rotation, so the ad is requested again each
        // time.
        buscarPublicidad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receptorNotificaciones, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistering mirrors the register in onResume; a second unregister without a register
        // would not match.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receptorNotificaciones);
        super.onPause();
    }

    //Bloquea el giro de pantalla cuando la configuracion guardada lo pide
    private void aplicarRotacion() {
        // With no saved configuration the orientation is left unspecified, so the screen rotates
        // freely.
        Configuracion configuracion = Sesion.buscar_configuracion(this);
        if (configuracion != null && configuracion.getBloquear_rotacion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Busca la publicidad propia: la muestra en el encabezado del inicio, guarda si las opciones
     * estan desactivadas y abre DialogMiPub cuando toca segun su numero de clicks.
     */
    private void buscarPublicidad() {
        // The call is asynchronous, so onSuccess can arrive after the activity began finishing;
        // the checks below cover that.
        ApiManager.getInstance(this).notificacion().miPublicidad(1).enqueue(new MyCallBack<ResponseObject<MiPublicidad>, MiPublicidad>() {
            @Override
            protected void onError(ErrorResponse errorResponse) {
                Log.e(TAG, errorResponse.getMensaje());
            }

            @Override
            protected void onSuccess(MiPublicidad publicidad, String message) {
                // A null ad, or an activity that is finishing, ends the callback without storing
                // anything.
                if (publicidad == null || isFinishing()) {
                    return;
                }
                MainActivity.this.publicidad = publicidad;
                Fragment inicio = getSupportFragmentManager().findFragmentByTag(TAG_INICIO);
                // If the home fragment has no view yet, the lifecycle callback above delivers the
                // ad once the view is created.
                if (inicio != null && inicio.getView() != null) {
                    ((FragmentInicio) inicio).buscarNotify(publicidad);
                }

                // Only the value 1 turns the options off; any other number stores false.
                Sesion.setDesactivarOpciones(MainActivity.this, publicidad.getDesactivar_opciones() == 1);

                // Because of short-circuit order, nuevoClickPub runs only when getMiPub is false.
                // The isStateSaved check avoids showing the dialog after onSaveInstanceState,
                // where the commit would throw an IllegalStateException.
                if (!Sesion.getMiPub(MainActivity.this) && Sesion.nuevoClickPub(MainActivity.this, publicidad.getNumero_click())
                        && !getSupportFragmentManager().isStateSaved()) {
                    Bundle args = new Bundle();
                    args.putSerializable("miPublicidad", publicidad);
                    DialogMiPub.newInstance(args).show(getSupportFragmentManager(), "dialog_mi_pub");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Popping every entry inclusively returns to FragmentInicio, the one fragment added
        // without a back stack entry.
        if (id == R.id.menu_temporadas) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (id == R.id.menu_buscar) {
            desdeFragmento(TAG, FragmentInicio.busqueda);
        } else if (id == R.id.menu_favoritos) {
            desdeFragmento(TAG, FragmentInicio.favorito);
        } else if (id == R.id.menu_comentarios) {
            desdeFragmento(TAG, FragmentInicio.comentarios);
        } else if (id == R.id.menu_configuracion) {
            desdeFragmento(TAG, FragmentInicio.configuracion);
        } else {
            // Unknown items go to the superclass, whose result is returned instead of true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void desdeFragmento(String tag, int pantalla) {
        // args is null here, so the new fragment gets no arguments.
        desdeFragmentoArgs(tag, pantalla, null);
    }

    @Override
    public void desdeFragmentoArgs(String tag, int pantalla, Bundle args) {
        Fragment fragment;
        switch (pantalla) {
            case FragmentInicio.temporada:
                fragment = new FragmentTemp();
                break;
            case FragmentInicio.busqueda:
                fragment = new FragmentBusqueda();
                break;
            case FragmentInicio.favorito:
                fragment = new FragmentFavorito();
                break;
            case FragmentInicio.configuracion:
                fragment = new FragmentConfiguracion();
                break;
            case FragmentInicio.comentarios:
                fragment = new FragmentComentario();
                break;
            case FragmentInicio.serie_favorito:
                fragment = new FragmentSerieFavorito();
                break;
            case FragmentInicio.resumen:
                fragment = new FragmentResumen();
                break;
            // The about screen and the new-comment screen are dialogs. They return before the
            // transaction below, so they add nothing to the back stack.
            case FragmentInicio.acercade:
                DialogAcerca.newInstance().show(getSupportFragmentManager(), "dialog_acercade");
                return;
            case FragmentInicio.comentario:
                // The registered listener ignores both result and error, returning null from each,
                // before the dialog is shown.
                DialogComentario.onDismiss(new DialogComentario.ResultEventListener() {
                    @Override
                    public String onResult(String result) {
                        return null;
                    }

                    @Override
                    public String onError(String result) {
                        return null;
                    }
                });
                DialogComentario.newInstance(true).show(getSupportFragmentManager(), "tag_dialog_nuevo_comentario");
                return;
            // An unknown code is only logged, and the current screen stays as it is.
            default:
                Log.w(TAG, "Pantalla desconocida: " + pantalla);
                return;
        }
        fragment.setArguments(args);
        // replace plus addToBackStack(tag) lets Back restore the previous fragment, with tag as
        // the name of the entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contenedor, fragment)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void actualizarBannerCast() {
        // Only the fragment currently in the container is checked; if it is not a FragmentResumen,
        // nothing is refreshed.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contenedor);
        if (fragment instanceof FragmentResumen) {
            ((FragmentResumen) fragment).actualizarResumen();
        }
    }
}
