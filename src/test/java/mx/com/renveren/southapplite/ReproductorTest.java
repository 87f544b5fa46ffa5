/*
 * Drives the app's player activities and its option and cast dialogs under Robolectric, checking
 * which URL or HTML each WebView or VideoView loads and which Intent each tap starts. Shared
 * fixtures build one chapter that holds DRIVE, IFRAME, a direct .mp4 link and links to other
 * hosts. Helpers start an activity through its whole lifecycle, show a DialogFragment at once
 * rather than queued, and fake a WebResourceRequest. Several tests show more than one dialog on
 * the same MainActivity in turn. Each started Intent is read from the activity's shadow queue
 * right after the tap that produced it, so the order of clicks and reads matters.
 */
package mx.com.renveren.southapplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import mx.com.renveren.southapplite.Dialog.DialogNuevaOpcion;
import mx.com.renveren.southapplite.Dialog.DialogSeleccionOpcion;
import mx.com.renveren.southapplite.Dialog.DialogSeleccionarCast;
import mx.com.renveren.southapplite.Extras.Sesion;
import mx.com.renveren.southapplite.Model.Capitulo;
import mx.com.renveren.southapplite.Model.InfoCast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The players, the option dialogs and casting. */
public class ReproductorTest extends Prueba {

    /**
     * A plain page URL: ActividadPlayerPro loads it with loadUrl, and both the fifth row of
     * DialogNuevaOpcion and the video_1 card of DialogSeleccionOpcion pass it on unchanged as the
     * video extra.
     */
    static final String DRIVE = "https://drive.videos.example/file/d/t1e06/preview";
    /**
     * An HTML embed snippet, not a URL. The web players load it as page data through
     * loadDataWithBaseURL, so tests check that the loaded data contains it rather than comparing a
     * loaded URL.
     */
    static final String IFRAME = "<iframe src=\"https://sendvid.videos.example/embed/t1e20\" allowfullscreen></iframe>";

    /**
     * Builds a new chapter 120 on each call, so no test sees another test's changes to it. The 15
     * constructor arguments are positional; the tests rely on getNombre() returning the title and
     * getVideo_ingles() returning the .mp4 link.
     */
    static Capitulo capitulo() {
        return new Capitulo(120, 1, 1, "1x20 La elección", "La elección del pueblo.", "https://mega.videos.example/embed/t1e20",
                "https://blogger.videos.example/video.g?token=t1e20", "", "https://media.videos.example/en/t1e20.mp4", DRIVE,
                IFRAME, "", "T1E20.jpg", null, false);
    }

    /**
     * Runs create, start and resume through setup() before returning the activity. setClass
     * changes and returns the caller's own Intent, so the extras already put on it are kept and
     * only the component is filled in.
     */
    static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent.setClass(RuntimeEnvironment.getApplication(), clase)).setup().get();
    }

    /**
     * Shows the dialog under the tag "dialogo", then runs executePendingTransactions. Without that
     * call the show is only queued, the dialog is not yet created, and getDialog() would return
     * null.
     */
    static Dialog mostrar(MainActivity actividad, DialogFragment dialogo, Bundle args) {
        dialogo.setArguments(args);
        dialogo.show(actividad.getSupportFragmentManager(), "dialogo");
        actividad.getSupportFragmentManager().executePendingTransactions();
        return dialogo.getDialog();
    }

    /**
     * Minimal request for calling a WebViewClient's shouldOverrideUrlLoading directly. Only getUrl
     * carries data; the other methods report a plain main-frame GET with no redirect, no gesture
     * and no headers.
     */
    static WebResourceRequest solicitud(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void losReproductoresCarganElIframeComoHtmlYLoDemasComoUrl() {
        // With identificador 2 and an HTML snippet, the snippet is loaded as data, so the shadow
        // records no URL load at all.
        ActividadPlayer web = abrir(ActividadPlayer.class, new Intent().putExtra("video", IFRAME).putExtra("identificador", 2));
        ShadowWebView sombra = shadowOf((WebView) web.findViewById(R.id.webview));
        assertTrue(sombra.getLastLoadDataWithBaseURL().data.contains(IFRAME));
        assertNull(sombra.getLastLoadedUrl());
        // Back finishes the player activity instead of being kept inside the WebView.
        web.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(web.isFinishing());

        // With identificador 1 and a plain URL, the Pro player loads that URL as it is.
        ActividadPlayerPro pro = abrir(ActividadPlayerPro.class, new Intent().putExtra("video", DRIVE).putExtra("identificador", 1));
        assertEquals(DRIVE, shadowOf((WebView) pro.findViewById(R.id.webview)).getLastLoadedUrl());

        // opcion 5 plus a one-item chapter list: the playlist loads the given video as a URL and
        // fills its ListView with one entry per chapter, each entry being the chapter's title.
        ActividadListaReproduccion lista = abrir(ActividadListaReproduccion.class, new Intent()
                .putExtra("video", capitulo().getVideo_ingles()).putExtra("opcion", 5)
                .putExtra("lista_capitulos", new ArrayList<>(Arrays.asList(capitulo()))));
        WebView vista = lista.findViewById(R.id.webview);
        assertEquals("https://media.videos.example/en/t1e20.mp4", shadowOf(vista).getLastLoadedUrl());
        ListView capitulos = lista.findViewById(R.id.lista);
        assertEquals(1, capitulos.getAdapter().getCount());
        assertEquals("1x20 La elección", capitulos.getAdapter().getItem(0));
    }

    @Test
    public void elReproductorSinAnunciosSoloNavegaEnSuServidor() {
        // The adblock player with an iframe, identificador 2 and the chapter attached. The title
        // is taken from the serialized chapter, and the snippet is loaded as data.
        ActividadPlayerAdblock web = abrir(ActividadPlayerAdblock.class, new Intent().putExtra("video", IFRAME)
                .putExtra("identificador", 2).putExtra("usarExoplayer", true).putExtra("capitulo", capitulo()));
        assertEquals("1x20 La elección", ((TextView) web.findViewById(R.id.tv_titulo)).getText().toString());
        WebView vista = web.findViewById(R.id.webview);
        assertTrue(shadowOf(vista).getLastLoadDataWithBaseURL().data.contains(IFRAME));
        // shouldOverrideUrlLoading returns false for the embed's own host, so the WebView follows
        // it. It returns true for any other host, which cancels that navigation, and
        // onCreateWindow returning false refuses popups.
        assertFalse(shadowOf(vista).getWebViewClient().shouldOverrideUrlLoading(vista, solicitud("https://sendvid.videos.example/embed/otro")));
        assertTrue(shadowOf(vista).getWebViewClient().shouldOverrideUrlLoading(vista, solicitud("https://anuncios.example/popup")));
        assertFalse(shadowOf(vista).getWebChromeClient().onCreateWindow(vista, false, true, null));

        // No identificador and a direct media link: the same activity switches to its VideoView.
        // The WebView is GONE and the VideoView gets the .mp4 URI.
        ActividadPlayerAdblock archivo = abrir(ActividadPlayerAdblock.class, new Intent().putExtra("video", capitulo().getVideo_ingles())
                .putExtra("usarExoplayer", true).putExtra("capitulo", capitulo()));
        VideoView video = archivo.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, archivo.findViewById(R.id.webview).getVisibility());
        assertEquals("https://media.videos.example/en/t1e20.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void dialogNuevaOpcionAbreElReproductorDeCadaOpcion() {
        MainActivity actividad = iniciar();
        ShadowActivity sombra = shadowOf(actividad);
        Bundle args = new Bundle();
        args.putSerializable("capitulo", capitulo());
        // The dialog reads the whole chapter from its "capitulo" argument and builds five option
        // rows for chapter 120. The rows are then clicked by adapter position.
        Dialog dialog = mostrar(actividad, DialogNuevaOpcion.newInstance(), args);
        assertEquals("1x20 La elección", ((TextView) dialog.findViewById(R.id.tv_titulo)).getText().toString());
        RecyclerView opciones = dialog.findViewById(R.id.recycler_opcion);
        assertEquals(5, opciones.getAdapter().getItemCount());

        // With the box unchecked, row 0 starts the adblock player for result and puts the full
        // Capitulo object in the Intent, not just one link.
        fila(opciones, 0).itemView.performClick();
        Intent adblock = sombra.getNextStartedActivityForResult().intent;
        assertEquals(ActividadPlayerAdblock.class.getName(), adblock.getComponent().getClassName());
        assertEquals("1x20 La elección", ((Capitulo) adblock.getSerializableExtra("capitulo")).getNombre());

        ((CheckBox) dialog.findViewById(R.id.check_exoplayer)).setChecked(true);
        // With check_exoplayer checked, row 3 starts the playlist with plain startActivity rather
        // than for result, passing opcion 5. A toast names the option.
        fila(opciones, 3).itemView.performClick();
        Intent lista = sombra.getNextStartedActivity();
        assertEquals(ActividadListaReproduccion.class.getName(), lista.getComponent().getClassName());
        assertEquals(5, lista.getIntExtra("opcion", 0));
        assertEquals("Opcion: 5", ultimoToast());

        // The box is still checked, yet row 4 goes for result to ActividadPlayer with DRIVE. The
        // checkbox therefore changes only some of the rows.
        fila(opciones, 4).itemView.performClick();
        Intent drive = sombra.getNextStartedActivityForResult().intent;
        assertEquals(ActividadPlayer.class.getName(), drive.getComponent().getClassName());
        assertEquals(DRIVE, drive.getStringExtra("video"));

        // No cast info stored yet: web cast only says so
        dialog.findViewById(R.id.cv_webcast).performClick();
        // The expected toast text must match exactly, accents and punctuation included.
        assertEquals("No cuentas con puntos disponibles para transmitir, da click en el botón (+1)", ultimoToast());

        // Option 4 plays the experimental (fembed) link
        Bundle conFembed = new Bundle();
        // A chapter whose only links are two fembed-style fields. Its single row sends the
        // embedsito link, not the fembed one.
        conFembed.putSerializable("capitulo", new Capitulo(120, 1, 1, "1x20 La elección", "", "", "", "https://fembed.videos.example/v/t1e20",
                "", "", "", "https://embedsito.videos.example/v/t1e20", "T1E20.jpg", null, false));
        RecyclerView soloFembed = mostrar(actividad, DialogNuevaOpcion.newInstance(), conFembed).findViewById(R.id.recycler_opcion);
        fila(soloFembed, 0).itemView.performClick();
        assertEquals("https://embedsito.videos.example/v/t1e20", sombra.getNextStartedActivityForResult().intent.getStringExtra("video"));

        // With a point, web cast opens the picker with a card for each of the chapter's links
        Sesion.nuevaInfoCast(actividad, new InfoCast(1));
        // Once InfoCast(1) is stored in the session, a newly shown dialog's web-cast card opens
        // the picker instead of only showing the toast.
        mostrar(actividad, DialogNuevaOpcion.newInstance(), args).findViewById(R.id.cv_webcast).performClick();
        // The picker is found by its own fragment tag. It shows a card only for links that
        // capitulo() holds, so the fembed card stays GONE.
        Dialog selector = dialogo(actividad, "tag_dialog_seleccion_opcion");
        assertEquals(View.VISIBLE, selector.findViewById(R.id.cv_video_blogspot).getVisibility());
        assertEquals(View.VISIBLE, selector.findViewById(R.id.cv_video_sendvid).getVisibility());
        assertEquals(View.VISIBLE, selector.findViewById(R.id.cv_video_ingles).getVisibility());
        assertEquals(View.GONE, selector.findViewById(R.id.cv_video_fembed).getVisibility());
    }

    @Test
    public void dialogSeleccionOpcionMuestraSusEnlacesYAbreDriveEnElReproductorPro() {
        MainActivity actividad = iniciar();
        Bundle args = new Bundle();
        // Links are read by key, and video_mega is deliberately an empty string. No sendvid or
        // espania key is set, and those two cards end up GONE.
        args.putString("video_1", DRIVE);
        args.putString("video_2", "https://blogger.videos.example/video.g?token=t1e20");
        args.putString("video_mega", "");
        args.putString("video_ingles", "https://media.videos.example/en/t1e20.mp4");
        args.putString("nombre", "1x20 La elección");
        Dialog dialog = mostrar(actividad, DialogSeleccionOpcion.newInstance(), args);
        assertEquals("1x20 La elección", ((TextView) dialog.findViewById(R.id.tv_titulo)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cv_video_1).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cv_video_blogspot).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cv_video_sendvid).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cv_video_ingles).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cv_video_espania).getVisibility());

        // The video_1 card starts ActividadPlayerPro through startActivity, not for result, with
        // DRIVE unchanged.
        dialog.findViewById(R.id.cv_video_1).performClick();
        Intent pro = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ActividadPlayerPro.class.getName(), pro.getComponent().getClassName());
        assertEquals(DRIVE, pro.getStringExtra("video"));

        // A new dialog instance is shown for the second click. The English link goes to the plain
        // ActividadPlayer rather than the Pro player.
        dialog = mostrar(actividad, DialogSeleccionOpcion.newInstance(), args);
        dialog.findViewById(R.id.cv_video_ingles).performClick();
        Intent web = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ActividadPlayer.class.getName(), web.getComponent().getClassName());
        assertEquals("https://media.videos.example/en/t1e20.mp4", web.getStringExtra("video"));
    }

    @Test
    public void elCastWebGastaUnPuntoYSinLaAppAbreLaTienda() {
        MainActivity actividad = iniciar();
        // One cast point is stored before the summary opens; the summary then shows it as its
        // point count.
        Sesion.nuevaInfoCast(actividad, new InfoCast(1));
        // Uses ResumenTest's helper, which returns only once the chapter's title has loaded.
        View resumen = ResumenTest.abrirResumen(actividad, 120);
        assertEquals("Puntos disponibles: 1", ((TextView) resumen.findViewById(R.id.tv_puntos)).getText().toString());
        // The chapter 120 loaded for the summary carries a fembed link, as ResumenTest's option 4
        // shows, so the fembed card is VISIBLE here, unlike with capitulo().
        resumen.findViewById(R.id.cv_webcast).performClick();
        Dialog dialog = dialogo(actividad, "tag_dialog_seleccion_opcion");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cv_video_fembed).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cv_video_sendvid).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cv_video_espania).getVisibility());

        dialog.findViewById(R.id.cv_video_sendvid).performClick();
        Intent caster = shadowOf(actividad).getNextStartedActivity();
        assertEquals("com.instantbits.cast.webvideo", caster.getPackage());
        assertEquals("video/*", caster.getType());
        assertEquals("https://sendvid.videos.example/embed/t1e20", caster.getDataString());
        assertEquals(0, Sesion.buscarInformacionCast(actividad).getPuntos());

        // The caster is not installed: its store page opens, and points never go below 0
        ComponentName tienda = new ComponentName("com.tienda", "com.tienda.Detalle");
        // Robolectric is given one activity that answers market: VIEW intents.
        // checkActivities(true) makes startActivity throw for any Intent that nothing resolves, so
        // the caster-package Intent now fails.
        shadowOf(actividad.getPackageManager()).addActivityIfNotPresent(tienda);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(actividad.getPackageManager()).addIntentFilterForActivity(tienda, market);
        shadowOf(actividad.getApplication()).checkActivities(true);
        Bundle args = new Bundle();
        args.putString("video_blogspot", "https://blogger.videos.example/video.g?token=t1e20");
        args.putBoolean("webcast", true);
        // DialogSeleccionarCast in webcast mode with zero points left: tapping blogspot still
        // tries the caster. When that fails, it opens the market details page for the caster's
        // package instead.
        dialog = mostrar(actividad, DialogSeleccionarCast.newInstance(), args);
        dialog.findViewById(R.id.cv_video_blogspot).performClick();
        assertEquals("market://details?id=com.instantbits.cast.webvideo", shadowOf(actividad).getNextStartedActivity().getDataString());
        assertEquals(0, Sesion.buscarInformacionCast(actividad).getPuntos());
    }

    @Test
    public void sinWebcastLosEnlacesVanALasPantallasDeTransmision() {
        MainActivity actividad = iniciar();
        Bundle args = new Bundle();
        args.putString("titulo", "1x04 La feria");
        args.putString("descripcion", "La feria del pueblo.");
        args.putString("video_fembed", "https://embedsito.videos.example/v/t1e04");
        args.putString("video_blogspot", "https://blogger.videos.example/video.g?token=t1e04");
        args.putString("video_sendvid", IFRAME);
        // Without the webcast flag, the links go to the app's own cast screens. The sendvid card
        // is GONE even though video_sendvid holds IFRAME.
        Dialog dialog = mostrar(actividad, DialogSeleccionarCast.newInstance(), args);
        assertEquals(View.GONE, dialog.findViewById(R.id.cv_video_sendvid).getVisibility());
        // An embed link opens ActividadCast, carried under the key video_1 rather than
        // video_fembed.
        dialog.findViewById(R.id.cv_video_fembed).performClick();
        Intent embebido = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ActividadCast.class.getName(), embebido.getComponent().getClassName());
        assertEquals("https://embedsito.videos.example/v/t1e04", embebido.getStringExtra("video_1"));

        dialog = mostrar(actividad, DialogSeleccionarCast.newInstance(), args);
        // A direct blogspot link opens ActivityCastDirect. Its Intent is then started for real to
        // check what that screen shows.
        dialog.findViewById(R.id.cv_video_blogspot).performClick();
        Intent directo = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ActivityCastDirect.class.getName(), directo.getComponent().getClassName());

        // The recorded Intent already names its component, and abrir sets the same class again
        // before starting it.
        ActivityCastDirect cast = abrir(ActivityCastDirect.class, directo);
        assertEquals("1x04 La feria", ((TextView) cast.findViewById(R.id.tv_titulo)).getText().toString());
        assertEquals("La feria del pueblo.", ((TextView) cast.findViewById(R.id.tv_descripcion)).getText().toString());
        cast.findViewById(R.id.btn_transmitir).performClick();
        Intent reproductor = shadowOf(cast).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reproductor.getAction());
        assertEquals("video/*", reproductor.getType());
        assertEquals("https://blogger.videos.example/video.g?token=t1e04", reproductor.getDataString());
    }
}
